/*
 * Checks that CommonReadWriteEntityDao inserts on the master and answers finders from the slave,
 * and that rebuildSchema creates the name index on the master. @Before runs init and then gives
 * both tables an empty start.
 */
package org.cytatec.jorm.service;

import static java.util.Arrays.asList;
import static org.cytatec.jorm.service.JsItem.ids;
import static org.junit.Assert.assertEquals;

import org.cytatec.jorm.jdbc.JdbcDao;
import org.junit.Before;
import org.junit.Test;

public class ReadWriteEntityDaoTest {

	static JdbcDao master = JsItem.master();
	static JdbcDao slave = JsItem.slave();
	CommonReadWriteEntityDao<Integer, JsItem> dao = new CommonReadWriteEntityDao<Integer, JsItem>(JsItem.class);

	@Before
	public void emptyTables() {
		dao.setMasterDao(master);
		dao.setSlaveJdbcDao(slave);
		dao.init();
		JsItem.emptyTable(master);
		JsItem.emptyTable(slave);
	}

	@Test
	public void writesGoToMasterAndFindsToSlave() {
		dao.insert(new JsItem("m", 1, 1));
		assertEquals("m", master.getById(JsItem.class, 1).getName());
		assertEquals(0, slave.count(JsItem.class, "1=1"));

		slave.insertAll(asList(new JsItem("s1", 1, 1), new JsItem("s2", 1, 1)));
		// getById reads the master's row m, while findUnique for the same id returns the slave's
		// s1.
		assertEquals("m", dao.getById(1).getName());
		assertEquals("s1", dao.findUnique("id = ?", 1).getName());
		// Counts and id lists reflect the slave's two rows, not the master's one.
		assertEquals(2, dao.countModels("kind = ?", 1));
		assertEquals(asList(2, 1), dao.findIds(5, false));
		assertEquals(asList(1, 2), ids(dao.findAll()));
	}

	@Test
	public void rebuildSchemaIndexesTheMaster() {
		dao.rebuildSchema(JsItem.class);
		// One matching row in information_schema.statistics means the index exists on the master.
		assertEquals(Integer.valueOf(1), master.queryForObject("select count(*) from information_schema.statistics"
				+ " where table_schema = database() and table_name = ? and index_name = ?",
				Integer.class, "js_item", "js_item_name_idx"));
	}
}
