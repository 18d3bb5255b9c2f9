/*
 * Checks DefaultReadWriteEntityDao with one master and one slave JdbcDao on two test databases,
 * both tables rebuilt before each test. Rows inserted straight into one database reveal which side
 * each dao call uses.
 */
package org.cytatec.data.dao;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import org.cytatec.TestSettings;
import org.cytatec.data.jdbc.JdbcDao;
import org.cytatec.data.sql.wrap.WhereWrap;
import org.cytatec.page.TailPage;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.datasource.DelegatingDataSource;

public class ReadWriteEntityDaoTest {

	static JdbcDao master = new JdbcDao(TestSettings.dataSource());
	static JdbcDao slave = new JdbcDao(TestSettings.slaveDataSource());
	DefaultReadWriteEntityDao<Integer, DdNote> dao = new DefaultReadWriteEntityDao<Integer, DdNote>(DdNote.class);

	@Before
	public void rebuildTables() {
		dao.setMasterJdbcDao(master);
		dao.setSlaveJdbcDao(slave);
		// init runs after both JdbcDaos are set and before rebuildSchema is called on the dao.
		dao.init();
		dao.rebuildSchema(DdNote.class);
		// The slave table is rebuilt directly on the slave JdbcDao.
		slave.rebuildSchema(DdNote.class);
	}

	@Test
	public void writesGoToTheMasterAndReadsToTheSlave() {
		dao.insert(new DdNote("m", 1));
		assertEquals("m", master.getById(DdNote.class, 1).getName());
		// The insert reached only the master.
		assertEquals(0, slave.queryAll(DdNote.class).size());

		DdNote.insert(slave, "s1", "s2");
		// Both databases now hold an id 1, "m" on the master and "s1" on the slave, so getById
		// answering "m" shows it reads the master.
		assertEquals("m", dao.getById(1).getName());
		assertEquals(asList("s1", "s2"), DdNote.names(dao.findAll()));
		assertEquals(asList("s2"), DdNote.names(dao.findModels("score = ?", 2)));
		// findByIds answers "s1" for id 1, so it reads the slave, as do the finds around it.
		assertEquals("s1", dao.findByIds(asList(1)).get(0).getName());
		assertEquals("s2", dao.getModel(new WhereWrap().wEqual("score", 2)).getName());
		// Page 1 of size 1 over score > 0 on the slave holds s1, and the total counts both slave
		// rows.
		TailPage<DdNote> page = (TailPage<DdNote>) dao.pageFindModels("score > ?", 1, 1, true, 0);
		assertEquals(asList("s1"), DdNote.names(page.getItems()));
		assertEquals(2, page.getTotalItemsCount());

		// a master on a pool other than commons-dbcp, with the dialect named; no total asked for
		dao.setMasterJdbcDao(new JdbcDao(new DelegatingDataSource(TestSettings.dataSource()), "mysql"));
		// Replacing the master leaves reads on the slave: page 2 of size 1 is s2, and the total is
		// 0 because it was not asked for.
		page = (TailPage<DdNote>) dao.pageModels(2, 1, false, "score > ?", 0);
		assertEquals(asList("s2"), DdNote.names(page.getItems()));
		assertEquals(0, page.getTotalItemsCount());
		// The score column of that same page is 2.
		assertEquals(asList(2), dao.pageColumns(Integer.class, 2, 1, false, "score", "score > ?", 0).getItems());
	}
}
