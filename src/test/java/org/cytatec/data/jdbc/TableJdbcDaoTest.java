/*
 * Runs JdbcDao against a real DjItem table that is rebuilt before every test. The tests cover
 * inserts, updates and deletes with each kind of where wrap, and check that writes to a dropped
 * table throw Spring's DataAccessException. They also cover page and column reads, index and
 * truncate DDL, identifier-based saves with their lifecycle events, a key column not named id, and
 * how SmthDataSource picks its dialect from a URL or from a set type.
 */
package org.cytatec.data.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.cytatec.TestSettings;
import org.cytatec.data.dialect.DialectType;
import org.cytatec.data.dialect.HSQLDialect;
import org.cytatec.data.dialect.MySQLDialect;
import org.cytatec.data.sql.EntityQuery;
import org.cytatec.data.sql.wrap.InsertFieldWrap;
import org.cytatec.data.sql.wrap.InsertValueWrap;
import org.cytatec.data.sql.wrap.UpdateFieldWrap;
import org.cytatec.data.sql.wrap.WhereWrap;
import org.cytatec.domain.Identifier;
import org.cytatec.page.Page;
import org.junit.Before;
import org.junit.Test;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.datasource.DelegatingDataSource;

public class TableJdbcDaoTest {

	/**
	 * One DAO per test instance; JUnit creates a new instance for each test.
	 */
	JdbcDao dao = new JdbcDao(TestSettings.dataSource());

	/**
	 * Rebuilding gives each test an empty table, and clearing EVENTS drops hook calls left from
	 * earlier tests.
	 */
	@Before
	public void table() {
		dao.rebuildSchema(DjItem.class);
		DjItem.EVENTS.clear();
	}

	/**
	 * Inserts name and qty and returns the generated key as an int.
	 */
	int insertBack(String name, int qty) {
		return dao.insertBackKey(DjItem.class, new InsertFieldWrap().f("name").f("qty"),
				new InsertValueWrap().v("name", name).v("qty", qty)).intValue();
	}

	DjItem get(int id) {
		return dao.getById(DjItem.class, id);
	}

	@Test
	public void insertUpdateDeleteWithEachWhereKind() {
		int a = insertBack("a", 1);
		// The field wrap maps column name to the value key n.
		assertEquals(1, dao.insert(DjItem.class, new InsertFieldWrap().f("name", "n"), new InsertValueWrap().v("n", "b")));
		// The test relies on consecutive ids, so row b has id a + 1.
		assertEquals(a + 1, dao.queryForObject(Integer.class, "select id from dj_item where name=?", "b").intValue());

		// literal SQL, positional and named where kinds
		assertEquals(1, dao.update(DjItem.class, new UpdateFieldWrap().u("qty", 7), new WhereWrap().wEqual("name", "a")));
		assertEquals(1, dao.update(DjItem.class, new UpdateFieldWrap().u("qty", 8), new WhereWrap().placeholderW("name=?", "b")));
		assertEquals(7, get(a).qty);
		assertEquals(8, get(a + 1).qty);
		// The named-parameter where binds q to 8, which deletes row b.
		assertEquals(1, dao.delete(DjItem.class, new WhereWrap().nameParameterW("qty=:q", Collections.singletonMap("q", 8))));
		assertEquals(1, dao.delete(DjItem.class, new WhereWrap().wIn("id", a)));
		assertEquals(0, dao.queryAll(DjItem.class).size());

		// BaseJdbcDao's own statements
		assertEquals(1, dao.execUpdate("insert into dj_item(name,qty) values(?,?)", "c", 2));
		assertEquals("c", dao.getMap(DjItem.class, "qty=?", 2).get("name"));
		assertEquals(1, dao.queryForListMap("select * from dj_item where qty=?", 2).size());
	}

	@Test
	public void failedWritesThrow() {
		dao.doDropTable(DjItem.class);
		// Each write runs against the dropped table and must throw DataAccessException; a write
		// that returns normally reaches fail().
		for (Runnable write : Arrays.<Runnable>asList(() -> insertBack("a", 1),
				() -> dao.insert(DjItem.class, new InsertFieldWrap().f("name"), new InsertValueWrap().v("name", "a")),
				() -> dao.update(DjItem.class, new UpdateFieldWrap().u("qty", 1), new WhereWrap().wEqual("qty", 2)),
				() -> dao.updateModel(new DjItem("a", 1), new UpdateFieldWrap().u("qty", 1), new WhereWrap().wEqual("qty", 2)),
				() -> dao.updateField(new DjItem("a", 1), new UpdateFieldWrap().u("qty", 1), new WhereWrap()),
				() -> dao.delete(DjItem.class, new WhereWrap().wEqual("qty", 2)))) {
			try {
				write.run();
				fail();
			} catch (DataAccessException expected) {
			}
		}
	}

	@Test
	public void pagesAndColumns() {
		for (int i = 1; i <= 5; i++) {
			insertBack("p" + i, i);
		}
		// Page 2 of size 2 over qty > 1 (rows p2 to p5) holds p4 and p5, and the true flag also
		// counts the total of 4.
		Page<DjItem> page = dao.queryPage(DjItem.class, new WhereWrap().placeholderW("qty > ? order by qty", 1), 2, 2, true);
		assertEquals(4, ((org.cytatec.page.TailPage) page).getTotalItemsCount());
		assertEquals(Arrays.asList("p4", "p5"), Arrays.asList(page.getItems().get(0).name, page.getItems().get(1).name));

		// qty > 2 leaves three rows, so page 2 of size 2 holds only p5.
		EntityQuery query = new EntityQuery(DjItem.class).wMoreThan("qty", 2).o("qty").page(2, 2, true);
		page = dao.queryPage(DjItem.class, query);
		assertEquals(3, ((org.cytatec.page.TailPage) page).getTotalItemsCount());
		assertEquals("p5", page.getItems().get(0).name);
		assertEquals(1, page.getItems().size());

		// qty < 4 matches p1 to p3; page 1 of size 2 gives p1 and p2.
		Page<String> names = dao.queryPageColumn(DjItem.class, String.class, "name", 1, 2, true, "qty < ? order by qty", 4);
		assertEquals(Arrays.asList("p1", "p2"), names.getItems());
		assertEquals(Arrays.asList(3, 4), dao.queryColumn(DjItem.class, Integer.class, "qty", new WhereWrap().wIn("qty", 3, 4)));
		assertEquals("p3", dao.queryForMap(DjItem.class, "qty=?", 3).get("name"));

		// a pool other than commons-dbcp, with the dialect named
		JdbcDao plain = new JdbcDao(new DelegatingDataSource(TestSettings.dataSource()), "mysql");
		assertEquals("p2", plain.queryPage(DjItem.class, 2, 1, false, "*", "1=1 order by qty").getItems().get(0).name);
		assertEquals(Arrays.asList("p2"), plain.queryPageColumn(DjItem.class, String.class, "name", 2, 1, false, "1=1 order by qty").getItems());
	}

	@Test
	public void schemaDdl() throws Exception {
		assertTrue(indexExists());
		// The index declared on DjItem exists after the rebuild; dropping and recreating it are
		// checked through database metadata.
		dao.doDropIndexs(DjItem.class);
		assertFalse(indexExists());
		dao.doCreateIndexs(DjItem.class);
		assertTrue(indexExists());
		insertBack("x", 1);
		dao.doTruncateTable(DjItem.class);
		assertEquals(0, dao.queryAll(DjItem.class).size());
	}

	/**
	 * Looks for dj_idx_name in the driver's index info for dj_item, and closes the connection the
	 * metadata came from whether or not it is found.
	 */
	boolean indexExists() throws Exception {
		java.sql.DatabaseMetaData m = dao.getDatabaseMetaData();
		try {
			ResultSet rs = m.getIndexInfo(null, null, "dj_item", false, true);
			while (rs.next()) {
				if ("dj_idx_name".equals(rs.getString("INDEX_NAME"))) {
					return true;
				}
			}
			return false;
		} finally {
			m.getConnection().close();
		}
	}

	@Test
	public void identifierEntities() {
		DjItem a = dao.insert(new DjItem("a", 1));
		assertNotNull(a.id);
		DjItem b = dao.save(new DjItem("b", 2));
		b.qty = 3;
		dao.save(b);
		assertEquals(3, get(b.id).qty);
		// insert fires PreInsert, the first save of the new item b inserts it, and the second save
		// of b is an update that fires PostUpdate.
		assertEquals(Arrays.asList("PreInsert a", "PreInsert b", "PostUpdate b"), DjItem.EVENTS);

		List<DjItem> both = dao.queryByIds(DjItem.class, Arrays.asList(a.id, b.id));
		assertEquals(2, both.size());
		// An empty id list returns an empty list.
		assertEquals(0, dao.queryByIds(DjItem.class, Collections.emptyList()).size());
		// With no values given for name, page 1 is empty; with a and b, page 2 of size 1 holds one
		// row.
		assertEquals(0, dao.queryPageByColumns(DjItem.class, 1, 1, "name").getItems().size());
		assertEquals(1, dao.queryPageByColumns(DjItem.class, 2, 1, "name", "a", "b").getItems().size());
		assertEquals(2, dao.deleteByIds(DjItem.class, Arrays.asList(a.id, b.id)));
		assertEquals(null, get(a.id));

		// an id column named other than id
		dao.rebuildSchema(DjKey.class);
		DjKey k = new DjKey();
		k.nid = 5;
		k.name = "a";
		dao.insert(k);
		k.name = "b";
		// Updates by id, and only where name is still a, so exactly one row changes.
		assertEquals(1, dao.updateModelByIdAndWhere(k, "name=?", "a"));
		assertEquals(1, dao.deleteById(DjKey.class, 5));
	}

	@Entity
	@Table(name = "dj_key")
	public static class DjKey implements Identifier<Integer> {
		@Id
		Integer nid;
		String name;

		public Integer getNid() { return nid; }
		public void setNid(Integer nid) { this.nid = nid; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Integer getIdentifier() { return nid; }
		public void setIdentifier(Integer nid) { this.nid = nid; }
		/**
		 * Always true, unlike DjItem, which tracks the change.
		 */
		public boolean isIdModified() { return true; }
		public Class<Integer> getKeyClass() { return Integer.class; }
	}

	@Test
	public void dataSourceDialect() {
		// With only a URL set, the dialect follows the URL. Setting a dialect type switches it to
		// HSQL, and buildUrl then builds an HSQL URL from host and database on port 9001.
		SmthDataSource ds = new SmthDataSource();
		ds.setUrl(TestSettings.dbUrl("x"));
		assertTrue(ds.getDialect() instanceof MySQLDialect);
		ds.setDialectType(DialectType.HSQL);
		assertTrue(ds.getDialect() instanceof HSQLDialect);
		assertEquals("jdbc:hsqldb:hsql://h:9001/d", ds.buildUrl("h", "d"));
	}
}
