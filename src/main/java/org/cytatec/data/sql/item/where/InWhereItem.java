/*
 * Collects the values of an IN condition when built and renders them as literals, as one "?" per
 * value appended to sqlParas in order, or as named parameters under the column name; wrap returns
 * an empty string when no values are held.
 */
package org.cytatec.data.sql.item.where;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.cytatec.data.code.sqlbuilder.IllegalQueryException;

/**
 * column in (v1,v2,...), one marker per value. A single Collection or array argument is expanded
 * into its elements. With no values it throws, or, when nullValueException is false, renders as
 * no condition (an empty string).
 */
public class InWhereItem extends OneColumnWhereItem {
	List values = new ArrayList();

	public InWhereItem(String columnName, Object... values) {
		this(columnName, true, values);
	}

	public InWhereItem(String columnName, boolean nullValueException, Object... values) {
		this.columnName = columnName;
		// A lone Collection argument is unpacked, so passing Arrays.asList(1, 2) gives "in (?,?)"
		// rather than one marker for the whole list.
		if (values != null && values.length == 1 && values[0] instanceof Collection) {
			this.values.addAll((Collection) values[0]);
		} else if (values != null && values.length == 1 && values[0] != null && values[0].getClass().isArray()) {
			for (int i = 0; i < java.lang.reflect.Array.getLength(values[0]); i++) {
				this.values.add(java.lang.reflect.Array.get(values[0], i));
			}
		} else if (values != null) {
			this.values.addAll(Arrays.asList(values));
		}
		// A lone null argument falls to the last branch and is kept as one null value, so it does
		// not count as empty here.
		if (this.values.isEmpty() && nullValueException) {
			throw new IllegalQueryException("values is zero or null");
		}
	}

	@Override
	public String getSql() {
		StringBuilder sql = new StringBuilder();
		for (Object v : values) {
			sql.append(sql.length() > 0 ? "," : "").append(literal(v));
		}
		return wrap(sql);
	}

	@Override
	public String getPlaceholderSql(List sqlParas) {
		StringBuilder sql = new StringBuilder();
		for (Object v : values) {
			sql.append(sql.length() > 0 ? ",?" : "?");
			sqlParas.add(v);
		}
		return wrap(sql);
	}

	@Override
	public String getNameParamSql(Map sqlParas) {
		StringBuilder sql = new StringBuilder();
		for (Object v : values) {
			sql.append(sql.length() > 0 ? "," : "").append(nameParam(sqlParas, getColumnName(), v));
		}
		return wrap(sql);
	}

	String wrap(StringBuilder list) {
		if (values.isEmpty()) {
			return "";
		}
		return qualifyColumn(getColumnName()) + " in (" + list + ")";
	}
}
