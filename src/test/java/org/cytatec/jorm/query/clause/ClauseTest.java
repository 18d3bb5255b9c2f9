/*
 * Checks how conjunct clauses append their SQL and parameters after a joining word, and how where
 * clauses render one placeholder with their operator and logic word.
 */
package org.cytatec.jorm.query.clause;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.cytatec.jorm.query.clause.where.EqualClause;
import org.cytatec.jorm.query.clause.where.NotEqualClause;
import org.cytatec.jorm.query.other.WhereClause;
import org.cytatec.jorm.query.where.MoreThanClause;
import org.junit.Test;

public class ClauseTest {

	@Test
	public void conjunctClausesJoinByLogicAndSkipNulls() {
		EqualClause equal = new EqualClause("a", 1);
		equal.append(WhereClause.OR);
		assertEquals(" or a = ?", equal.sql.toString());
		assertEquals(asList(1), equal.sqlParams);

		NotEqualClause notEqual = new NotEqualClause("b", 2);
		// Each append adds the logic word and the clause again with another copy of its parameter,
		// so two appends give two placeholders and the parameters 2, 2.
		notEqual.append(WhereClause.NOT);
		notEqual.append(WhereClause.AND);
		assertEquals(" not b <> ? and b <> ?", notEqual.sql.toString());
		assertEquals(asList(2, 2), notEqual.sqlParams);

		// A null value makes append add nothing, so the SQL stays empty.
		EqualClause none = new EqualClause("c", null);
		none.append(WhereClause.AND);
		assertEquals("", none.sql.toString());

		EmptyConjuctClause order = new EmptyConjuctClause() {
			public void execute(StringBuilder sql, List sqlParams) {
				sql.append("order by id");
			}
		};
		order.append(WhereClause.AND);
		assertEquals(" order by id", order.sql.toString());
	}

	@Test
	public void whereClausesRenderOnePlaceholder() {
		MoreThanClause atLeast = new MoreThanClause("age", 18, true);
		assertEquals("age >= ?", atLeast.getSql());
		assertEquals(asList(18), atLeast.sqlParams());
		assertEquals(WhereClause.AND, atLeast.getLogic());

		// Without the boolean argument the comparison is strict, and a null value still becomes
		// one null parameter rather than being dropped.
		MoreThanClause over = new MoreThanClause(WhereClause.OR, "age", null);
		assertEquals("age > ?", over.toString());
		assertEquals(asList((Object) null), over.sqlParams());
		assertEquals(WhereClause.OR, over.getLogic());
	}
}
