/*
 * Renders one GROUP BY column through qualifyColumn; it binds no values, so the placeholder and
 * named-parameter forms return the same text and leave sqlParas untouched.
 */
package org.cytatec.data.sql.item;

import java.util.List;
import java.util.Map;

import org.cytatec.data.sql.AbstractSqlItem;

/**
 * One GROUP BY column.
 */
public class GroupItem extends AbstractSqlItem {
	String columnName;

	public GroupItem(String columnName) {
		this.columnName = columnName;
	}

	@Override
	public String getSql() {
		return qualifyColumn(columnName);
	}

	@Override
	public String getPlaceholderSql(List sqlParas) {
		return getSql();
	}

	@Override
	public String getNameParamSql(Map sqlParas) {
		return getSql();
	}
}
