package org.cytatec.data.sql.item.where;

/**
 * column &lt;&gt; value. An enum is bound by its ordinal or by its name.
 */
public class NotEqualWhereItem extends OneColumnWhereItem {

	public NotEqualWhereItem(String columnName, Object value) {
		super(columnName, value);
		this.operator = "<>";
	}

	public <ENUM extends Enum> NotEqualWhereItem(String columnName, ENUM value, boolean ordinal) {
		this(columnName, ordinal ? (Object) value.ordinal() : value.name());
	}
}
