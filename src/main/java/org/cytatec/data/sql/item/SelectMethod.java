/*
 * Names the select functions and modifiers a select item can use.
 */
package org.cytatec.data.sql.item;

public enum SelectMethod {
	DEFAULT, GROUP_COUNT, GROUP_SUM, MIN, MAX, LEN, GROUP_AVG, FIRST, LAST, TEAM, DISTINCT,ALL
}
