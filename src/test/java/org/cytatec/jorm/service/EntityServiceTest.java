/*
 * Checks EntityService reads of one property by id, with defaults for missing rows, and condition
 * queries whose SQL comes from the subclass's buildQuery. KindCondition carries an optional kind
 * plus the page number and size that the paging calls read. @Before wires a CommonEntityDao, runs
 * init and truncates js_item so ids start at 1.
 */
package org.cytatec.jorm.service;

import static java.util.Arrays.asList;
import static org.cytatec.jorm.service.JsItem.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.cytatec.jorm.domain.IPageConditon;
import org.cytatec.jorm.jdbc.JdbcDao;
import org.cytatec.jorm.jdbc.SQLHelper;
import org.cytatec.page.TailPage;
import org.junit.Before;
import org.junit.Test;

public class EntityServiceTest {

	static JdbcDao jdbc = JsItem.master();

	static class KindCondition implements IPageConditon {
		Integer kind;
		int pageNumber;
		int pageSize;

		KindCondition(Integer kind, int pageNumber, int pageSize) {
			this.kind = kind;
			this.pageNumber = pageNumber;
			this.pageSize = pageSize;
		}

		public int getPageNumber() { return pageNumber; }
		public int getPageSize() { return pageSize; }
	}

	static class ItemService extends EntityService<Integer, JsItem, CommonEntityDao<Integer, JsItem>> {
		/**
		 * Starts from 1=1 so the appended parts have something to join to; appendEqual adds the
		 * kind test only when kind is set, as the null-kind query returning all four names shows,
		 * and the rows come in ascending id order.
		 */
		protected <CONDITION> String buildQuery(CONDITION condition, List sqlParas) {
			StringBuilder sql = new StringBuilder("1=1");
			SQLHelper.appendEqual(sql, sqlParas, "kind", ((KindCondition) condition).kind);
			SQLHelper.appendOrder(sql, sqlParas, "id", true);
			return sql.toString();
		}
	}

	ItemService service = new ItemService();

	@Before
	public void emptyTable() {
		CommonEntityDao<Integer, JsItem> dao = new CommonEntityDao<Integer, JsItem>(JsItem.class);
		dao.setJdbcDao(jdbc);
		dao.init();
		service.setEntityDao(dao);
		service.init();
		jdbc.truncateTable(JsItem.class);
	}

	@Test
	public void propertiesById() {
		service.insert(new JsItem("a", 7, null));
		assertEquals("a", service.getNameById(1));
		// A missing id gives an empty name rather than null.
		assertEquals("", service.getNameById(2));
		assertEquals(7, service.getIntPropertyById(1, "amount"));
		assertEquals("7", service.getStrPropertyById(1, "amount"));
		assertEquals(5L, service.getLongPropertyById(2, "amount", 5));
		// A null property value comes back as null; the default 3 is used only for the missing row
		// 2.
		assertNull(service.getPropertyById(1, "kind", 3));
		assertEquals(3, service.getPropertyById(2, "kind", 3));
	}

	@Test
	public void conditionQueriesPageWithTheCondition() {
		service.insertAll(asList(new JsItem("a", 1, 1), new JsItem("b", 1, 2), new JsItem("c", 1, 1), new JsItem("d", 1, 1)));
		// Kind 1 matches ids 1, 3 and 4; page 2 of size 2 holds only 4.
		TailPage<JsItem> page = service.conditionPageFindModels(new KindCondition(1, 2, 2));
		assertEquals(3, page.getTotalItemsCount());
		assertEquals(2, page.getPageNumber());
		assertEquals(asList(4), ids(page.getItems()));
		// conditionFindIds returns all three matches, not just a first page of 2.
		assertEquals(asList(1, 3, 4), service.conditionFindIds(new KindCondition(1, 1, 2)));
		assertEquals(asList("a", "b", "c", "d"), service.conditionFindColumns(new KindCondition(null, 1, 9), String.class, "name"));
		assertEquals("b", service.conditionFindModel(new KindCondition(2, 1, 1)).getName());
	}
}
