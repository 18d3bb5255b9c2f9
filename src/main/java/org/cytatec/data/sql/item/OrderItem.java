/*
 * Renders one ORDER BY column through qualifyColumn, followed by ASC or DESC when that direction
 * is set; it binds no values, so all three rendering methods return the same text.
 */
package org.cytatec.data.sql.item;

import java.util.List;
import java.util.Map;

import org.cytatec.data.sql.AbstractSqlItem;

/**
 * One ORDER BY entry; DEFAULT writes no direction.
 */
public class OrderItem extends AbstractSqlItem {
	String columnName;
	OrderType orderType;

	public OrderItem(String columnName) {
		this(columnName, OrderType.DEFAULT);
	}

	public OrderItem(String columnName, OrderType orderType) {
		this.columnName = columnName;
		this.orderType = orderType;
	}

	@Override
	public String getSql() {
		String column = qualifyColumn(columnName);
		// DEFAULT or a null orderType writes the bare column, leaving the direction to the
		// database.
		if (orderType == OrderType.ASC || orderType == OrderType.DESC) {
			return column + " " + orderType.name();
		}
		return column;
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
