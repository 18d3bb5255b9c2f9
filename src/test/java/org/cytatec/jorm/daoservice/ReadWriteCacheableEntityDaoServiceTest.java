/*
 * Checks that ReadWriteCacheableEntityDaoService writes through the master JdbcDao, serves single
 * entities from its cache, and reads lists and pages from the slave. It also checks that deletes
 * by id or by ids evict cached entries, both for it and for EntityCacheableDaoService. Setup gives
 * the service both daos and a cache service, calls init, and then empties both tables.
 */
package org.cytatec.jorm.daoservice;

import static java.util.Arrays.asList;
import static org.cytatec.jorm.service.JsItem.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.cytatec.cache.CacheService;
import org.cytatec.jorm.jdbc.JdbcDao;
import org.cytatec.jorm.service.JsItem;
import org.junit.Before;
import org.junit.Test;

public class ReadWriteCacheableEntityDaoServiceTest {

	static JdbcDao master = JsItem.master();
	static JdbcDao slave = JsItem.slave();

	/**
	 * The subclasses bind the key and entity types and pass JsItem.class to the base constructor.
	 */
	static class Items extends ReadWriteCacheableEntityDaoService<Integer, JsItem> {
		Items() {
			super(JsItem.class);
		}
	}

	static class PlainItems extends EntityCacheableDaoService<Integer, JsItem> {
		PlainItems() {
			super(JsItem.class);
		}
	}

	Items service = new Items();

	@Before
	public void emptyTables() {
		service.setJdbcDao(master);
		service.setSlaveJdbcDao(slave);
		service.setCacheService(new CacheService());
		service.init();
		JsItem.emptyTable(master);
		JsItem.emptyTable(slave);
	}

	@Test
	public void writesToMasterCachedReadsListsFromSlave() {
		assertSame(master, service.getEntityDao().getJdbcDao());
		JsItem a = service.insert(new JsItem("m", 1, 1));
		// The insert reached only master, so slave stays empty.
		assertEquals(0, slave.count(JsItem.class, "1=1"));
		// Slave now has its own ids 1 and 2, named s1 and s2.
		slave.insertAll(asList(new JsItem("s1", 1, 1), new JsItem("s2", 1, 1)));

		// Id 1 returns the master row "m", not slave's "s1".
		assertEquals("m", service.getById(1).getName());
		// Id 2 exists only on slave, so the entity comes from there.
		assertEquals("s2", service.findByIds(asList(2)).get(0).getName());
		assertEquals(asList(1, 2), ids(service.findAll(true, 1, 5).getItems()));
		// The page ids come from slave, yet id 1 shows "m", the cached entity.
		assertEquals("m", service.findAll(true, 1, 5).getItems().get(0).getName());

		a.setName("m2");
		service.update(a);
		// This write bypasses the service and its cache. The read after it still returns "m2",
		// which shows the update refreshed the cache and getById reads from it.
		master.update("update js_item set name = ? where id = ?", "behind", 1);
		assertEquals("m2", service.getById(1).getName());
	}

	@Test
	public void deletesByIdAndByIdsEvictTheCachedEntries() {
		// The same delete-eviction check runs on the read/write service and, below, on the plain
		// cacheable one.
		JsItem.assertDeletesEvict(service);
		PlainItems plain = new PlainItems();
		plain.setJdbcDao(master);
		plain.setCacheService(new CacheService());
		plain.init();
		JsItem.emptyTable(master);
		JsItem.assertDeletesEvict(plain);
	}
}
