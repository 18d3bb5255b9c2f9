/*
 * Static shortcuts that create new Query and Where builders.
 */
package org.cytatec.data.sql.sqlbuilder;

public class SqlBuilder {

	public static Query newQuery(Class entityClass) {
		return new Query(entityClass);
	}

	public static Where newWhere() {
		return new Where();
	}

}
