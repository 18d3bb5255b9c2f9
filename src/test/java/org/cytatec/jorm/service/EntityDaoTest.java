/*
 * Exercises CommonEntityDao on the master: init creating the table, inserts and updates, finders
 * and counters, deletes, a begin key for generated ids, paged queries, find-or-create by ids and
 * the errors for a missing id. @Before drops js_item when it exists and runs init again, so each
 * test gets a new table with ids from 1.
 */
package org.cytatec.jorm.service;

import static java.util.Arrays.asList;
import static org.cytatec.jorm.service.JsItem.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.cytatec.TestSettings;
import org.cytatec.exception.SmthDataAccessException;
import org.cytatec.exception.SmthExceptionDict;
import org.cytatec.jorm.jdbc.JdbcDao;
import org.cytatec.jorm.query.WhereQuery;
import org.cytatec.page.TailPage;
import org.junit.Before;
import org.junit.Test;

public class EntityDaoTest {

	static JdbcDao jdbc = JsItem.master();
	CommonEntityDao<Integer, JsItem> dao = new CommonEntityDao<Integer, JsItem>(JsItem.class);

	@Before
	public void newTable() {
		if (jdbc.isTableExist(JsItem.class)) {
			jdbc.dropTable(JsItem.class);
		}
		dao.setJdbcDao(jdbc);
		dao.init();
	}

	@Test
	public void initCreatesTableThenCrudAndFinders() {
		assertTrue(jdbc.isTableExist(JsItem.class));
		JsItem a = dao.insert(new JsItem("a", 1, 1));
		dao.insertAll(asList(new JsItem("b", 2, 1), new JsItem("c", 3, 2)));
		a.setName("a2");
		assertEquals(1, dao.update(a));
		assertEquals("a2", dao.getById(1).getName());
		assertEquals(asList(1, 2), dao.findIds("kind = ?", 1));
		// findIds(2, false) takes two ids in descending order, 3 and 2; rows a and b are the kind
		// 1 rows above.
		assertEquals(asList(3, 2), dao.findIds(2, false));
		assertEquals(2, dao.countModels("kind = ?", 1));
		assertEquals("c", dao.getLastModel().getName());
		assertEquals("b", dao.getModel("amount = ?", 2).getName());
		assertEquals(Integer.valueOf(3), dao.getColumn(Integer.class, "amount", "id = ?", 3));
		assertEquals(asList(1, 2), ids(dao.findByIds(asList(1, 2))));
		assertTrue(dao.deleteById(1));
		assertNull(dao.getById(1));
		assertEquals(1, dao.deleteModels("kind = ?", 2));
		assertEquals(asList(2), ids(dao.findAll()));
	}

	@Test
	public void beginKeyAndPages() {
		// With begin key 100 the five inserts get ids 101 to 105.
		dao.setBeginKey(100, true, JsItem.class);
		for (int i = 1; i <= 5; i++) {
			dao.insert(new JsItem("n" + i, i, 1));
		}
		assertEquals(asList(101, 102, 103, 104, 105), ids(dao.findAll()));

		// The arguments after the SQL are page 2, size 2 and the parameter 1: amount > 1 matches
		// ids 102 to 105, a total of 4, and page 2 holds 104 and 105.
		TailPage<JsItem> page = dao.pageFindModels("amount > ? order by id", 2, 2, 1);
		assertEquals(4, page.getTotalItemsCount());
		assertEquals(asList(104, 105), ids(page.getItems()));

		// Page 2 of size 2 renders as limit 2,2, an offset of 2; amount >= 2 in descending order
		// gives 105 to 102, so the page holds 103 and 102.
		WhereQuery query = new WhereQuery(2, 2) {
			public String getSql() {
				return "amount >= ? order by id desc";
			}

			public List sqlParams() {
				return asList(2);
			}
		};
		assertEquals("amount >= ? order by id desc limit 2,2", query.getSql(true));
		page = dao.pageFindModels(query);
		assertEquals(4, page.getTotalItemsCount());
		assertEquals(asList(103, 102), ids(page.getItems()));
	}

	@Test
	public void orNewByIdSetAndCopy() throws Exception {
		JsItem a = dao.insert(new JsItem("a", 1, 1));
		// Id 1 exists and 50 does not, so 50 is created and stays in the table; the result is in
		// ascending id order, not the set's order 50, 1.
		List<JsItem> got = dao.findByIdsOrNew(new LinkedHashSet<Integer>(asList(50, 1)));
		assertEquals(asList(1, 50), ids(got));
		assertEquals(asList(1, 50), ids(dao.findAll()));

		JsItem copy = new JsItem();
		dao.copyProperties(a, copy);
		assertEquals("a", copy.getName());
	}

	@Test
	public void missingIdsAndEmptyLists() {
		try {
			// With the flag true a missing id throws, carrying the given message and code.
			dao.getById(true, "no item", "E1", 9);
			fail();
		} catch (SmthDataAccessException e) {
			assertEquals("no item", e.getMessage());
			assertEquals("E1", e.getCode());
		}
		try {
			// The dictionary form sets the code to the entry's name.
			dao.getById(true, SmthExceptionDict.ModelNullException, 9);
			fail();
		} catch (SmthDataAccessException e) {
			assertEquals("ModelNullException", e.getCode());
		}
		// With the flag false the same miss returns null.
		assertNull(dao.getById(false, "no item", "E1", 9));

		// A DAO on a missing database and never initialised: empty lists and sets still give empty
		// results, and isTableExist reports false rather than throwing.
		CommonEntityDao<Integer, JsItem> offline = new CommonEntityDao<Integer, JsItem>(JsItem.class);
		offline.setJdbcDao(new JdbcDao(TestSettings.dataSource("js_no_such_db")));
		assertTrue(offline.findByIds(Collections.<Integer>emptyList()).isEmpty());
		assertTrue(offline.findByIds(Collections.<Integer>emptySet()).isEmpty());
		assertFalse(offline.getJdbcDao().isTableExist(JsItem.class));
	}
}
