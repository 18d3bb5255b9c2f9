package org.cytatec.data.sql.sqlbuilder;

public class SqlBuilder {

	public static Query newQuery(Class entityClass) {
		Query query = new Query(entityClass);
		return query;
	}

	public static Where newWhere() {
		Where where = new Where();
		return where;
	}

}
