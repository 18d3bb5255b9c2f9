/*
 * Sets the operator of a one-column condition to > or, when equal is true, to >=; the two-argument
 * form is the strict one.
 */
package org.cytatec.data.sql.item.where;

/**
 * column &gt; value, or &gt;= with equal.
 */
public class MoreThanWhereItem extends OneColumnWhereItem {

	public MoreThanWhereItem(String columnName, Object value) {
		this(columnName, value, false);
	}

	public MoreThanWhereItem(String columnName, Object value, boolean equal) {
		super(columnName, value);
		this.operator = equal ? ">=" : ">";
	}
}
