/*
 * Builds the text of a SQL condition with positional ? placeholders, alongside a list of their
 * values. Each helper (equal, in, like, between and the rest) forms a small fragment and passes it
 * to w(logic, sql, params). That method joins the fragment to the text built so far and appends
 * its values, so the value indexes stay in line with the placeholders. Every builder call changes
 * this object and returns it for chaining. Page settings are only stored here and are read by
 * Query.
 */
package org.cytatec.data.sql.sqlbuilder;

import java.util.ArrayList;
import java.util.List;

import org.cytatec.data.code.sqlbuilder.IllegalQueryException;
import org.cytatec.data.sql.item.Logic;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class Where implements Cloneable {
	// Condition text built so far. When it is empty, Query writes no WHERE or HAVING keyword.
	StringBuilder sql = new StringBuilder();
	// Values in the order of their ? placeholders in sql. Each helper appends the fragment and its
	// values together so the two stay aligned.
	List sqlParas = new ArrayList();

	// The page fields (this and the next two) are set only by limit and read only by their
	// getters. No SQL built here uses them.
	int pageNumber = 0;
	int pageSize = 0;
	boolean totalRecord = false;

	public Where() {

	}

	// Copies the entries, so later changes to the caller's list do not reach this object. A null
	// or empty list adds nothing.
	public Where(String where, List sqlParas) {
		sql.append(where);
		if (sqlParas != null && sqlParas.size() > 0)
			this.sqlParas.addAll(sqlParas);
	}

	// Each argument becomes one parameter in order. The count must match the placeholders in the
	// text.
	public Where(String where, Object... sqlParas) {
		sql.append(where);
		if (sqlParas != null && sqlParas.length > 0) {
			for (Object sqlPara : sqlParas) {
				this.sqlParas.add(sqlPara);
			}
		}
	}

	// Copies the text and parameters only; the page fields keep their defaults.
	public Where(Where where) {
		sql.append(where.buildSql());
		this.sqlParas.addAll(where.getSqlParas());
	}

	public Where limit(int pageNumber, int pageSize) {
		return limit(false, pageNumber, pageSize);
	}

	// Stores the values as given, with no range checks.
	public Where limit(boolean totalRecord, int pageNumber, int pageSize) {
		this.totalRecord = totalRecord;
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
		return this;
	}

	public Where combine(Where where) {
		return combine(Logic.AND, where);
	}

	// Changes this object and returns it. Example: "a=?" combined with "b=? OR c=?" gives "(a=?)
	// AND  (b=? OR c=? )". When this object is empty, the other text is appended unwrapped.
	public Where combine(Logic logic, Where where) {
		w(logic, where.buildSql(), where.getSqlParas().toArray());
		return this;
	}

	public String buildSql() {
		return sql.toString();
	}

	// Returns the internal list itself, so changes made by callers change this object's
	// parameters.
	public List getSqlParas() {
		return sqlParas;
	}

	// Prints each value to standard output as "PARA <index> <value>", with "null" for null
	// entries.
	public void printSqlParams() {
		int index = 0;
		for (Object sqlPara : sqlParas) {
			if (sqlPara == null) {
				System.out.println("PARA " + index + " null");
			} else {
				System.out.println("PARA " + index + " " + sqlPara.toString());
			}
			index++;
		}
	}

	@Override
	public Where clone() {
		// The new object gets the same text and its own copy of the parameter list; the page
		// fields start at their defaults.
		return new Where(sql.toString(), sqlParas);
	}

	public Where w(String sql, Object... params) {
		return w(Logic.AND, sql, params);
	}

	// Once text exists, the whole previous expression is wrapped before joining, so grouping nests
	// to the left. For example, "a=?" then w(OR,"b=?") gives "(a=?) OR  (b=? )". A third AND call
	// wraps that whole result again. The first call appends the text unwrapped. NOT joins as AND
	// NOT, since NOT alone is no connector.
	public Where w(Logic logic, String sql, Object... params) {
		// Must be tested before anything is appended, because it decides whether the old text and
		// the new fragment are wrapped.
		boolean app = this.sql.length() > 0;
		if (app) {
			this.sql.insert(0, "(");
			this.sql.append(")");
			switch (logic) {
			case AND:
				this.sql.append(" AND ");
				break;
			case OR:
				this.sql.append(" OR ");
				break;
			case NOT:
				this.sql.append(" AND NOT ");
				break;
			}
			this.sql.append(" (");
		}
		this.sql.append(sql);
		// With an explicit null array, the fragment is added with no parameters.
		if (params != null) {
			for (Object param : params) {
				sqlParas.add(param);
			}
		}
		if (app)
			this.sql.append(" )");
		return this;
	}

	public Where idEqual(Object value) {
		return idEqual(Logic.AND, value);
	}

	// Always compares the literal column name "id".
	public Where idEqual(Logic logic, Object value) {
		return equal(logic, "id", value);
	}

	public Where in(String columnName, Object... values) {
		return in(Logic.AND, columnName, values);
	}

	// Throws IllegalQueryException for null or no values. Example: in("id",1,2,3) gives "id in
	// (?,?,?)" and appends 1, 2 and 3.
	public Where in(Logic logic, String columnName, Object... values) {
		if (values == null || values.length == 0)
			throw new IllegalQueryException("values is zero or null");
		StringBuilder sql = new StringBuilder();
		sql.append(columnName);
		sql.append(" in (");
		StringBuilder ins = new StringBuilder();
		for (Object value : values) {
			if (ins.length() > 0) {
				ins.append(",");
			}
			ins.append("?");
		}

		sql.append(ins.toString());
		sql.append(" )");

		return w(logic, sql.toString(), values);
	}

	// Builds the same shape as in with "not in". Example: notin("id",4,5) gives "id not in (?,?)"
	// with parameters 4 and 5.
	public Where notin(Logic logic, String columnName, Object... values) {
		StringBuilder sql = new StringBuilder();
		sql.append(columnName);
		sql.append(" not in (");
		StringBuilder ins = new StringBuilder();
		for (Object value : values) {
			if (ins.length() > 0) {
				ins.append(",");
			}
			ins.append("?");
		}

		sql.append(ins.toString());
		sql.append(" )");

		return w(logic, sql.toString(), values);
	}

	public Where notin(String columnName, Object... values) {
		return notin(Logic.AND, columnName, values);
	}

	public Where like(Logic logic, String columnName, String keyword) {
		return like(logic, columnName, keyword, true);
	}

	public Where like(String columnName, String keyword) {
		return like(Logic.AND, columnName, keyword);
	}

	public Where like(Logic logic, String columnName, String keyword, boolean after) {
		return like(logic, columnName, keyword, false, after);
	}

	public Where like(String columnName, String keyword, boolean after) {
		return like(Logic.AND, columnName, keyword, after);
	}

	public Where like(String columnName, String keyword, boolean before, boolean after) {
		return like(Logic.AND, columnName, keyword, before, after);
	}

	// The pattern is bound as a parameter, not inlined. The after flag puts % in front of the
	// keyword and before puts it at the end. Example: like("name","ab") gets before=false and
	// after=true, so it binds "%ab" to "name LIKE ?".
	public Where like(Logic logic, String columnName, String keyword, boolean before, boolean after) {
		StringBuilder sql = new StringBuilder();
		sql.append(columnName);
		sql.append(" LIKE ?");
		StringBuilder value = new StringBuilder();
		if (after)
			value.append("%");
		value.append(keyword);
		if (before)
			value.append("%");

		return w(logic, sql.toString(), value.toString());
	}

	public Where lessThan(String columnName, Object value) {
		return lessThan(Logic.AND, columnName, value);
	}

	public Where lessThan(Logic logic, String columnName, Object value) {
		return lessThan(logic, columnName, value, true);
	}

	public Where lessThan(String columnName, Object value, boolean equal) {
		return lessThan(Logic.AND, columnName, value, equal);
	}

	// The shorter overloads pass equal=true. Example: lessThan("age",18) gives "age<=?", and
	// lessThan("age",18,false) gives "age<?".
	public Where lessThan(Logic logic, String columnName, Object value, boolean equal) {
		StringBuilder sql = new StringBuilder();
		sql.append(columnName);
		if (equal)
			sql.append("<=");
		else
			sql.append("<");
		sql.append("?");
		return w(logic, sql.toString(), value);
	}

	public Where moreThan(Logic logic, String columnName, Object value) {
		return moreThan(logic, columnName, value, true);
	}

	public Where moreThan(String columnName, Object value) {
		return moreThan(Logic.AND, columnName, value);
	}

	public Where moreThan(String columnName, Object value, boolean equal) {
		return moreThan(Logic.AND, columnName, value, equal);
	}

	// Same rule with > and >=. Example: moreThan("age",18) gives "age>=?".
	public Where moreThan(Logic logic, String columnName, Object value, boolean equal) {
		StringBuilder sql = new StringBuilder();
		sql.append(columnName);
		if (equal)
			sql.append(">=");
		else
			sql.append(">");
		sql.append("?");
		return w(logic, sql.toString(), value);
	}

	public Where notEqual(String columnName, Object value) {
		return notEqual(Logic.AND, columnName, value);
	}

	public Where notEqual(Logic logic, String columnName, Object value) {
		String sql = "" + columnName + "<>?";
		return w(logic, sql, value);
	}

	public <ENUM extends Enum> Where notEqual(String columnName, ENUM value, boolean ordinal) {
		return notEqual(Logic.AND, columnName, value, ordinal);
	}

	// With ordinal true, the enum's position is bound as an Integer; otherwise its name() string
	// is bound.
	public <ENUM extends Enum> Where notEqual(Logic logic, String columnName, ENUM value, boolean ordinal) {
		Object enumvalue = 0;
		if (ordinal)
			enumvalue = value.ordinal();
		else
			enumvalue = value.name();

		return notEqual(logic, columnName, enumvalue);
	}

	public Where equal(String columnName, Object value) {
		return equal(Logic.AND, columnName, value);
	}

	// Example: equal("status","open") gives "status=?" with "open" appended.
	public Where equal(Logic logic, String columnName, Object value) {
		String sql = "" + columnName + "=?";
		return w(logic, sql, value);
	}

	public <ENUM extends Enum> Where equal(String columnName, ENUM value, boolean ordinal) {
		return equal(Logic.AND, columnName, value, ordinal);
	}

	// Binds either value.ordinal() or value.name() through the plain equal, as in notEqual above.
	public <ENUM extends Enum> Where equal(Logic logic, String columnName, ENUM value, boolean ordinal) {
		Object enumvalue = 0;
		if (ordinal)
			enumvalue = value.ordinal();
		else
			enumvalue = value.name();

		return equal(logic, columnName, enumvalue);
	}

	public Where betweenThan(String columnName, Object beginValue, Object endValue) {
		return betweenThan(Logic.AND, columnName, beginValue, endValue);
	}

	public Where betweenThan(Logic logic, String columnName, Object beginValue, Object endValue) {
		return betweenThan(logic, columnName, beginValue, true, endValue, true);
	}

	public Where betweenThan(String columnName, Object beginValue, boolean beginEqual, Object endValue,
			boolean endEqual) {
		return betweenThan(Logic.AND, columnName, beginValue, beginEqual, endValue, endEqual);
	}

	// Example: betweenThan("age",18,false,65,true) gives "age>? and age<=?" with 18 and then 65
	// appended. The shorter overloads make both ends inclusive.
	public Where betweenThan(Logic logic, String columnName, Object beginValue, boolean beginEqual, Object endValue,
			boolean endEqual) {
		StringBuilder sql = new StringBuilder();
		sql.append(columnName);
		if (beginEqual)
			sql.append(">=");
		else
			sql.append(">");
		sql.append("?");
		sql.append(" and ");
		sql.append(columnName);
		if (endEqual)
			sql.append("<=");
		else
			sql.append("<");
		sql.append("?");
		return w(logic, sql.toString(), beginValue, endValue);
	}

	public Where between(String columnName, Object beginValue, Object endValue) {
		return between(Logic.AND, columnName, beginValue, endValue);
	}

	// Example: between("age",18,65) gives "age BETWEEN ? and ?" with 18 and 65 in that order.
	public Where between(Logic logic, String columnName, Object beginValue, Object endValue) {
		StringBuilder sql = new StringBuilder();
		sql.append(columnName);
		sql.append(" BETWEEN ?");
		sql.append(" and ");
		sql.append("?");
		return w(logic, sql.toString(), beginValue, endValue);
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public boolean isTotalRecord() {
		return totalRecord;
	}
}
