/*
 * Checks JdbcDao's schema operations on the jj_tag table. UPDATE creates the table and its index
 * only when missing and keeps existing rows, while CREATE rebuilds the table empty. Truncation
 * empties it, and dropAllIndex removes the index. SQLHelper.buildSchema creates the table on both
 * a master and a slave database.
 */
package org.cytatec.jorm.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.apache.commons.dbcp.BasicDataSource;
import org.cytatec.TestSettings;
import org.cytatec.jorm.jdbc.JjEntities.Tag;
import org.junit.Test;

public class SchemaTest {

	static JdbcDao dao = new JdbcDao(TestSettings.dataSource());

	/**
	 * Checks existence first, so the helper works whether or not the table is there.
	 */
	static void drop(JdbcDao on) {
		if (on.isTableExist(Tag.class)) {
			on.dropTable(Tag.class);
		}
	}

	/**
	 * The key is set by hand, as Tag's id is not generated. The name is "n" followed by the code.
	 */
	static void insertTag(String code) {
		Tag tag = new Tag();
		tag.setCode(code);
		tag.setName("n" + code);
		dao.insert(tag);
	}

	@Test
	public void updateCreatesOnlyAMissingTableAndCreateRecreates() {
		drop(dao);
		assertFalse(dao.isTableExist(Tag.class));
		dao.updateSchema(Tag.class, SchemaUpdateStrategy.UPDATE);
		assertTrue(dao.testIndexExist(Tag.class, "jj_tag_name_idx"));
		insertTag("a");
		// A second UPDATE on an existing table keeps row "a", as the next line shows.
		dao.updateSchema(Tag.class, SchemaUpdateStrategy.UPDATE);
		assertEquals(Arrays.asList("a"), dao.findIds(Tag.class, "1=1"));
		// "b" has no row, so only "a" is returned.
		assertEquals(1, dao.findByIds(Tag.class, Arrays.asList("a", "b"), true).size());
		// CREATE rebuilds the table, which drops its rows and recreates the index.
		dao.updateSchema(Tag.class, SchemaUpdateStrategy.CREATE);
		assertEquals(0, dao.count(Tag.class, "1=1"));
		assertTrue(dao.testIndexExist(Tag.class, "jj_tag_name_idx"));
	}

	@Test
	public void truncateAndDropIndexes() {
		dao.updateSchema(Tag.class, SchemaUpdateStrategy.CREATE);
		insertTag("a");
		dao.truncateTable(Tag.class);
		assertEquals(0, dao.count(Tag.class, "1=1"));
		insertTag("b");
		dao.truncateSchema(Tag.class);
		assertEquals(0, dao.count(Tag.class, "1=1"));
		dao.dropAllIndex(Tag.class);
		// A pool of at most one connection that waits 1000 ms to borrow. The second call can get a
		// connection only if the first gave its connection back; otherwise it waits and then
		// fails.
		BasicDataSource one = TestSettings.dataSource();
		one.setMaxActive(1);
		one.setMaxWait(1000);
		JdbcDao onOne = new JdbcDao(one);
		assertFalse(onOne.testIndexExist(Tag.class, "jj_tag_name_idx"));
		assertFalse(onOne.testIndexExist(Tag.class, "jj_tag_name_idx"));
	}

	@Test
	public void buildSchemaOnTwoDatabases() {
		BasicDataSource master = TestSettings.dataSource();
		JdbcDao slave = new JdbcDao(TestSettings.slaveDataSource());
		drop(dao);
		drop(slave);
		// Takes the driver, user, password and master URL, then the slave URL, and creates the
		// table on each.
		SQLHelper.buildSchema(Tag.class, master.getDriverClassName(), master.getUsername(), master.getPassword(),
				master.getUrl(), TestSettings.slaveDataSource().getUrl());
		assertTrue(dao.isTableExist(Tag.class));
		assertTrue(slave.isTableExist(Tag.class));
	}
}
