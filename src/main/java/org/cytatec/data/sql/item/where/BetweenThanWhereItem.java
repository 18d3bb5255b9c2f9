/*
 * Renders a range as a lower-bound and an upper-bound condition on the same column, joined with
 * AND inside parentheses; each bound is a separate item that does its own rendering.
 */
package org.cytatec.data.sql.item.where;

import java.util.List;
import java.util.Map;

/**
 * (column &gt;= begin AND column &lt;= end). Both ends are inclusive unless the long form says
 * otherwise for an end.
 */
public class BetweenThanWhereItem extends OneColumnWhereItem {
	MoreThanWhereItem begin;
	LessThanWhereItem end;

	public BetweenThanWhereItem(String columnName, Object beginValue, Object endValue) {
		this(columnName, beginValue, true, endValue, true);
	}

	public BetweenThanWhereItem(String columnName, Object beginValue, boolean beginEqual, Object endValue, boolean endEqual) {
		super(columnName, beginValue);
		begin = new MoreThanWhereItem(columnName, beginValue, beginEqual);
		end = new LessThanWhereItem(columnName, endValue, endEqual);
	}

	@Override
	public String getSql() {
		// The inner items are built without a dialect, so this item's dialect is copied onto them
		// before each rendering.
		begin.setDialect(dialect);
		end.setDialect(dialect);
		return "(" + begin.getSql() + " AND " + end.getSql() + ")";
	}

	@Override
	public String getPlaceholderSql(List sqlParas) {
		begin.setDialect(dialect);
		end.setDialect(dialect);
		// Begin renders first, so its value is added to sqlParas before the end value, matching
		// the order of the two markers.
		return "(" + begin.getPlaceholderSql(sqlParas) + " AND " + end.getPlaceholderSql(sqlParas) + ")";
	}

	@Override
	public String getNameParamSql(Map sqlParas) {
		begin.setDialect(dialect);
		end.setDialect(dialect);
		return "(" + begin.getNameParamSql(sqlParas) + " AND " + end.getNameParamSql(sqlParas) + ")";
	}
}
