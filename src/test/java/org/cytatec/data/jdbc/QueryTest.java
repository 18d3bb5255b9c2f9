/*
 * Checks the SQL and the parameter list that Query builds from its chained select, where, group
 * and order calls, and that a like condition needs at least one wildcard side.
 */
package org.cytatec.data.jdbc;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cytatec.data.sql.item.Logic;
import org.cytatec.data.sql.item.OrderType;
import org.junit.Test;

public class QueryTest {

	enum Kind { A, B }

	@Test
	public void whereKindsAndBuild() {
		Query q = Query.create().s("id").s("qty", "n", GroupMethod.SUM)
				.whereLike("name", "ab").whereLike(Logic.OR, "name", "c", true, true)
				.whereNotEqual("qty", 1).whereNotEqual("kind", Kind.B, true)
				.whereLessThan("qty", 9).whereMoreThan("qty", 0, false)
				.whereIn("id", 1, 2).whereBetweenThan("qty", 1, true, 5, false)
				.g("id").o("id", OrderType.DESC);
		// buildSql appends the bound values to this list in the order their placeholders appear.
		List params = new ArrayList();
		assertEquals(" select id,sum(qty) as n from t where name like ?  or name like ?  and qty <> ? and kind <> ?"
				+ " and qty <= ? and qty > ? and id in (?,?)  and qty >= ? and qty < ? group by id order by id DESC ",
				q.buildSql("t", params));
		// Plain whereLike adds a trailing %, and the OR form with both flags true wraps c in %.
		// Kind.B is bound as 1, its ordinal. whereMoreThan with false gives a strict >, and the
		// between bounds (1, true, 5, false) give >= 1 and < 5.
		assertEquals(Arrays.asList("ab%", "%c%", 1, 1, 9, 0, 1, 2, 1, 5), params);

		params.clear();
		assertEquals("qty = ? order by id DESC ", Query.create().whereEqual("qty", 3).o("id", OrderType.DESC)
				.buildWhere("t", params));
		assertEquals(Arrays.asList(3), params);
		// params is not cleared before this call; only the SQL text is compared.
		assertEquals("qty = ? and not name = ?", Query.create().whereEqual("qty", 3).whereEqual(Logic.NOT, "name", "x")
				.buildWhere("t", params));
	}

	@Test(expected = IllegalArgumentException.class)
	public void likeNeedsAWildcardSide() {
		// With both wildcard flags false, the call throws IllegalArgumentException.
		Query.create().whereLike(Logic.AND, "name", "x", false, false);
	}
}
