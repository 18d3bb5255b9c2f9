/*
 * Runs a TailPagingQueryAction against the JsItem table. The anonymous subclass supplies the id
 * query for one page, while the action counts the matching rows and loads entities through a
 * cache.
 */
package org.cytatec.jorm.action;

import static java.util.Arrays.asList;
import static org.cytatec.jorm.service.JsItem.ids;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.cytatec.cache.Cache;
import org.cytatec.cache.CacheService;
import org.cytatec.jorm.jdbc.JdbcDao;
import org.cytatec.jorm.jdbc.SQLHelper;
import org.cytatec.jorm.service.JsItem;
import org.cytatec.page.TailPage;
import org.junit.Test;

public class TailPagingQueryActionTest {

	static JdbcDao jdbc = JsItem.master();

	@Test
	public void countsWithoutOrderAndLoadsThePageThroughTheCache() {
		JsItem.emptyTable(jdbc);
		// The ids are 1 to 4, and the last three, b, c and d, have kind 2.
		jdbc.insertAll(asList(new JsItem("a", 1, 1), new JsItem("b", 1, 2), new JsItem("c", 1, 2), new JsItem("d", 1, 2)));
		Cache cache = new CacheService().addCache("js", 10, 60);
		TailPagingQueryAction<Integer, JsItem> action = new TailPagingQueryAction<Integer, JsItem>() {
			public List<Integer> getIds() {
				// Appends the paging clause for the current page to the action's own sql and
				// parameters. Page 1 of size 2 gives the first two ids.
				return jdbcDao.findIds(entityClass, sql + SQLHelper.pagingClause(pageNumber, pageSize), sqlParams.toArray());
			}
		};
		action.prepare("js", true, JsItem.class, jdbc, cache);
		action.sql.append("kind = ? order by id desc");
		action.sqlParams = asList(2);
		action.pageNumber = 1;
		action.pageSize = 2;

		TailPage<JsItem> page = action.getTailPage();
		// The count covers all three kind-2 rows, not only the two on the page.
		assertEquals(3, page.getTotalItemsCount());
		// order by id desc puts ids 4 and 3 on page 1.
		assertEquals(asList(4, 3), ids(page.getItems()));
		// The loaded entities are stored in the cache keyed by the id as a string.
		assertEquals(Integer.valueOf(4), ((JsItem) cache.get("4")).getId());
		// getPage gives the same items as getTailPage.
		assertEquals(asList(4, 3), ids(action.getPage().getItems()));
	}
}
