/*
 * Checks that a cached entity service answers reads from cached copies and keeps them current on
 * its own writes. renameBehind edits a row in plain SQL past the service, so an old name read back
 * shows that the value came from the cache. @Before wires a CommonEntityDao and a new
 * CacheService, then truncates js_item so ids restart at 1.
 */
package org.cytatec.jorm.service;

import static java.util.Arrays.asList;
import static org.cytatec.jorm.service.JsItem.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.cytatec.TestSettings;
import org.cytatec.cache.Cache;
import org.cytatec.cache.CacheService;
import org.cytatec.jorm.jdbc.JdbcDao;
import org.cytatec.page.TailPage;
import org.junit.Before;
import org.junit.Test;

public class EntityCacheableServiceTest {

	static JdbcDao jdbc = JsItem.master();

	static class CachedItems extends EntityCacheableService<Integer, JsItem, CommonEntityDao<Integer, JsItem>> {
	}

	CachedItems service = new CachedItems();

	@Before
	public void emptyTable() {
		CommonEntityDao<Integer, JsItem> dao = new CommonEntityDao<Integer, JsItem>(JsItem.class);
		dao.setJdbcDao(jdbc);
		dao.init();
		service.setEntityDao(dao);
		service.setCacheService(new CacheService());
		service.init();
		jdbc.truncateTable(JsItem.class);
	}

	static void renameBehind(int id, String name) {
		jdbc.update("update js_item set name = ? where id = ?", name, id);
	}

	@Test
	public void readsComeFromCacheAndWritesKeepItCurrent() {
		JsItem a = service.insert(new JsItem("a", 1, 1));
		service.getById(1);
		renameBehind(1, "behind");
		// The copy cached by the getById above still says a, not the renamed value.
		assertEquals("a", service.getById(1).getName());

		a.setName("a2");
		service.update(a);
		renameBehind(1, "behind again");
		// update refreshed the cached copy, so the later rename behind it is not seen.
		assertEquals("a2", service.getById(1).getName());
		service.updateFeild("kind", 2, "kind = ?", 1);
		assertEquals(Integer.valueOf(2), service.getById(1).getKind());

		service.delete(a);
		assertNull(service.getById(1));
	}

	@Test
	public void findByIdsKeepsOrderAcrossCachedAndUncached() {
		service.insertAll(asList(new JsItem("a", 1, 1), new JsItem("b", 1, 1), new JsItem("c", 1, 1), new JsItem("d", 1, 1)));
		service.getById(3);
		service.getById(1);
		renameBehind(3, "behind");
		// Ids come back in the asked order, cached or not, and the missing id 9 is left out; id 3
		// keeps its cached name c.
		List<JsItem> found = service.findByIds(asList(4, 3, 9, 2, 1));
		assertEquals(asList(4, 3, 2, 1), ids(found));
		assertEquals("c", found.get(1).getName());
		renameBehind(4, "behind");
		// findByIds cached id 4 when it loaded it, so this rename is not seen either.
		assertEquals("d", service.getById(4).getName());
		service.setUseCache(false);
		assertEquals(asList(4, 2, 1), ids(service.findByIds(asList(4, 9, 2, 1))));
	}

	@Test
	public void findAllPagesOverAllIds() {
		for (int i = 0; i < 5; i++) {
			service.insert(new JsItem("n" + i, i, 1));
		}
		assertEquals(asList(3, 2), ids(service.findAll(false, 2, 2).getItems()));
		// Ascending page 3 of size 2 holds only the fifth row, while the total still counts all 5.
		TailPage<JsItem> tail = service.findAllTail(true, 3, 2);
		assertEquals(5, tail.getTotalItemsCount());
		assertEquals(asList(5), ids(tail.getItems()));
		assertEquals(asList(1, 2), service.findAllIds(true, 1, 2).getItems());
	}

	@Test
	public void helperSendsNoSqlForNoOrCachedIdsAndCachesByRightKey() {
		JdbcDao offline = new JdbcDao(TestSettings.dataSource("js_no_such_db"));
		Cache cache = new CacheService().addCache("js", 10, 60);
		JsItem one = new JsItem("one", 1, 1);
		one.setId(1);
		cache.put("1", one, 60);
		// The JdbcDao here points at a missing database, so these calls pass only because the
		// cached id and the empty list need no query.
		assertEquals(asList(one), EntityCacheHelper.findByIds(true, JsItem.class, offline, cache, asList(1)));
		assertTrue(EntityCacheHelper.findByIds(true, JsItem.class, offline, cache, Collections.<Integer>emptyList()).isEmpty());
		assertTrue(service.findByIds(Collections.<Integer>emptyList()).isEmpty());

		service.insertAll(asList(new JsItem("a", 1, 1), new JsItem("b", 1, 1)));
		// Although the ids are asked as 2, 9, 1, the result holds ids 1 and 2 in that order, and
		// row 2 is then found in the cache under the key "2".
		List<JsItem> fresh = EntityCacheHelper.findByIds1(true, 60, JsItem.class, jdbc, cache, asList(2, 9, 1));
		assertEquals(asList(1, 2), ids(fresh));
		assertEquals(Integer.valueOf(2), ((JsItem) cache.get("2")).getId());
	}
}
