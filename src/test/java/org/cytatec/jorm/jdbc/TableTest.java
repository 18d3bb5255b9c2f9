/*
 * Checks the SQL text that Table derives from the Item mapping. Column names appear in the SQL,
 * and field names, with paths for embedded fields, appear as named parameters. It also checks the
 * mapping's column lookups, indexes and callbacks.
 */
package org.cytatec.jorm.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cytatec.jorm.jdbc.JjEntities.Item;
import org.cytatec.jorm.jdbc.JjEntities.NoId;
import org.junit.Test;

public class TableTest {

	@Test
	public void clausesUseColumnNamesAndFieldParameters() {
		Table<Item> t = Table.getTable(Item.class);
		// insert() leaves out the generated id, and insert(true) includes it with :id.
		assertEquals("insert into jj_item(item_name,amount,status,level,city) values(:name,:amount,:status,:level,:address.city)", t.insert());
		assertEquals("insert into jj_item(id,item_name,amount,status,level,city) values(:id,:name,:amount,:status,:level,:address.city)", t.insert(true));
		assertEquals("select  *  from jj_item where id=?", t.selectById(true));
		// Two ids give two placeholders. The fields name and amount are written as their columns.
		assertEquals("select item_name,amount from jj_item where id in (?,?)", t.selectByMultiId(2, false, "name", "amount"));
		// "nothing" matches no field and is dropped, leaving only item_name in the set list.
		assertEquals("update jj_item set item_name=:name  where id=:id", t.updateById(false, "name", "nothing"));
		// The update subtracts a bound value from the column in SQL.
		assertEquals("update jj_item set amount=amount-? where id=?", t.subFieldValueByWhere("amount", "id=?"));
		// A null second argument counts with count(*).
		assertEquals("select distinct status,count(*) from jj_item", t.selectGroupCountClause("status", null));
		assertEquals("select distinct status,sum(1) from jj_item", t.selectGroupSumClause("status"));
		assertEquals("delete from jj_item where id in (?,?)", t.deleteByMultiId(2));
		// Looking up the column city returns the embedded field path.
		assertEquals("address.city", t.getColumnByColumnName("city").getFieldName());
		assertTrue(t.getColumnByFieldName("level").isUseOrdinal());
		assertTrue(t.getIndexes().containsKey("jj_item_name_idx"));
		assertEquals(7, t.getEvents().size());
	}

	@Test(expected = IllegalArgumentException.class)
	public void entityWithoutIdIsRefused() {
		// Item's mapping has an @Id field and NoId's does not, so NoId is refused.
		Table.getTable(NoId.class);
	}
}
