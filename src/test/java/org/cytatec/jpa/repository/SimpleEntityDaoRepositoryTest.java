/*
 * Runs the JpaItem repository in a Spring context from JpaTestConfig and checks that standard
 * Spring Data calls work next to the repository's own methods, which take a where fragment and its
 * parameters. setUp truncates jpa_item through the same data source and saves a with amount 3 and
 * b with amount 7, so every test starts from those two rows.
 */
package org.cytatec.jpa.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = JpaTestConfig.class)
public class SimpleEntityDaoRepositoryTest {

	@Autowired
	JpaItemRepository repo;

	@Autowired
	DataSource dataSource;

	JpaItem a;

	@Before
	public void setUp() {
		new JdbcTemplate(dataSource).execute("truncate table jpa_item");
		a = repo.save(new JpaItem("a", 3));
		repo.save(new JpaItem("b", 7));
	}

	@Test
	public void testSpringDataNextToFindModels() {
		assertEquals(2, repo.findAll().size());
		// Only b has an amount above 5 and a title starting with b.
		List<JpaItem> found = repo.findModels(JpaItem.class, "amount>? and title like ?", 5, "b%");
		assertEquals(1, found.size());
		assertEquals("b", found.get(0).getTitle());
	}

	@Test
	public void testFindColumnsAndMaps() {
		assertEquals(Arrays.asList("a", "b"), repo.findColumns(JpaItem.class, String.class, "title", "1=1 order by id"));
		assertEquals(Arrays.asList(a.getId()), repo.findIds(JpaItem.class, Long.class, "amount<?", 5));
		// Asking for the title column alone gives each map one entry, keyed by the column name.
		List<Map> maps = repo.findMaps(JpaItem.class, "title", "amount=?", 7);
		assertEquals(1, maps.size());
		assertEquals(1, maps.get(0).size());
		assertEquals("b", maps.get(0).get("title"));
	}

	@Test
	public void testGetModelOrNull() {
		assertEquals(7, repo.getModel(JpaItem.class, "title=?", "b").getAmount());
		// No match gives null rather than an exception.
		assertNull(repo.getModel(JpaItem.class, "title=?", "none"));
	}

	@Test
	public void testUpdateAndDelete() {
		// The set fragment's parameter comes before the where fragment's: amount 9 for title a.
		assertEquals(1, repo.update(JpaItem.class, "amount=?", "title=?", 9, "a"));
		assertEquals(9, repo.findOne(a.getId()).getAmount());
		// After the update only b, at 7, is below 8, so a remains.
		assertEquals(1, repo.delete(JpaItem.class, "amount<?", 8));
		assertEquals(Arrays.asList("a"), repo.findColumns(JpaItem.class, String.class, "title", "1=1"));
	}

	@Test
	public void testInsert() {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("title", "m");
		values.put("amount", 5);
		assertEquals(1, repo.insert(JpaItem.class, values));
		// The entity insert returns the model with its generated id; with the map insert above,
		// the table holds 4 rows.
		JpaItem model = (JpaItem) repo.insert(new JpaItem("n", 6));
		assertNotNull(model.getId());
		assertEquals("n", repo.findOne(model.getId()).getTitle());
		assertEquals(4, repo.count());
	}
}
