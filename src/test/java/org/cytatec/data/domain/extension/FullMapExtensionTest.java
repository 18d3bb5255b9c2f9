/*
 * Tests the map extension, which stores typed values, lists, sets, maps and nested collections
 * under string keys. The first test fills a DmMap's extension with each kind, inserts the model,
 * reloads it and reads each kind back. It then edits the reloaded map and checks that clearing
 * every key is written by an update. The second test uses a free-standing extension to check
 * bounded sets that evict from the front or the back, removal by index, and cloning from a
 * subclass.
 */
package org.cytatec.data.domain.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.cytatec.TestSettings;
import org.cytatec.data.domain.extend.model.FullMapModel;
import org.cytatec.data.jdbc.JdbcDao;
import org.junit.Test;

public class FullMapExtensionTest {
	@Entity
	@Table(name = "dm_fullmap")
	public static class DmMap extends FullMapModel<Integer> {
		/**
		 * Gives the test access to the extension the model holds.
		 */
		FullMapExtension ext() { return fullMapExtension; }
		public Class<Integer> getKeyClass() { return Integer.class; }
		public void clear() {}
	}

	public static class SubMap extends FullMapExtension {
	}

	/**
	 * Builds a set from the items given; set equality ignores order, so the helper only shortens
	 * the assertions.
	 */
	static LinkedHashSet<Object> set(Object... items) {
		return new LinkedHashSet<Object>(Arrays.asList(items));
	}

	@Test
	public void typedItemsSurviveSaveAndReload() {
		JdbcDao dao = new JdbcDao(TestSettings.dataSource());
		dao.rebuildSchema(DmMap.class);
		DmMap m = new DmMap();
		FullMapExtension x = m.ext();
		x.put("n", 3);
		// This value is 2^53 + 1, which a double cannot hold exactly, so it only comes back equal
		// if it is stored and read as a long.
		x.put("big", 9007199254740993L);
		x.put("s", "text");
		x.putListItems(Integer.class, "list", 1, 2);
		x.putSetItems(Long.class, "set", 5L, 6L);
		x.putMapItem(String.class, Integer.class, "map", "a", 7);
		x.putKeyIntMapItem(String.class, "byint", 5, "five");
		x.putKeyIntMapItem(String.class, "byint", 6, "six");
		assertEquals("five", x.getKeyIntMapItem(String.class, "byint", 5));
		assertTrue(x.containsKeyIntMapItem(String.class, "byint", 5));
		x.putValueIntMapItem("scores", "x", 7);
		x.putListListItem(Integer.class, "ll", 0, new ArrayList<Integer>(Arrays.asList(1, 2)));
		// Puts 3 at index 2 of the inner list at index 0, turning [1, 2] into [1, 2, 3].
		x.putListListItemItem(Integer.class, "ll", 0, 2, 3);
		assertEquals(Arrays.asList(Arrays.asList(1, 2, 3)), x.getListList(Integer.class, "ll"));
		assertTrue(x.containsListListItem(Integer.class, "ll", 0, Arrays.asList(1, 2, 3)));
		x.putListMapItem(String.class, Integer.class, "lm", 0, new HashMap<String, Integer>());
		x.putListMapItemItem(String.class, Integer.class, "lm", 0, "k", 1);
		assertEquals(1, x.getListMap(String.class, Integer.class, "lm").size());
		x.putMapListItemItem(String.class, Integer.class, "ml", "a", 7);
		// After both calls, the list under key a holds a single 7.
		x.putMapListItemItem(String.class, Integer.class, "ml", "a", 7, true);
		assertEquals(Arrays.asList(7), x.getMapListItem(String.class, Integer.class, "ml", "a"));
		dao.insert(m);

		DmMap got = dao.getById(DmMap.class, m.getId());
		FullMapExtension y = got.ext();
		assertEquals(3, y.getInt("n"));
		assertEquals(9007199254740993L, y.getLong("big"));
		assertEquals("text", y.getString("s"));
		assertEquals(Arrays.asList(1, 2), y.getList(Integer.class, "list"));
		assertEquals(set(5L, 6L), y.getSet(Long.class, "set"));
		assertEquals(Integer.valueOf(7), y.getMapItem(String.class, Integer.class, "map", "a"));
		assertEquals(Integer.valueOf(7), y.getValueIntMap("scores").get("x"));
		// Removing key 5 and adding key 7 leaves two entries, 6 and 7.
		y.removeKeyIntMapItem(String.class, "byint", 5);
		y.putKeyIntMapItem(String.class, "byint", 7, "seven");
		assertFalse(y.containsKeyIntMapItem(String.class, "byint", 5));
		assertEquals("seven", y.getKeyIntMapItem(String.class, "byint", 7));
		assertEquals(2, y.getKeyIntMap(String.class, "byint").size());
		assertTrue(y.containsMapListItemItem(String.class, Integer.class, "ml", "a", 7));
		assertEquals(Integer.valueOf(3), y.getListListItemItem(Integer.class, "ll", 0, 2));

		// Copies the keys first so that removal does not happen while the map's own key set is
		// being walked.
		for (String k : new ArrayList<String>(y.keySet())) {
			y.remove(k);
		}
		assertNull(y.get("n"));
		// The update by id writes the emptied map, so the reloaded model has no n either.
		dao.updateModelById(got);
		assertNull(dao.getById(DmMap.class, m.getId()).ext().get("n"));
	}

	@Test
	public void boundedSetEvictsAndSubclassClones() {
		FullMapExtension x = new FullMapExtension();
		for (String s : new String[] { "a", "b", "c", "d" }) {
			// With room for 3 and first-style removal, adding d drops the oldest item, a.
			x.putSetItem(String.class, "first", s, false, 3, FullMapExtension.REMOVE_STYLE_FIRST);
		}
		assertEquals(set("b", "c", "d"), x.getSet(String.class, "first"));
		// With last-style removal, the newest kept item gives way when the set is full: c is
		// dropped for d, leaving a, b, d.
		x.putSetItems(String.class, "last", false, 3, FullMapExtension.REMOVE_STYLE_LAST, "a", "b", "c", "d");
		assertEquals(set("a", "b", "d"), x.getSet(String.class, "last"));
		// Removes the item at index 1, which is b.
		x.removeSetItem(String.class, "last", 1);
		assertEquals(set("a", "d"), x.getSet(String.class, "last"));

		// Cloning also works when called on a subclass instance.
		assertNotNull(new SubMap().clone(new SubMap()));
	}
}
