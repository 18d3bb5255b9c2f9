/*
 * Checks WhereWrap's three renderings of the same conditions: literal SQL quoted by a dialect, ?
 * placeholders that fill a list, and :name parameters that fill a map. Conditions join with AND
 * unless a Logic is given. The tests also cover raw text conditions, IN with no values, and nested
 * wraps.
 */
package org.cytatec.data.sql.wrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cytatec.data.code.sqlbuilder.IllegalQueryException;
import org.cytatec.data.dialect.MySQLDialect;
import org.cytatec.data.sql.item.Logic;
import org.junit.Test;

public class WhereWrapTest {
	/**
	 * Used to show both enum renderings, by ordinal and by name.
	 */
	enum State { ON, OFF }

	/**
	 * Builds a fresh wrap on each call, and each rendering below uses its own. Traced forms: true
	 * on wLessThan and wMoreThan makes the bound inclusive (<=, >=). wLike("f", "k") gives %k, and
	 * wLike("f", "k", true, false) gives k%. wBetweenThan(8, false, 9, true) gives g>8 AND g<=9.
	 * wId writes column id. With true, OFF renders as its ordinal 1, and with false as 'OFF'.
	 */
	WhereWrap every() {
		return new WhereWrap().wEqual("a", 1).wNotEqual(Logic.OR, "b", "x").wLessThan("c", 2).wLessThan("c", 3, true)
				.wMoreThan("d", 4).wMoreThan("d", 5, true).wIn("e", Arrays.asList(6, 7)).wLike("f", "k")
				.wLike("f", "k", true, false).wBetweenThan("g", 8, false, 9, true).wId(10)
				.wEqual("h", State.OFF, true).wNotEqual("h", State.OFF, false);
	}

	@Test
	public void everyConditionKindRendersInEachForm() {
		WhereWrap literal = every();
		literal.setDialect(new MySQLDialect());
		// With the MySQL dialect, names are backquoted, strings are single-quoted and numbers are
		// written bare.
		assertEquals("`a`=1 OR `b`<>'x' AND `c`<2 AND `c`<=3 AND `d`>4 AND `d`>=5 AND `e` in (6,7) AND `f` LIKE '%k'"
				+ " AND `f` LIKE 'k%' AND (`g`>8 AND `g`<=9) AND `id`=10 AND `h`=1 AND `h`<>'OFF'", literal.getSql());
		// no dialect: the placeholder and named forms write the names as given
		List p = new ArrayList();
		assertEquals("a=? OR b<>? AND c<? AND c<=? AND d>? AND d>=? AND e in (?,?) AND f LIKE ? AND f LIKE ?"
				+ " AND (g>? AND g<=?) AND id=? AND h=? AND h<>?", every().getPlaceholderSql(p));
		// One value per ?, in text order. The IN adds 6 and 7 separately, for 15 values in all.
		assertEquals(Arrays.asList(1, "x", 2, 3, 4, 5, 6, 7, "%k", "k%", 8, 9, 10, 1, "OFF"), p);
		Map m = new HashMap();
		// A name used again gets a suffix: c then c_1, and the two IN values become e and e_1.
		assertEquals("a=:a OR b<>:b AND c<:c AND c<=:c_1 AND d>:d AND d>=:d_1 AND e in (:e,:e_1) AND f LIKE :f"
				+ " AND f LIKE :f_1 AND (g>:g AND g<=:g_1) AND id=:id AND h=:h AND h<>:h_1", every().getNameParamSql(m));
		// 15 keys, one per named parameter, so no value overwrites another.
		assertEquals(15, m.size());
		assertEquals(Arrays.asList(7, "k%", "OFF"), Arrays.asList(m.get("e_1"), m.get("f_1"), m.get("h_1")));
	}

	@Test
	public void rawPlaceholderAndNamedText() {
		// Raw text is kept as written, and its values are appended in order.
		WhereWrap placeholder = new WhereWrap().placeholderW("a=? and b=?", 1, 2);
		List p = new ArrayList();
		assertEquals("a=? and b=?", placeholder.getPlaceholderSql(p));
		assertEquals(Arrays.asList(1, 2), p);
		assertTrue(placeholder.isEmpt());
		Map params = new HashMap();
		params.put("a", 1);
		Map m = new HashMap();
		assertEquals("a=:a", new WhereWrap().nameParameterW("a=:a", params).getNameParamSql(m));
		// The named raw text passes through unchanged, and its parameter map ends up equal to the
		// one given.
		assertEquals(params, m);
	}

	@Test(expected = IllegalQueryException.class)
	public void inWithNoValuesThrows() {
		// By default, IN with no values throws IllegalQueryException.
		new WhereWrap().wIn("e");
	}

	@Test
	public void inWithNoValuesAndNoExceptionAddsNoCondition() {
		// With false, an empty collection or an empty array adds no condition. The skipped OR also
		// leaves no connector behind, giving "a=? AND b=?".
		WhereWrap w = new WhereWrap().wIn(Logic.OR, "e", false, new Object[] { Collections.emptyList() })
				.wEqual("a", 1).wIn(Logic.OR, "e", false, new Object[0]).wEqual("b", 2);
		assertEquals("a=? AND b=?", w.getPlaceholderSql(new ArrayList()));
	}

	@Test
	public void nestedWrapKeepsItsGroupingAndNotJoinsAsAndNot() {
		// The nested wrap renders inside parentheses, joined by AND, and Logic.NOT joins as AND
		// NOT.
		WhereWrap w = new WhereWrap().wEqual("x", 1).w(new WhereWrap().wEqual("a", 2).wEqual(Logic.OR, "b", 3))
				.wEqual(Logic.NOT, "c", 4);
		assertEquals("x=? AND (a=? OR b=?) AND NOT c=?", w.getPlaceholderSql(new ArrayList()));
	}
}
