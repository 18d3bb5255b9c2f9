package org.cytatec.data.sql.item;

import java.util.List;
import java.util.Map;

import org.cytatec.data.sql.AbstractSqlItem;

/**
 * One entry of a select list: the column, wrapped by its SelectMethod, with an optional alias.
 * COUNT, SUM, MIN, MAX and AVG wrap the column in that function (ALL counts, as in
 * data.jdbc.Query), DISTINCT writes "DISTINCT column"; the other methods throw
 * IllegalArgumentException when rendered.
 */
public class SelectItem extends AbstractSqlItem {
	String columnName;
	String aliasName;
	SelectMethod selectMethod;

	public SelectItem(String columnName) {
		this(columnName, null, SelectMethod.DEFAULT);
	}

	public SelectItem(String columnName, String aliasName, SelectMethod selectMethod) {
		this.columnName = columnName;
		this.aliasName = aliasName;
		this.selectMethod = selectMethod == null ? SelectMethod.DEFAULT : selectMethod;
	}

	@Override
	public String getSql() {
		String column = qualifyColumn(columnName);
		String sql;
		switch (selectMethod) {
			case DEFAULT:
				sql = column;
				break;
			case GROUP_COUNT:
			case ALL:
				sql = "COUNT(" + column + ")";
				break;
			case GROUP_SUM:
				sql = "SUM(" + column + ")";
				break;
			case MIN:
				sql = "MIN(" + column + ")";
				break;
			case MAX:
				sql = "MAX(" + column + ")";
				break;
			case GROUP_AVG:
				sql = "AVG(" + column + ")";
				break;
			case DISTINCT:
				sql = "DISTINCT " + column;
				break;
			default:
				throw new IllegalArgumentException("select method not support: " + selectMethod);
		}
		if (aliasName != null && aliasName.length() > 0) {
			sql += " as " + aliasName;
		}
		return sql;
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
