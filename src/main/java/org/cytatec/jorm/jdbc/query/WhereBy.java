package org.cytatec.jorm.jdbc.query;

import org.cytatec.jorm.jdbc.query.where.SqlItem;

/**
 * Joins where items: occur 1 is and, 2 is or, 3 is and not. The first item gets no joiner.
 */
public class WhereBy extends AbstractBuilder {

	public static final int AND = 1;
	public static final int OR = 2;
	public static final int NOT = 3;

	public WhereBy addItem(SqlItem item, int occur) {
		if (sql.length() > 0) {
			switch (occur) {
				case AND:
					sql.append(" and ");
					break;
				case OR:
					sql.append(" or ");
					break;
				case NOT:
					sql.append(" and not ");
					break;
				default:
					throw new RuntimeException("occur value is fail");
			}
		}
		sql.append(item.toString());
		sqlParams.addAll(item.getSqlParams());
		return this;
	}
}
