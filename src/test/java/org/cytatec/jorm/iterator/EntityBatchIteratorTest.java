/*
 * Checks two batch iterators over five JsItem rows. KeyBasedEntityBatchIterator walks the rows by
 * id, and BothKeyEntityBatchIterator yields one batch per distinct value of a column. batches
 * drains an iterator into lists of ids, so each batch's content and order can be compared.
 */
package org.cytatec.jorm.iterator;

import static java.util.Arrays.asList;
import static org.cytatec.jorm.service.JsItem.ids;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.cytatec.jorm.jdbc.JdbcDao;
import org.cytatec.jorm.service.JsItem;
import org.junit.Before;
import org.junit.Test;

public class EntityBatchIteratorTest {

	static JdbcDao jdbc = JsItem.master();

	@Before
	public void fiveRows() {
		JsItem.emptyTable(jdbc);
		// The ids are 1 to 5. Only b (id 2) has amount 0. a and b have kind 1, and c, d and e have
		// kind 2.
		jdbc.insertAll(asList(new JsItem("a", 1, 1), new JsItem("b", 0, 1), new JsItem("c", 1, 2),
				new JsItem("d", 1, 2), new JsItem("e", 1, 2)));
	}

	static List<List<Integer>> batches(Iterator<List<JsItem>> it) {
		List<List<Integer>> ret = new ArrayList<List<Integer>>();
		while (it.hasNext()) {
			ret.add(ids(it.next()));
		}
		return ret;
	}

	@Test
	public void keyBasedPagesFromTheCurrentId() {
		KeyBasedEntityBatchIterator<Integer, JsItem> it =
				new KeyBasedEntityBatchIterator<Integer, JsItem>(Integer.class, JsItem.class, jdbc, 2, 2);
		assertEquals(2, it.getLastPageNumber());
		assertEquals(asList(asList(2, 3), asList(4, 5)), batches(it));

		// The extra clause drops b (id 2, amount 0), so the batches become [3, 4] and [5].
		it = new KeyBasedEntityBatchIterator<Integer, JsItem>(Integer.class, JsItem.class, jdbc, 2, 2, " and amount > ?", 0);
		assertEquals(asList(asList(3, 4), asList(5)), batches(it));
	}

	@Test
	public void bothKeyBatchesByDistinctValue() {
		BothKeyEntityBatchIterator<Integer, Integer, JsItem> it = new BothKeyEntityBatchIterator<Integer, Integer, JsItem>(
				Integer.class, Integer.class, JsItem.class, jdbc, 10, "kind", "amount > ?", new Object[] {0});
		assertEquals(2, it.getTotalItemsCount());
		assertEquals(asList(asList(1), asList(3, 4, 5)), batches(it));
	}
}
