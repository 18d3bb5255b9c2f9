package org.cytatec.data.dialect;

/**
 * The databases the library has a dialect for.
 */
public enum DialectType {
	MYSQL,
	HSQL;

	/**
	 * The Hibernate dialect that builds this database's DDL.
	 */
	public static org.hibernate.dialect.Dialect getHibernateDialect(DialectType type) {
		if (type == HSQL) {
			return new org.hibernate.dialect.HSQLDialect();
		}
		return new org.hibernate.dialect.MySQL5Dialect();
	}
}
