package org.cytatec.data.sql.item.where;

/**
 * column = value. An enum is bound by its ordinal or by its name.
 */
public class EqualWhereItem extends OneColumnWhereItem {

	public EqualWhereItem(String columnName, Object value) {
		super(columnName, value);
	}

	public <ENUM extends Enum> EqualWhereItem(String columnName, ENUM value, boolean ordinal) {
		super(columnName, ordinal ? (Object) value.ordinal() : value.name());
	}
}
