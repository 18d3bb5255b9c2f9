/*
 * Exercises JdbcDao against a jj_item table created once per class and truncated before each test.
 * It covers CRUD with JPA lifecycle callbacks, lookups by several ids, finders, paging, grouping,
 * batch writes, enum storage, and the checkNull failure path. Each Item records in its events list
 * the callbacks fired on it, so a test can assert exactly which events a call fired.
 */
package org.cytatec.jorm.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.cytatec.TestSettings;
import org.cytatec.exception.SmthDataAccessException;
import org.cytatec.jorm.jdbc.JjEntities.Item;
import org.cytatec.jorm.jdbc.JjEntities.Level;
import org.cytatec.jorm.jdbc.JjEntities.Status;
import org.cytatec.page.RollPage;
import org.cytatec.page.TailPage;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class JdbcDaoTest {

	static JdbcDao dao;

	@BeforeClass
	public static void createTable() {
		dao = new JdbcDao(TestSettings.dataSource());
		// CREATE builds the table from the Item mapping before any test runs.
		dao.updateSchema(Item.class, SchemaUpdateStrategy.CREATE);
	}

	@Before
	public void empty() {
		// Every test starts on an empty table, so counts and the missing-row checks below depend
		// on no earlier test.
		dao.truncateTable(Item.class);
	}

	static Item insert(String name, int amount, Status status) {
		// Fixes level HIGH and city "rome", so only name, amount and status vary between rows.
		return dao.insert(new Item(name, amount, status, Level.HIGH, "rome"));
	}

	@Test
	public void crudByIdFiresEvents() {
		Item a = insert("a", 1, Status.ON);
		assertNotNull(a.getId());
		// Insert fills the generated id and fires PreInsert and then PostInsert on the object
		// passed in.
		assertEquals(Arrays.asList("PreInsert", "PostInsert"), a.events);
		Item got = dao.getById(Item.class, a.getId());
		assertEquals("a", got.getName());
		assertEquals("rome", got.getAddress().getCity());
		// A loaded object gets only PostLoad. The embedded city is read back into its Address.
		assertEquals(Arrays.asList("PostLoad"), got.events);
		// The trailing field list limits the columns read. name is not among them, so it stays
		// null.
		assertNull(dao.getById(Item.class, a.getId(), "name").getName());

		a.events.clear();
		a.setName("b");
		// updateModel returns the affected row count.
		assertEquals(1, dao.updateModel(a));
		assertEquals(Arrays.asList("PreUpdate", "PostUpdate"), a.events);
		a.setName("not written");
		a.setAmount(7);
		// Only amount (7) is written, so the unsaved name "not written" never reaches the row,
		// which keeps "b".
		dao.updateFeilds(a, "amount");
		// Adds -2 to amount in SQL: 7 - 2 = 5.
		dao.addFieldValue(Item.class, "amount", -2, "id=?", a.getId());
		got = dao.getById(Item.class, a.getId());
		assertEquals("b", got.getName());
		assertEquals(5, got.getAmount());

		a.events.clear();
		// Returns true when a row was removed, and fires PreDelete and then PostDelete.
		assertTrue(dao.delete(a));
		assertEquals(Arrays.asList("PreDelete", "PostDelete"), a.events);
		assertNull(dao.getById(Item.class, a.getId()));
	}

	@Test
	public void byManyIds() {
		Item a = insert("a", 1, Status.ON);
		// save fills the generated id on the new item, as insert does.
		Item b = dao.save(new Item("b", 2, Status.ON, Level.LOW, null));
		// An id above any existing row.
		Integer missing = b.getId() + 100;
		assertEquals(b.getId().longValue(), dao.maxId(Item.class, "1=1"));
		// getOrCreateById returns an object carrying the requested id even though no row has it,
		// both with and without the leading flag.
		assertEquals(missing, dao.getOrCreateById(Item.class, missing).getId());
		assertEquals(missing, dao.getOrCreateById(true, Item.class, missing).getId());
		// Given a list, the missing id is left out, so three ids give two items.
		assertEquals(2, dao.findByIds(Item.class, Arrays.asList(a.getId(), missing, b.getId()), true).size());
		assertNull(dao.findByIds(Item.class, Arrays.asList(a.getId()), true, "name").get(0).getName());
		// An empty id list yields an empty result.
		assertTrue(dao.findByIds(Item.class, Arrays.<Integer>asList(), true).isEmpty());
		// Given this LinkedHashSet, the result keeps one slot per id in the set's order, with null
		// where no row exists.
		List<Item> slots = dao.findByIds(Item.class, new LinkedHashSet<Integer>(Arrays.asList(missing, b.getId())), true);
		assertNull(slots.get(0));
		assertEquals("b", slots.get(1).getName());
		assertEquals(2, dao.deleteByIds(Item.class, Arrays.asList(a.getId(), b.getId())));
		// Deleting an id that is already gone returns false.
		assertFalse(dao.deleteById(Item.class, a.getId()));
	}

	@Test
	public void findersPagesAndGroups() {
		insert("a", 1, Status.ON);
		insert("a", 2, Status.ON);
		insert("c", 3, Status.OFF);
		// Amounts are 1, 2 and 3, so amount > 1 matches two rows.
		assertEquals(2, dao.find(Item.class, "amount>?", 1).size());
		assertEquals(2, dao.findIds(Item.class, "amount>=?", 2).size());
		// Only the first row has amount < 2.
		assertEquals(Arrays.asList("a"), dao.findColumn(Item.class, String.class, "name", "amount<?", 2));
		// The distinct names are a and c.
		assertEquals(2, dao.findDistinctColumn(Item.class, String.class, "name", "1=1").size());

		// The trailing 0 is the SQL parameter, so all three rows match. Page 2 of size 2 then
		// holds only the third row by amount, "c".
		TailPage<Item> page = dao.pageFind(Item.class, "amount>? order by amount", 2, 2, 0);
		assertEquals(3, page.getTotalItemsCount());
		assertEquals("c", page.getItems().get(0).getName());
		assertEquals(1, page.getItems().size());
		// Page 1 of size 2 in descending amount starts with c, the largest amount.
		RollPage<Item> roll = dao.rollFind(Item.class, "1=1 order by amount desc", 1, 2);
		assertEquals("c", roll.getItems().get(0).getName());
		assertEquals(2, roll.getItems().size());

		Map<String, Integer> counts = new HashMap<String, Integer>();
		// Each entry pairs a name with its count of ids, so a gives 2 and c gives 1.
		for (Map.Entry<String, Integer> e : dao.groupCountColumn(Item.class, String.class, "name", "id", "1=1")) {
			counts.put(e.getKey(), e.getValue());
		}
		assertEquals(Integer.valueOf(2), counts.get("a"));
		assertEquals(Integer.valueOf(1), counts.get("c"));
	}

	@Test
	public void batchWritesEveryRow() {
		// insertAll returns the number of rows written.
		assertEquals(2, dao.insertAll(Arrays.asList(new Item("a", 1, Status.ON, Level.LOW, null),
				new Item("b", 2, Status.OFF, Level.LOW, null))));
		List<Item> rows = dao.find(Item.class, "1=1");
		assertEquals(2, rows.size());
		for (Item row : rows) {
			row.setAmount(9);
		}
		// Writes every changed row, so both now have amount 9.
		dao.updateAll(rows);
		assertEquals(2, dao.count(Item.class, "amount=?", 9));
	}

	@Test
	public void enumsByNameAndOrdinal() {
		Item a = insert("e", 0, Status.OFF);
		// status is stored by name ("OFF") and level by ordinal (HIGH is 1), and both read back as
		// enums.
		assertEquals("OFF", dao.getColumn(Item.class, String.class, "status", "id=?", a.getId()));
		assertEquals(Integer.valueOf(Level.HIGH.ordinal()), dao.getColumn(Item.class, Integer.class, "level", "id=?", a.getId()));
		Item got = dao.getById(Item.class, a.getId());
		assertEquals(Status.OFF, got.getStatus());
		assertEquals(Level.HIGH, got.getLevel());
	}

	@Test(expected = SmthDataAccessException.class)
	public void missingRowWithCheckNullThrows() {
		// The table is empty, so id 1 is missing. With the checkNull flag true, the call throws
		// instead of returning null.
		dao.getById(true, Item.class, 1);
	}

	@Test(expected = SmthDataAccessException.class)
	public void missingModelWithCheckNullThrows() {
		// getModel applies the same rule when no row matches its where text.
		dao.getModel(true, Item.class, "amount=?", 1);
	}
}
