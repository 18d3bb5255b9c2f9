package org.cytatec.data.sql.item;

/**
 * How a new condition joins what is already built; Where.w emits the name between two
 * parenthesised groups, NOT as AND NOT. unknow writes no joiner (data.jdbc.Query.appendWhere).
 */
public enum Logic {
	AND, OR, NOT, unknow
}
