/*
 * Builds SQL text piece by piece in a caller-owned StringBuilder, adding each bind value to a
 * caller-owned list in the same order as its "?" placeholder, so the two must be passed together
 * through every call. The filter helpers append " and " conditions and skip a null value. The
 * combine helpers join whole condition groups with or, and or and not. Other helpers add order by
 * and limit clauses, turn a query into a count query by cutting its select list and order by, and
 * update an entity's schema on several databases.
 */
package org.cytatec.jorm.jdbc;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.PredicateUtils;
import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.lang.ArrayUtils;
import org.cytatec.exception.SmthDataAccessException;
import org.cytatec.exception.SmthExceptionDict;
import org.springframework.util.Assert;

public abstract class SQLHelper {

	/**
	 * Operator codes read by appendSql, combine and combineAppend: 1 gives " or ", 2 " and ", 3 "
	 * and not ", and any other code adds no operator.
	 */
	public static final int COMBINR_OR = 1;
	public static final int COMBINR_AND = 2;
	public static final int COMBINR_NOT = 3;

	/**
	 * An empty or null where leaves both sql and sqlParams unchanged, so params is ignored too.
	 * Otherwise params is added whole, so it must hold exactly the values for the placeholders in
	 * where. Example with brackets and COMBINR_AND: sql "a=?" plus where "b=?" becomes "(a=?) and
	 * (b=?)".
	 */
	static public void appendSql(StringBuilder sql, List sqlParams,
			String where, List params, boolean isAddBracket, int combineStyle) {
		if (where == null || where.length() == 0) {
			return;
		}
		// The first condition goes in as it is, with no operator and no brackets.
		if (sql.length() > 0) {
			if (isAddBracket) {
				// Wrapping the existing text first keeps an earlier "x or y" from binding more
				// loosely than the new operator.
				sql.insert(0, "(");
				sql.append(")");
			}
			switch (combineStyle) {
			case COMBINR_OR:
				sql.append(" or ");
				break;
			case COMBINR_AND:
				sql.append(" and ");
				break;
			case COMBINR_NOT:
				sql.append(" and not ");
				break;
			default:
				break;
			}
			if (isAddBracket) {
				sql.append("(");
			}
			sql.append(where);
			if (isAddBracket) {
				sql.append(")");
			}
		} else {
			sql.append(where);

		}
		sqlParams.addAll(params);
	}

	static public void andAppendSql(StringBuilder sql, List sqlParams,
			String where, List params, boolean isAddBracket) {
		appendSql(sql, sqlParams, where, params, isAddBracket, COMBINR_AND);
	}

	static public void orAppendSql(StringBuilder sql, List sqlParams,
			String where, List params, boolean isAddBracket) {
		appendSql(sql, sqlParams, where, params, isAddBracket, COMBINR_OR);
	}

	static public void notAppendSql(StringBuilder sql, List sqlParams,
			String where, List params, boolean isAddBracket) {
		appendSql(sql, sqlParams, where, params, isAddBracket, COMBINR_NOT);
	}

	static public void andGreaterThan(StringBuilder sql, List sqlParams,
			String columnName, Object value) {
		appendGreaterThan(sql, sqlParams, columnName, value);
	}

	/**
	 * Both groups end up in brackets, so precedence inside either side cannot leak across the or.
	 */
	static public StringBuilder orCombine(StringBuilder sql1, List sqlParams1,
			StringBuilder sql2, List sqlParams2, List sqlParams) {
		return combine(sql1, sqlParams1, sql2, sqlParams2, sqlParams,
				COMBINR_OR);
	}

	static public StringBuilder andCombine(StringBuilder sql1, List sqlParams1,
			StringBuilder sql2, List sqlParams2, List sqlParams) {
		return combine(sql1, sqlParams1, sql2, sqlParams2, sqlParams,
				COMBINR_AND);
	}

	/**
	 * Returns a new builder and leaves sql1 and sql2 unchanged. The merged list takes sqlParams1
	 * before sqlParams2, matching the order of the text. Example with COMBINR_OR: "a=?" with [1]
	 * and "b=?" with [2] give "(a=?) or (b=?)" and add [1, 2].
	 */
	static public StringBuilder combine(StringBuilder sql1, List sqlParams1,
			StringBuilder sql2, List sqlParams2, List sqlParams, int combineStyle) {

		sqlParams.addAll(sqlParams1);
		sqlParams.addAll(sqlParams2);

		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append(sql1.toString());
		builder.append(")");

		switch (combineStyle) {
		case COMBINR_OR:
			builder.append(" or ");
			break;
		case COMBINR_AND:
			builder.append(" and ");
			break;
		case COMBINR_NOT:
			builder.append(" and not ");
			break;
		default:
			break;
		}

		builder.append("(");
		builder.append(sql2.toString());
		builder.append(")");

		return builder;
	}

	/**
	 * Unlike combine, this changes sql in place: it brackets the existing text and then appends
	 * the operator. sql2's values go after the ones sql already holds.
	 */
	static public void combineAppend(StringBuilder sql, List sqlParams,
			int combinerStyle, StringBuilder sql2, List sqlParams2) {

		sqlParams.addAll(sqlParams2);

		sql.insert(0, "(");
		sql.append(")");

		switch (combinerStyle) {
		case COMBINR_OR:
			sql.append(" or ");
			break;
		case COMBINR_AND:
			sql.append(" and ");
			break;
		case COMBINR_NOT:
			sql.append(" and not ");
			break;
		default:
			break;
		}
		// An empty or null sql2 adds no bracketed group, but the operator has already been
		// appended.
		if (sql2 != null && sql2.toString().length() > 0) {
			sql.append("(");
			sql.append(sql2.toString());
			sql.append(")");
		}

	}

	/**
	 * Opens a separate pool for each URL and updates the schema of entityClass on each, in the
	 * given order; each pool is closed after its update.
	 */
	static public void buildSchema(Class entityClass, String driverClassName,
			String username, String password, String... urls) {
		for (String url : urls) {
			BasicDataSource ds = new BasicDataSource();
			ds.setDriverClassName(driverClassName);
			ds.setUsername(username);
			ds.setPassword(password);
			ds.setUrl(url);

			JdbcDao dao = new JdbcDao(ds, "MySQL5", "UPDATE");

			try {
				dao.updateSchema(entityClass);
			} finally {
				try {
					ds.close();
				} catch (SQLException e) {
					// An exception thrown here replaces any exception from updateSchema, and it
					// stops the loop before the remaining URLs.
					throw new SmthDataAccessException(SmthExceptionDict.DataAccessException, e);
				}
			}
		}
	}

	/**
	 * Page numbers count from 1, and the offset is (pageNumber - 1) * pageSize. Example: page 3
	 * with size 10 gives " limit 20,10". A page below 1 is treated as 1 and a negative size as 0.
	 */
	public static String pagingClause(int pageNumber, int pageSize) {

		if (pageSize < 0) {
			pageSize = 0;
		}
		if (pageNumber < 1) {
			pageNumber = 1;
		}

		return String.format(" limit %d,%d", (pageNumber - 1) * pageSize,
				pageSize);
	}

	public static void appendGreaterThan(StringBuilder sql, List sqlParams,
			String columnName, Object prop) {
		appendGreaterThan(sql, sqlParams, columnName, prop, false);
	}

	/**
	 * Like every filter helper here, this starts with " and ", so sql must already end in a
	 * condition or a keyword that a condition can follow. A null prop adds nothing.
	 */
	public static void appendGreaterThan(StringBuilder sql, List sqlParams,
			String columnName, Object prop, boolean includeEquals) {
		if (prop != null) {
			if (includeEquals)
				sql.append(" and ").append(columnName).append(">=?");
			else
				sql.append(" and ").append(columnName).append(">?");

			sqlParams.add(prop);
		}
	}

	public static void appendLessThan(StringBuilder sql, List sqlParams,
			String columnName, Object prop) {
		appendLessThan(sql, sqlParams, columnName, prop, false);
	}

	public static void appendLessThan(StringBuilder sql, List sqlParams,
			String columnName, Object prop, boolean includeEquals) {
		if (prop != null) {
			if (includeEquals)
				sql.append(" and ").append(columnName).append("<=?");
			else
				sql.append(" and ").append(columnName).append("<?");

			sqlParams.add(prop);
		}
	}

	public static void appendEqual(StringBuilder sql, List sqlParams,
			String columnName, Object prop) {
		if (prop != null) {
			sql.append(" and ").append(columnName).append("=?");
			sqlParams.add(prop);
		}
	}

	public static void appendNotEqual(StringBuilder sql, List sqlParams,
			String columnName, Object prop) {
		if (prop != null) {
			sql.append(" and ").append(columnName).append("<>?");
			sqlParams.add(prop);
		}
	}

	/**
	 * Binds prefix followed by "%", which matches values starting with prefix. Any % or _ inside
	 * prefix keeps its LIKE meaning.
	 */
	@Deprecated
	public static void appendLike(StringBuilder sql, List sqlParams,
			String columnName, String prefix) {
		if (prefix != null) {
			sql.append(" and ").append(columnName).append(" like ?");
			sqlParams.add(prefix + "%");
		}
	}

	@Deprecated
	public static void appendPostLike(StringBuilder sql, List sqlParams,
			String columnName, String postfix) {
		if (postfix != null) {
			sql.append(" and ").append(columnName).append(" like ?");
			sqlParams.add("%" + postfix);
		}
	}

	/**
	 * Wrapping the value in "%" on both sides matches it anywhere in the column.
	 */
	public static void appendPrePostLike(StringBuilder sql, List sqlParams,
			String columnName, String postfix) {
		if (postfix != null) {
			sql.append(" and ").append(columnName).append(" like ?");
			sqlParams.add("%" + postfix + "%");
		}
	}

	public static void appendBetween(StringBuilder sql, List sqlParams,
			String columnName, Action action, Object start, Object end) {
		appendBetween(sql, sqlParams, columnName, action, start, true, end,
				true);
	}

	/**
	 * Each bound value goes through action.getValue first, so it can be converted before binding.
	 * Both null adds nothing. When start equals end, the inclusive flags are ignored and a single
	 * "=?" is added. Example: 1 to 5, with only the start inclusive, gives " and c>=? and c<?"
	 * binding [1, 5].
	 */
	public static void appendBetween(StringBuilder sql, List sqlParams,
			String columnName, Action action, Object start,
			boolean startIncludeEquals, Object end, boolean endIncludeEquals) {
		if (start != null && end != null) {
			if (start.equals(end)) {
				sql.append(" and ").append(columnName).append("=?");
				sqlParams.add(action.getValue(start));
			} else {
				sql.append(" and ").append(columnName).append(">");
				if (startIncludeEquals)
					sql.append("=");
				sql.append("? and ").append(columnName).append("<");
				if (endIncludeEquals)
					sql.append("=");
				sql.append("?");
				sqlParams.add(action.getValue(start));
				sqlParams.add(action.getValue(end));
			}
		} else if (start != null && end == null) {
			sql.append(" and ").append(columnName).append(">");
			if (startIncludeEquals)
				sql.append("=");
			sql.append("?");
			sqlParams.add(action.getValue(start));
		} else if (start == null && end != null) {
			sql.append(" and ").append(columnName).append("<");
			if (endIncludeEquals)
				sql.append("=");
			sql.append("?");
			sqlParams.add(action.getValue(end));
		}
	}

	public static void appendBetween(StringBuilder sql, List sqlParams,
			String columnName, Object start, Object end) {
		appendBetween(sql, sqlParams, columnName, start, true, end, true);
	}

	/**
	 * Same cases as the Action overload, but the values are bound unchanged.
	 */
	public static void appendBetween(StringBuilder sql, List sqlParams,
			String columnName, Object start, boolean startIncludeEquals,
			Object end, boolean endIncludeEquals) {
		if (start != null && end != null) {
			if (start.equals(end)) {
				sql.append(" and ").append(columnName).append("=?");
				sqlParams.add(start);
			} else {
				sql.append(" and ").append(columnName).append(">");
				if (startIncludeEquals)
					sql.append("=");
				sql.append("? and ").append(columnName).append("<");
				if (endIncludeEquals)
					sql.append("=");
				sql.append("?");
				sqlParams.add(start);
				sqlParams.add(end);
			}
		} else if (start != null && end == null) {
			sql.append(" and ").append(columnName).append(">");
			if (startIncludeEquals)
				sql.append("=");
			sql.append("?");
			sqlParams.add(start);
		} else if (start == null && end != null) {
			sql.append(" and ").append(columnName).append("<");
			if (endIncludeEquals)
				sql.append("=");
			sql.append("?");
			sqlParams.add(end);
		}
	}

	/**
	 * Unlike appendBetween, this has no null check, so a null start is still bound.
	 */
	public static void appendStart(StringBuilder sql, List sqlParams,
			String columnName, Object start, boolean startIncludeEquals) {
		sql.append(" and ").append(columnName).append(">");
		if (startIncludeEquals)
			sql.append("=");
		sql.append("?");
		sqlParams.add(start);
	}

	public static void appendStop(StringBuilder sql, List sqlParams,
			String columnName, Object end, boolean endIncludeEquals) {
		sql.append(" and ").append(columnName).append("<");
		if (endIncludeEquals)
			sql.append("=");
		sql.append("?");
		sqlParams.add(end);
	}

	public static void appendIn(StringBuilder sql, List sqlParams,
			String columnName, List values) {
		appendIn(sql, sqlParams, columnName, values.toArray());
	}

	public static void appendIntegerIn(StringBuilder sql, List sqlParams,
			String columnName, List<Integer> values) {
		List params = new ArrayList();
		params.addAll(values);
		appendIn(sql, sqlParams, columnName, params.toArray());
	}

	/**
	 * Each element is unboxed into an int before it is added.
	 */
	public static void appendIntegerIn(StringBuilder sql, List sqlParams,
			String columnName, Integer... values) {
		List params = new ArrayList();
		if (values != null) {
			for (int value : values) {
				params.add(value);
			}
		}
		appendIn(sql, sqlParams, columnName, params.toArray());
	}

	public static void appendIntIn(StringBuilder sql, List sqlParams,
			String columnName, int... values) {
		List params = new ArrayList();
		if (values != null) {
			for (int value : values) {
				params.add(value);
			}
		}
		appendIn(sql, sqlParams, columnName, params.toArray());
	}

	/**
	 * Null or empty values append " and 'in'='null'", which is always false, so no rows match and
	 * no invalid "in()" is produced. Null elements are skipped, so all-null values count as empty.
	 */
	public static void appendIn(StringBuilder sql, List sqlParams,
			String columnName, Object... values) {
		// countMatches counts the non-null elements, so an array holding only nulls takes the same
		// branch as an empty one.
		if (ArrayUtils.isEmpty(values) || CollectionUtils.countMatches(Arrays.asList(values), PredicateUtils.notNullPredicate()) == 0) {
			sql.append(" and 'in'='null'");
		} else {
			sql.append(" and ").append(columnName).append(" in(");
			for (Object value : values) {
				if (value != null) {
					sql.append("?,");
					sqlParams.add(value);
				}
			}
			// Removes the trailing comma left by the last "?,". At least one element is non-null
			// here, so that comma exists.
			sql.deleteCharAt(sql.length() - 1);
			sql.append(")");
		}
	}

	public static void appendNotIn(StringBuilder sql, List sqlParams,
			String columnName, List values) {
		appendNotIn(sql, sqlParams, columnName, values.toArray());
	}

	/**
	 * Null, empty or all-null values exclude nothing, so no condition is added.
	 */
	public static void appendNotIn(StringBuilder sql, List sqlParams,
			String columnName, Object... values) {
		if (ArrayUtils.isEmpty(values) || CollectionUtils.countMatches(Arrays.asList(values), PredicateUtils.notNullPredicate()) == 0) {
			return;
		} else {
			sql.append(" and ").append(columnName).append(" not in(");
			for (Object value : values) {
				if (value != null) {
					sql.append("?,");
					sqlParams.add(value);
				}
			}
			sql.deleteCharAt(sql.length() - 1);
			sql.append(")");
		}
	}

	public static void appendOrder(StringBuilder sql, List sqlParams,
			String columnName, boolean asc) {
		sql.append(" order by ").append(columnName)
				.append(asc ? " asc " : " desc ");
	}

	public static void appendOrder(StringBuilder sql, List sqlParams,
			String columnName1, boolean asc1, String columnName2, boolean asc2) {
		sql.append(" order by ").append(columnName1)
				.append(asc1 ? " asc " : " desc ");
		sql.append(",").append(columnName2).append(asc2 ? " asc " : " desc ");
	}

	/**
	 * Columns appear in the map's iteration order, so the map type decides their priority. An
	 * empty map leaves a bare " order by ".
	 */
	public static void appendOrder(StringBuilder sql, List sqlParams,
			Map<String, Boolean> columnOrders) {
		sql.append(" order by ");
		boolean first = true;
		for (Map.Entry<String, Boolean> entry : columnOrders.entrySet()) {
			// separator only between columns
			if (!first)
				sql.append(",");
			first = false;
			sql.append(entry.getKey())
					.append(entry.getValue() ? " asc " : " desc ");
		}
	}

	public static void appendPaging(StringBuilder sql, List sqlParams,
			int pageNumber, int pageSize) {
		sql.append(SQLHelper.pagingClause(pageNumber, pageSize));
	}

	/**
	 * Builds one "?" per parameter, with no leading " and ". Example: ("id", 3) gives "id in
	 * (?,?,?)".
	 */
	public static String inClause(String columnName, int paramSize) {
		StringBuilder sql = new StringBuilder();
		sql.append(columnName);
		sql.append(" in (");
		for (int i = 0; i < paramSize; i++) {
			sql.append("?,");
		}
		sql.deleteCharAt(sql.length() - 1);
		sql.append(")");
		return sql.toString();
	}

	/**
	 * Only text is returned, so the caller binds the matching value itself.
	 */
	public static String whereAddColumn(String columnName) {
		StringBuilder sql = new StringBuilder();
		sql.append(" and ").append(columnName).append(" = ?");
		return sql.toString();
	}

	/**
	 * The order by is cut off before the select list is replaced by count(*). Example: "select a
	 * from t order by a" gives " select count(*) from t ".
	 */
	public static String getCountSQL(String sql) {
		return " select count(*) "
				+ SQLHelper.removeSelect(SQLHelper.removeOrders(sql));
	}

	public static String removeSelect(String sql) {
		Assert.hasText(sql);
		// A "union" at position 0 passes this check, since only a match after the start is
		// rejected.
		if (sql.toLowerCase().indexOf("union") > 0) {
			throw new IllegalArgumentException("Unsupported SQL [" + sql
					+ "] for count.");
		}
		// The cut starts at the first "from" in any case, including one that is part of a longer
		// word.
		int beginPos = sql.toLowerCase().indexOf("from");
		Assert.isTrue(beginPos != -1, "sql [" + sql
				+ "] must has a keyword 'from'");
		return sql.substring(beginPos);
	}

	/**
	 * The text between "distinct" and "from" becomes the name counted by id. For example, "select
	 * distinct u from User u" becomes "select  count(distinct u.id)  from User u". Both keywords
	 * match in any case.
	 */
	public static String getDisctinctCountSQL(String sql) {
		Assert.hasText(sql);
		if (sql.toLowerCase().indexOf("union") > 0) {
			throw new IllegalArgumentException("Unsupported SQL [" + sql
					+ "] for count.");
		}
		int beginPos = sql.toLowerCase().indexOf("distinct");
		int endPos = sql.toLowerCase().indexOf("from");
		Assert.isTrue(endPos != -1, "sql [" + sql
				+ "] must has a keyword 'from'");
		// The text between the keywords is trimmed to get the name that goes inside count(distinct
		// ....id).
		String entityName = sql.substring(beginPos + "distinct".length(),
				endPos).trim();
		// The replace runs only on the text between the keywords, so other uses of the same name
		// outside the select list are kept.
		sql = sql.substring(0, beginPos)
				+ sql.substring(beginPos + "distinct".length(), endPos).replace(entityName, "count(distinct " + entityName
				+ ".id) ") + sql.substring(endPos);
		return sql;
	}

	/**
	 * Remove the order by clause before try to count.
	 */
	public static String removeOrders(String sql) {
		Assert.hasText(sql);
		// The character class matches any character, so one match runs from the first "order by"
		// to the end of the string. "order" and "by" may be separated by any whitespace or by
		// none.
		Pattern p = Pattern.compile("order\\s*by[\\w|\\W|\\s|\\S]*",
				Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, "");
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Lets appendBetween change each start or end value just before it is bound.
	 */
	public static interface Action {
		Object getValue(Object value);
	}
}
