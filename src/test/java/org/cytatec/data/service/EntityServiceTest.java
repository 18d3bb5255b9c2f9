/*
 * Tests EntityService's condition queries over DdNote rows a to d: pages, lists, a single match,
 * ids and one column. Each condition is built by DdNote.minScore from a lower bound and a sort
 * direction. getByIdOrNew without insert is checked to return an entity carrying the id without
 * writing a row.
 */
package org.cytatec.data.service;

import static java.util.Arrays.asList;
import static org.cytatec.data.dao.DdNote.minScore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.cytatec.TestSettings;
import org.cytatec.data.dao.DdNote;
import org.cytatec.data.dao.DefaultEntityDao;
import org.cytatec.data.jdbc.JdbcDao;
import org.cytatec.page.TailPage;
import org.junit.Before;
import org.junit.Test;

public class EntityServiceTest {

	static JdbcDao jdbc = new JdbcDao(TestSettings.dataSource());
	EntityService<Integer, DdNote, DefaultEntityDao<Integer, DdNote>> service = new EntityService<Integer, DdNote, DefaultEntityDao<Integer, DdNote>>();

	@Before
	public void rebuildTable() {
		service.setEntityDao(DdNote.dao(jdbc));
		service.init();
	}

	@Test
	public void searchConditionFindsAndPages() {
		DdNote.insert(jdbc, "a", "b", "c", "d");
		// A score of 2 and up leaves three rows; page 2 of size 2 holds only id 4, and the total
		// is 3.
		TailPage<DdNote> page = (TailPage<DdNote>) service.pageByCondition(2, 2, true, minScore(2, "asc"));
		assertEquals(asList(4), DdNote.ids(page.getItems()));
		assertEquals(3, page.getTotalItemsCount());
		assertEquals(asList("d", "c", "b"), DdNote.names(service.findByCondition(minScore(2, "desc"))));
		// The first row in ascending order with a score of at least 3 is c.
		assertEquals("c", service.getByCondition(minScore(3, "asc")).getName());
		assertEquals(asList(3, 4), service.findIdsByCondition(minScore(3, "asc")));
		assertEquals(asList("d", "c"), service.findColumnsByCondition(String.class, "name", minScore(3, "desc")));
		// Page 2 of size 1 over ids 3 and 4 holds 4.
		assertEquals(asList(4), service.pageColumnsByCondition(2, 1, true, Integer.class, "id", minScore(3, "asc")).getItems());
	}

	@Test
	public void getByIdOrNewWithoutInsertKeepsTheId() {
		assertEquals(Integer.valueOf(9), service.getByIdOrNew(9, false).getId());
		// No row was written for id 9.
		assertNull(service.getById(9));
	}
}
