/*
 * Checks how WhereBy joins where items with AND, OR and NOT and collects their values, and how
 * OrderBy and GroupBy list their columns.
 */
package org.cytatec.jorm.jdbc.query;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.cytatec.jorm.jdbc.query.where.BetweenWhereItem;
import org.cytatec.jorm.jdbc.query.where.TeamWhereItem;
import org.cytatec.jorm.jdbc.query.where.ThanWhereItem;
import org.junit.Test;

public class WhereByTest {

	@Test
	public void itemsJoinWithOneParamPerPlaceholder() {
		WhereBy where = new WhereBy();
		where.addItem(new ThanWhereItem("a", 1, 5), WhereBy.AND);
		where.addItem(new BetweenWhereItem("b", 2, "b", 9), WhereBy.OR);
		where.addItem(new TeamWhereItem("c", 3), WhereBy.AND);
		where.addItem(new TeamWhereItem("d", 4), WhereBy.NOT);
		assertEquals("a >= ? or b > ? and b < ? and c = ? and not d = ?", where.toString());
		// One value per placeholder, five in all, in text order.
		assertEquals(Arrays.asList(1, 2, 9, 3, 4), where.getSqlParams());
	}

	@Test
	public void orderAndGroupListColumns() {
		// Order entries are joined by commas, each followed by its direction and a space.
		assertEquals("a desc ,b asc ", new OrderBy().add("a", OrderBy.DESC).add("b", OrderBy.ASC).toString());
		assertEquals("a,b", new GroupBy().add("a", GroupBy.DEFAULT).add("b", GroupBy.DEFAULT).toString());
	}
}
