/*
 * Checks a read-write cacheable model service that writes through the master JdbcDao, pages
 * through the slave and caches reads of single rows. The @Before method wires both DAOs and a
 * fresh CacheService before init, then empties both tables, so each test starts without rows or
 * cached entries. The second test reruns the eviction check on an EntityCacheableModelService
 * wired to the master only.
 */
package org.cytatec.jorm.modelservice;

import static java.util.Arrays.asList;
import static org.cytatec.jorm.service.JsItem.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.cytatec.cache.CacheService;
import org.cytatec.jorm.jdbc.JdbcDao;
import org.cytatec.jorm.service.JsItem;
import org.cytatec.page.TailPage;
import org.junit.Before;
import org.junit.Test;

public class ReadWriteCacheableEntityModelServiceTest {

	static JdbcDao master = JsItem.master();
	static JdbcDao slave = JsItem.slave();

	static class Items extends ReadWriteCacheableEntityModelService<Integer, JsItem> {
		Items() {
			super(JsItem.class);
		}
	}

	static class PlainItems extends EntityCacheableModelService<Integer, JsItem> {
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
	public void createsOnMasterPagesOnSlaveAndEvictsOnDelete() {
		JsItem created = service.getOrCreateById(7);
		assertEquals(Integer.valueOf(7), master.getById(JsItem.class, 7).getId());
		slave.insertAll(asList(new JsItem("s1", 1, 1), new JsItem("s2", 1, 1), new JsItem("s3", 1, 1)));

		// Page 1 of size 2 in descending id order over the slave's rows 1 to 3 gives a total of 3
		// and ids 3 and 2; the master's row 7 is not counted.
		TailPage<JsItem> tail = service.findAllTail(false, 1, 2);
		assertEquals(3, tail.getTotalItemsCount());
		assertEquals(asList(3, 2), ids(tail.getItems()));

		assertEquals(Integer.valueOf(7), service.getById(7).getId());
		service.delete(created);
		assertNull(service.getById(7));
	}

	@Test
	public void deletesByIdAndByIdsEvictTheCachedEntries() {
		JsItem.assertDeletesEvict(service);
		PlainItems plain = new PlainItems();
		plain.setJdbcDao(master);
		plain.setCacheService(new CacheService());
		plain.init();
		JsItem.emptyTable(master);
		JsItem.assertDeletesEvict(plain);
	}
}
