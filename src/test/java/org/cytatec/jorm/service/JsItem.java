/*
 * Tests get their DAOs from master and slave, reset js_item with emptyTable before running and
 * compare result lists through ids, which keeps the list order. The table carries an index on
 * name, which ReadWriteEntityDaoTest looks up, and assertDeletesEvict is shared by the cached
 * service tests.
 */
package org.cytatec.jorm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.cytatec.TestSettings;
import org.cytatec.domain.Identifier;
import org.cytatec.jorm.jdbc.JdbcDao;
import org.cytatec.jorm.jdbc.SlaveJdbcDao;

/**
 * The entity of the jorm service tests, and the master and slave DAOs they use.
 */
@Entity
@Table(name = "js_item", indexes = @Index(name = "js_item_name_idx", columnList = "name"))
public class JsItem implements Identifier<Integer> {
	/**
	 * Generated on insert; the tests expect ids 1, 2, 3 in insert order from an empty table.
	 */
	@Id @GeneratedValue
	Integer id;
	String name;
	int amount;
	Integer kind;
	/**
	 * Set only by setIdentifier; setId leaves it false.
	 */
	transient boolean idModified;

	public JsItem() {
	}

	public JsItem(String name, int amount, Integer kind) {
		this.name = name;
		this.amount = amount;
		this.kind = kind;
	}

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getAmount() { return amount; }
	public void setAmount(int amount) { this.amount = amount; }
	public Integer getKind() { return kind; }
	public void setKind(Integer kind) { this.kind = kind; }
	public Integer getIdentifier() { return id; }
	/**
	 * Unlike setId, this marks the id as modified.
	 */
	public void setIdentifier(Integer id) { this.id = id; idModified = true; }
	public boolean isIdModified() { return idModified; }
	public Class<Integer> getKeyClass() { return Integer.class; }

	public static JdbcDao master() {
		// Master DAO with the mysql dialect; each call builds a new instance.
		return new JdbcDao(TestSettings.dataSource(), "mysql", "UPDATE");
	}

	public static JdbcDao slave() {
		// An anonymous subclass whose initializer sets the dialect, since this DAO is built from
		// the data source alone.
		return new SlaveJdbcDao(TestSettings.slaveDataSource()) {
			{
				setDialect("mysql");
			}
		};
	}

	/**
	 * Creates the table where it is missing and empties it.
	 */
	public static void emptyTable(JdbcDao dao) {
		// updateSchema runs first so that the table exists before it is truncated.
		dao.updateSchema(JsItem.class);
		dao.truncateTable(JsItem.class);
	}

	/**
	 * Keeps the list order, so tests can compare the order of rows as well as which rows came
	 * back.
	 */
	public static List<Integer> ids(List<JsItem> items) {
		List<Integer> ids = new ArrayList<Integer>();
		for (JsItem item : items) {
			ids.add(item.getId());
		}
		return ids;
	}

	/**
	 * Caches rows 2 and 1 of three, deletes the one by id and the other by ids, and checks that
	 * the service reads neither back.
	 */
	public static void assertDeletesEvict(EntityService<Integer, JsItem, ?> service) {
		// Needs an empty table, so that the three rows get ids 1 to 3 as the reads below expect.
		service.insertAll(Arrays.asList(new JsItem("a", 1, 1), new JsItem("b", 1, 1), new JsItem("c", 1, 1)));
		assertEquals("b", service.getById(2).getName());
		assertEquals("a", service.getById(1).getName());
		service.deleteById(2);
		assertNull(service.getById(2));
		service.deleteByIds(Arrays.asList(1));
		assertNull(service.getById(1));
	}
}
