/*
 * Tests model classes built from extensions. DmHiddenCu registers one more extension after the
 * hidden and create/update ones it inherits and logs what that extension sees on each hook; the
 * test then checks that the stamps were already set and that the hidden flag and both times
 * survive a reload. A second test runs an int tree model through DefaultEntityDao to check its key
 * class and an id lookup.
 */
package org.cytatec.data.domain.extend.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.cytatec.TestSettings;
import org.cytatec.data.dao.DefaultEntityDao;
import org.cytatec.data.domain.extend.support.IntTreeModel;
import org.cytatec.data.domain.extension.AbstractExtension;
import org.cytatec.data.jdbc.JdbcDao;
import org.junit.BeforeClass;
import org.junit.Test;

public class ExtendModelTest {
	@Entity
	@Table(name = "dm_hidden_cu")
	public static class DmHiddenCu extends HiddenCreateUpdateModel<Integer> {
		/**
		 * Kept out of the table; it only collects hook results for the assertion.
		 */
		@Transient
		List<String> log = new ArrayList<String>();

		/** Registered after the two extensions, so it sees their stamps. */
		public DmHiddenCu() {
			registExtension(new AbstractExtension() {
				public void preInsert() { log.add("insert " + (createUpdateExtension.getCreatetime() > 0)); }
				public void preUpdate() { log.add("update " + (createUpdateExtension.getUpdatetime() > 0)); }
			});
		}

		public Class<Integer> getKeyClass() { return Integer.class; }
		public void clear() {}
	}

	@Entity
	@Table(name = "dm_tree")
	public static class DmTree extends IntTreeModel {
	}

	static JdbcDao dao;

	@BeforeClass
	public static void schema() {
		dao = new JdbcDao(TestSettings.dataSource());
		dao.rebuildSchema(DmHiddenCu.class, DmTree.class);
	}

	@Test
	public void extensionHooksInOrderAndFieldsRoundTrip() {
		DmHiddenCu m = new DmHiddenCu();
		m.hiddenExtension.setHidden(true);
		dao.insert(m);
		dao.updateModelById(m);
		// Both hooks report true, so the create and update times were already set when the later
		// extension ran.
		assertEquals(Arrays.asList("insert true", "update true"), m.log);
		// A hand-set update time is overwritten on the next update by id, so it ends above 1.
		m.createUpdateExtension.setUpdatetime(1);
		dao.updateModelById(m);
		assertTrue(m.createUpdateExtension.getUpdatetime() > 1);

		DmHiddenCu got = dao.getById(DmHiddenCu.class, m.getId());
		assertTrue(got.hiddenExtension.isHidden());
		assertEquals(m.createUpdateExtension.getCreatetime(), got.createUpdateExtension.getCreatetime());
		assertEquals(m.createUpdateExtension.getUpdatetime(), got.createUpdateExtension.getUpdatetime());
	}

	@Test
	public void intTreeKeyClassThroughEntityDao() {
		DefaultEntityDao<Integer, DmTree> treeDao = new DefaultEntityDao<Integer, DmTree>(DmTree.class);
		treeDao.setJdbcDao(dao);
		assertEquals(Integer.class, treeDao.getKeyClass());
		DmTree t = treeDao.insert(new DmTree());
		// getId runs the where text with the id as its parameter and returns the matching row's
		// id.
		assertEquals(t.getId(), treeDao.getId("id=?", t.getId()));
	}
}
