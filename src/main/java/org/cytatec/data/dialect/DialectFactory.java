package org.cytatec.data.dialect;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.lang.StringUtils;

/**
 * Finds the dialect of a data source or of a name.
 */
public class DialectFactory {

	/**
	 * The dialect a name stands for: a DialectType name, or any text naming the database, such as
	 * a Hibernate dialect class or a JDBC url. Null when none matches.
	 */
	public static Dialect getDialect(String name) {
		String s = StringUtils.lowerCase(name);
		if (s == null) {
			return null;
		}
		if (s.contains("p6spy")) {
			return new P6SpyDialect();
		}
		if (s.contains("mysql") || s.contains("mariadb")) {
			return new MySQLDialect();
		}
		if (s.contains("hsql")) {
			return new HSQLDialect();
		}
		return null;
	}

	/**
	 * The dialect of the data source's driver class, else of its url.
	 */
	public static Dialect getDialect(BasicDataSource dataSource) {
		Dialect dialect = getDialect(dataSource.getDriverClassName());
		if (dialect == null) {
			dialect = getDialect(dataSource.getUrl());
		}
		return dialect;
	}

	/**
	 * The Hibernate dialect matching the dialect.
	 */
	public static org.hibernate.dialect.Dialect getHibernateDialect(Dialect dialect) {
		return DialectType.getHibernateDialect(dialect instanceof HSQLDialect ? DialectType.HSQL : DialectType.MYSQL);
	}
}
