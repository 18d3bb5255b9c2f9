/*
 * Sort direction choices, where DEFAULT is listed apart from ASC and DESC.
 */
package org.cytatec.data.sql.item;

public enum OrderType {
	DEFAULT, ASC, DESC
}
