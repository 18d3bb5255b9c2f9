/*
 * Exercises the base model classes against real tables. Each nested entity extends one model base
 * class, and the class-level setup rebuilds all three tables once through a shared JdbcDao. The
 * tests then save, insert and reload rows to check the new and id-modified flags, the update
 * stamp, the id key and the relation ids.
 */
package org.cytatec.data.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.cytatec.TestSettings;
import org.cytatec.data.domain.ext.BothRelationModel;
import org.cytatec.data.domain.ext.IdKeyModel;
import org.cytatec.data.domain.ext.UpdateTimeModel;
import org.cytatec.data.jdbc.JdbcDao;
import org.junit.BeforeClass;
import org.junit.Test;

public class BaseModelTest {
	@Entity
	@Table(name = "dm_time")
	public static class DmTime extends UpdateTimeModel<Integer> {
		public Class<Integer> getKeyClass() { return Integer.class; }
		public void clear() {}
	}

	@Entity
	@Table(name = "dm_idkey")
	public static class DmKey extends IdKeyModel<Long> {
		public Class<Long> getKeyClass() { return Long.class; }
		public void clear() {}
	}

	@Entity
	@Table(name = "dm_relation")
	public static class DmRelation extends BothRelationModel<Integer, Integer, Integer> {
		public Class<Integer> getKeyClass() { return Integer.class; }
		public void clear() {}
	}

	static JdbcDao dao;

	/**
	 * Runs once for the whole class, so rows from one test stay in the tables for the other; each
	 * test only looks up rows by its own ids.
	 */
	@BeforeClass
	public static void schema() {
		dao = new JdbcDao(TestSettings.dataSource());
		dao.rebuildSchema(DmTime.class, DmKey.class, DmRelation.class);
	}

	@Test
	public void saveLoadAndStampOnUpdate() {
		DmTime t = new DmTime();
		assertTrue(t.isNew());
		assertFalse(t.isIdModified());
		dao.save(t);
		assertFalse(t.isNew());
		assertTrue(t.isIdModified());
		assertNotNull(t.getId());
		// A first save of a new model inserts it, and the insert leaves the update time at zero.
		assertEquals(0, t.getUpdatetime());

		DmTime got = dao.getById(DmTime.class, t.getId());
		assertEquals(t.getId(), got.getId());
		assertFalse(got.isNew());
		// Saving a loaded, non-new model takes the update path, which sets a positive update time
		// that is also written to the row.
		dao.save(got);
		assertTrue(got.getUpdatetime() > 0);
		assertEquals(got.getUpdatetime(), dao.getById(DmTime.class, t.getId()).getUpdatetime());
		// A stamp set by the caller is replaced on the next save, so it ends above 1.
		got.setUpdatetime(1);
		dao.save(got);
		assertTrue(got.getUpdatetime() > 1);
	}

	@Test
	public void idKeyOnUpdateAndCreateTimeOnInsert() {
		DmKey k = new DmKey();
		dao.insert(k);
		String key = k.getIdkey();
		assertFalse(key.isEmpty());
		assertEquals(key, dao.getById(DmKey.class, k.getId()).getIdkey());
		// An update by id keeps the id key that the insert set.
		dao.updateModelById(k);
		assertEquals(key, dao.getById(DmKey.class, k.getId()).getIdkey());

		DmRelation r = new DmRelation();
		r.setOneId(4);
		r.setTwoId(5);
		dao.insert(r);
		DmRelation got = dao.getById(DmRelation.class, r.getId());
		// The relation gets a create time on insert, but its update time stays at zero.
		assertTrue(got.getCreatetime() > 0);
		assertEquals(0, got.getUpdatetime());
		assertEquals("4 5", got.getOneId() + " " + got.getTwoId());
	}
}
