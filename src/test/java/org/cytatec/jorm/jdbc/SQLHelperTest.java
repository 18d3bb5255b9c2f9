/*
 * Checks SQLHelper's static builders that append conditions, ordering and paging to a
 * StringBuilder while adding the matching values to a parameter list. It also checks the helpers
 * that combine two conditions or rewrite a query for counting.
 */
package org.cytatec.jorm.jdbc;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SQLHelperTest {

	@Test
	public void appendHelpersKeepTextAndParamsInStep() {
		StringBuilder sql = new StringBuilder("1=1");
		List params = new ArrayList();
		SQLHelper.appendEqual(sql, params, "a", 1);
		// A null value appends nothing and adds no parameter.
		SQLHelper.appendGreaterThan(sql, params, "b", null);
		SQLHelper.andGreaterThan(sql, params, "qty", 5);
		// true makes the lower bound inclusive (c>=?), and false makes the upper bound exclusive
		// (c<?).
		SQLHelper.appendBetween(sql, params, "c", 2, true, 5, false);
		// The null among the values is skipped, so 7, null, 8 gives in(?,?) with 7 and 8.
		SQLHelper.appendIn(sql, params, "d", 7, null, 8);
		SQLHelper.appendOrder(sql, params, "a", false);
		// Page 3 of size 20 starts at (3 - 1) * 20 = 40, giving limit 40,20 and adding no
		// parameters.
		SQLHelper.appendPaging(sql, params, 3, 20);
		assertEquals("1=1 and a=? and qty>? and c>=? and c<? and d in(?,?) order by a desc  limit 40,20", sql.toString());
		assertEquals(Arrays.asList(1, 5, 2, 5, 7, 8), params);

		sql = new StringBuilder("1=1");
		// With no values, or only nulls, the term 'in'='null', which no row satisfies, stands in
		// for an IN list. Only two such terms appear for these three calls.
		SQLHelper.appendIn(sql, params, "d");
		SQLHelper.appendNotIn(sql, params, "d");
		SQLHelper.appendIn(sql, params, "e", null, null);
		assertEquals("1=1 and 'in'='null' and 'in'='null'", sql.toString());
	}

	@Test
	public void combineBracketsBothSides() {
		StringBuilder sql = new StringBuilder("a=?");
		List params = new ArrayList(Arrays.asList(1));
		// true brackets both sides, and the new values follow the existing ones.
		SQLHelper.orAppendSql(sql, params, "b=?", Arrays.asList(2), true);
		assertEquals("(a=?) or (b=?)", sql.toString());
		assertEquals(Arrays.asList(1, 2), params);
		// The whole existing text is bracketed again and joined with "and not".
		SQLHelper.notAppendSql(sql, params, "c=?", Arrays.asList(3), true);
		assertEquals("((a=?) or (b=?)) and not (c=?)", sql.toString());

		List all = new ArrayList();
		// andCombine brackets both parts and collects both value lists into the list it is given.
		assertEquals("(x=?) and (y=?)", SQLHelper.andCombine(new StringBuilder("x=?"), Arrays.asList(3),
				new StringBuilder("y=?"), Arrays.asList(4), all).toString());
		assertEquals(Arrays.asList(3, 4), all);
		// Everything from "order by" to the end is cut, including the limit.
		assertEquals("select * from t ", SQLHelper.removeOrders("select * from t order by a limit 1"));
		// The select list becomes count(*) and the order by is dropped.
		assertEquals(" select count(*) from t where a=1 ", SQLHelper.getCountSQL("select * from t where a=1 order by b"));
		// Counting a distinct entity alias becomes count(distinct e.id).
		assertEquals("select  count(distinct e.id)  from Emp e", SQLHelper.getDisctinctCountSQL("select DISTINCT e from Emp e"));
	}
}
