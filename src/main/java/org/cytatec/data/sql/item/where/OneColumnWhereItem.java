package org.cytatec.data.sql.item.where;

import java.util.List;
import java.util.Map;

import org.cytatec.data.sql.item.WhereItem;

/**
 * A condition on one column against one value, rendered as column, operator and value. With no
 * column set it stands for the id column.
 */
public abstract class OneColumnWhereItem extends WhereItem {
	public static final String ID_COLUMN = "id";

	protected String columnName;
	protected Object value;
	/**
	 * Written between the column and the value.
	 */
	protected String operator = "=";

	public OneColumnWhereItem() {
	}

	public OneColumnWhereItem(String columnName, Object value) {
		this.columnName = columnName;
		this.value = value;
	}

	public String getColumnName() {
		return columnName == null ? ID_COLUMN : columnName;
	}

	@Override
	public String getSql() {
		return qualifyColumn(getColumnName()) + operator + literal(value);
	}

	@Override
	public String getPlaceholderSql(List sqlParas) {
		sqlParas.add(value);
		return qualifyColumn(getColumnName()) + operator + "?";
	}

	/**
	 * The value is named after the column.
	 */
	@Override
	public String getNameParamSql(Map sqlParas) {
		return qualifyColumn(getColumnName()) + operator + nameParam(sqlParas, getColumnName(), value);
	}
}
