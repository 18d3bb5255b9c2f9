/*
 * Tests that EntityCacheableService answers reads from its cache and drops entries on writes. Rows
 * are changed behind its back with plain SQL, so a read that still shows the old name proves it
 * came from the cache. Before each test, the DdNote DAO and a fresh CacheService are set, and then
 * init runs.
 */
package org.cytatec.data.service;

import static java.util.Arrays.asList;
import static org.cytatec.data.dao.DdNote.ids;
import static org.cytatec.data.dao.DdNote.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.cytatec.TestSettings;
import org.cytatec.cache.CacheService;
import org.cytatec.data.dao.DdNote;
import org.cytatec.data.dao.DefaultEntityDao;
import org.cytatec.data.jdbc.JdbcDao;
import org.junit.Before;
import org.junit.Test;

public class EntityCacheableServiceTest {

	static JdbcDao jdbc = new JdbcDao(TestSettings.dataSource());
	EntityCacheableService<Integer, DdNote, DefaultEntityDao<Integer, DdNote>> service = new EntityCacheableService<Integer, DdNote, DefaultEntityDao<Integer, DdNote>>();

	@Before
	public void rebuildTable() {
		service.setEntityDao(DdNote.dao(jdbc));
		service.setCacheService(new CacheService());
		service.init();
	}

	/**
	 * Writes straight to the table, bypassing the service and its cache.
	 */
	static void renameBehind(int id, String name) {
		jdbc.update("update dd_note set name = ? where id = ?", name, id);
	}

	@Test
	public void readsComeFromTheCacheAndWritesEvictIt() {
		DdNote a = service.insert(new DdNote("a", 1));
		renameBehind(1, "behind");
		// Still a, because the entity was cached when it was inserted.
		assertEquals("a", service.getById(1).getName());
		a.setName("a2");
		// After the update, the service reads a2, not the earlier cached a.
		service.update(a);
		assertEquals("a2", service.getById(1).getName());

		service.insert(new DdNote("b", 2));
		service.delete(a);
		service.deleteById(2);
		assertNull(service.getById(1));
		assertNull(service.getById(2));
	}

	@Test
	public void listReadsGoThroughTheCacheInIdOrder() {
		DdNote.insert(jdbc, "a", "b", "c", "d");
		service.getById(3);
		service.getById(1);
		renameBehind(3, "behind");
		// The missing id 9 is dropped and the order of the requested ids is kept. Id 3 still reads
		// c from the cache, although its row was renamed.
		List<DdNote> found = service.findByIds(asList(4, 3, 9, 2, 1));
		assertEquals(asList(4, 3, 2, 1), ids(found));
		assertEquals(asList("d", "c", "b", "a"), names(found));
		// Row 4 was cached by findByIds, so the condition query still returns d after this rename.
		renameBehind(4, "behind");
		assertEquals(asList("d", "c", "b"), names(service.findByCondition(DdNote.minScore(2, "desc"))));
	}
}
