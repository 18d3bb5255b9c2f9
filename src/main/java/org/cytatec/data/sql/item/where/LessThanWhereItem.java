/*
 * Sets the operator of a one-column condition to < or, when equal is true, to <=; the two-argument
 * form is the strict one.
 */
package org.cytatec.data.sql.item.where;

/**
 * column &lt; value, or &lt;= with equal.
 */
public class LessThanWhereItem extends OneColumnWhereItem {

	public LessThanWhereItem(String columnName, Object value) {
		this(columnName, value, false);
	}

	public LessThanWhereItem(String columnName, Object value, boolean equal) {
		super(columnName, value);
		this.operator = equal ? "<=" : "<";
	}
}
