/*
 * Runs DefaultEntityDao and BaseEntityDao against the test database through one shared JdbcDao.
 * JUnit builds a new instance per test, so the dao field calls DdNote.dao again and each test
 * starts on a rebuilt table with ids from 1. The assertions pin down id order, paging and totals
 * for where strings, Query, WhereWrap and EntityQuery.
 */
package org.cytatec.data.dao;

import static java.util.Arrays.asList;
import static org.cytatec.data.dao.DdNote.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.cytatec.TestSettings;
import org.cytatec.data.jdbc.JdbcDao;
import org.cytatec.data.jdbc.Query;
import org.cytatec.data.sql.EntityQuery;
import org.cytatec.data.sql.item.OrderType;
import org.cytatec.data.sql.wrap.WhereWrap;
import org.cytatec.jorm.jdbc.EntityEventCallback;
import org.cytatec.jorm.jdbc.Event;
import org.cytatec.page.TailPage;
import org.junit.Test;
import org.springframework.jdbc.datasource.DelegatingDataSource;

public class EntityDaoTest {

	static JdbcDao jdbc = new JdbcDao(TestSettings.dataSource());
	DefaultEntityDao<Integer, DdNote> dao = DdNote.dao(jdbc);

	@Test
	public void crudByIdPassesJdbcEventsToTheCallback() {
		final List<Event> events = new ArrayList<Event>();
		// The callback only records events; batch events are ignored.
		dao.setEntityEventCallback(new EntityEventCallback() {
			public <T> void invokeEvent(T t, Event event) { events.add(event); }
			public <T> void batchInvokeEvent(Collection<T> entities, Event event) { }
		});
		DdNote a = dao.insert(new DdNote("a", 1));
		assertEquals(Integer.valueOf(1), a.getId());
		a.setScore(5);
		assertEquals(1, dao.update(a));
		assertEquals(5, dao.getById(1).getScore());
		DdNote b = dao.save(new DdNote("b", 2));
		b.setName("b2");
		dao.save(b);
		assertEquals(asList("a", "b2"), DdNote.names(dao.findAll()));
		// getByIdOrNew for a missing id returns a note with that id, and the next findAll shows it
		// stored as row 7.
		assertEquals(Integer.valueOf(7), dao.getByIdOrNew(7).getId());
		assertEquals(asList(1, 2, 7), ids(dao.findAll()));

		assertEquals(1, dao.delete(a));
		assertEquals(2, dao.deleteByIds(asList(2, 7)));
		assertEquals(0, dao.findAll().size());
		// The list holds no insert events; the two update pairs come from update(a) and the second
		// save(b), and the one delete pair from delete(a).
		assertEquals(asList(Event.PreUpdate, Event.PostUpdate, Event.PreUpdate, Event.PostUpdate, Event.PreDelete,
				Event.PostDelete), events);
	}

	@Test
	public void findsByWhereStringQueryWhereWrapAndEntityQuery() {
		DdNote.insert(jdbc, "a", "b", "c", "d");
		// Notes a to d have scores 1 to 4, so score > 2 matches ids 3 and 4.
		assertEquals(asList(3, 4), ids(dao.findModels("score > ?", 2)));
		assertEquals("b", dao.getModel("name = ?", "b").getName());
		assertEquals(asList(1, 2), dao.findIds(Integer.class, "score < ?", 3));
		assertEquals(asList("c", "d"), dao.findColumns(String.class, "name", "score > ?", 2));

		Query query = Query.create().whereMoreThan("score", 2).whereNotEqual("name", "c").o("id", OrderType.DESC);
		assertEquals(asList(4, 2), ids(dao.findModels(query)));
		assertEquals("d", dao.getModel(query).getName());
		assertEquals(asList("a", "d"), DdNote.names(dao.findModels(Query.create().whereIn("name", "a", "d"))));

		assertEquals(asList(2, 3), ids(dao.findModels(new WhereWrap().wIn("name", "b", "c"))));
		assertEquals("a", dao.getModel(new WhereWrap().wEqual("score", 1)).getName());

		assertEquals(asList(4, 3, 2), ids(dao.findModels(new EntityQuery(DdNote.class).wMoreThan("score", 1).o("id", OrderType.DESC))));
		// score > 1 ordered by id gives ids 2, 3, 4; page 2 of size 2 holds only id 4, and the
		// total counts all 3 matches.
		TailPage<DdNote> page = (TailPage<DdNote>) dao.findPageModels(new EntityQuery(DdNote.class).wMoreThan("score", 1).o("id").page(2, 2, true));
		assertEquals(asList(4), ids(page.getItems()));
		assertEquals(3, page.getTotalItemsCount());
	}

	@Test
	public void countsByWhereStringAndQuery() {
		DdNote.insert(jdbc, "a", "b", "c");
		// Scores are 1, 2, 3, so two rows exceed 1.
		assertEquals(2, dao.count("score > ?", 1));
		assertEquals(1, dao.count(Query.create().whereEqual("name", "c")));
		assertEquals(0, dao.count("score > ?", 9));
	}

	@Test
	public void pageModelsGivesThePageAndTheTotal() {
		DdNote.insert(jdbc, "a", "b", "c", "d", "e");
		// score > 1 matches ids 2 to 5; page 2 of size 2 is ids 4 and 5, and the total is 4.
		TailPage<DdNote> page = (TailPage<DdNote>) dao.pageModels(2, 2, true, "score > ? order by id", 1);
		assertEquals(asList(4, 5), ids(page.getItems()));
		assertEquals(4, page.getTotalItemsCount());
		// pageFindModels takes the where first, then page number, page size, count flag and
		// params.
		page = (TailPage<DdNote>) dao.pageFindModels("score > ? order by id", 2, 2, true, 1);
		assertEquals(asList(4, 5), ids(page.getItems()));
		assertEquals(4, page.getTotalItemsCount());
		// Page number 0 returns the same rows as page 1.
		assertEquals(asList(2, 3), ids(dao.pageModels(0, 2, true, "score > ? order by id", 1).getItems()));
		// score > 2 in descending id order is 5, 4, 3, which fits one page of 3.
		assertEquals(asList(5, 4, 3), ids(dao.pageModels(1, 3, true, Query.create().whereMoreThan("score", 2).o("id", OrderType.DESC)).getItems()));

		// a pool other than commons-dbcp, with the dialect named; no total asked for
		dao.setJdbcDao(new JdbcDao(new DelegatingDataSource(TestSettings.dataSource()), "mysql"));
		page = (TailPage<DdNote>) dao.pageModels(2, 2, false, "score > ? order by id", 1);
		assertEquals(asList(4, 5), ids(page.getItems()));
		// With the total not asked for, getTotalItemsCount reports 0.
		assertEquals(0, page.getTotalItemsCount());
		assertEquals(asList(4, 5), dao.pageColumns(Integer.class, 2, 2, false, "id", "score > ? order by id", 1).getItems());
	}

	@Test
	public void baseDaoPagesIds() {
		DdNote.insert(jdbc, "a", "b", "c", "d", "e");
		BaseEntityDao<DdNote> base = new BaseEntityDao<DdNote>(DdNote.class, jdbc);
		TailPage<Integer> page = (TailPage<Integer>) base.pageIds(Integer.class, 2, 2, true, "score > ? order by id", 1);
		assertEquals(asList(4, 5), page.getItems());
		assertEquals(4, page.getTotalItemsCount());
		assertEquals(2, base.pageModels(2, 2, true, "score > ? order by id", 1).getItems().size());
		// Without counting, the base dao's page also reports a total of 0.
		assertEquals(0, ((TailPage<DdNote>) base.pageModels(2, 2, false, "score > ? order by id", 1)).getTotalItemsCount());
	}

	@Test
	public void setBeginKeyMovesTheNextKey() {
		// After this call no row 100 exists and the next insert receives id 101.
		dao.setBeginKey(100, true, DdNote.class);
		assertNull(dao.getById(100));
		assertEquals(Integer.valueOf(101), dao.insert(new DdNote("a", 1)).getId());
	}
}
