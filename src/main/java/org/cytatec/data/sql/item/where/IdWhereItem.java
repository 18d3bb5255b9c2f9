/*
 * One-column where item that stores the given object in its inherited value.
 */
package org.cytatec.data.sql.item.where;

public class IdWhereItem extends OneColumnWhereItem {

	public IdWhereItem(Object value) {
		this.value = value;
	}
}
