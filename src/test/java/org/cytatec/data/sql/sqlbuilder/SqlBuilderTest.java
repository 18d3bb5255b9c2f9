/*
 * Checks that SqlBuilder's Query and Where produce SQL text and a parameter list that stay in
 * step: each ? in the text has one value in the list, in the same order.
 */
package org.cytatec.data.sql.sqlbuilder;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.cytatec.data.sql.EntitySqlTest;
import org.cytatec.data.sql.item.Logic;
import org.junit.Test;

public class SqlBuilderTest {

	@Test
	public void queryBuildsTextWithWhereThenHavingParameters() {
		// Traced values: like("name", "t") binds "%t", and betweenThan("age", 3, false, 9, true)
		// gives an open lower bound (age>?) and a closed upper bound (age<=?).
		Where where = SqlBuilder.newWhere().equal("name", "tom").in(Logic.OR, "age", 1, 2).like("name", "t")
				.betweenThan("age", 3, false, 9, true);
		Query q = SqlBuilder.newQuery(EntitySqlTest.User.class).s("name").sCount("id", "n").where(where)
				.group("name").having(new Having("count(id)>?", Arrays.asList(5))).order(true, "name");
		// Each added condition wraps everything before it in parentheses, so the OR from in joins
		// only with the first equal. order(true, "name") renders as desc.
		assertEquals(" SELECT name,COUNT(id) as n FROM dsql_user WHERE (((name=?) OR  (age in (?,? ) )) AND  (name LIKE ? ))"
				+ " AND  (age>? and age<=? ) GROUP BY name HAVING count(id)>? ORDER BY name desc", q.buildSql());
		// The where values come first in text order, and the having value 5 comes last.
		assertEquals(Arrays.asList("tom", 1, 2, "%t", 3, 9, 5), q.getSqlParas());
		// No limit is set here, so the limit parameter list matches the plain one.
		assertEquals(q.getSqlParas(), q.getLimitSqlParas());
		Where first = new Where("a=?", 1);
		// The test expects that building a Where from first and adding to the new one leaves
		// first's values unchanged.
		new Where(first).equal("b", 2);
		assertEquals(Arrays.asList(1), first.getSqlParas());
		// Logic.NOT joins the new condition as AND NOT.
		assertEquals("(a=?) AND NOT  (b=? )", first.equal(Logic.NOT, "b", 2).buildSql());
	}
}
