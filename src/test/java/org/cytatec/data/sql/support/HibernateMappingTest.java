/*
 * Builds a Hibernate table mapping for the User test entity with the MySQL 5 dialect. It then
 * checks the table name, the order of its columns, and that the entity's configuration holds that
 * same table.
 */
package org.cytatec.data.sql.support;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.cytatec.data.sql.EntitySqlTest;
import org.hibernate.dialect.MySQL5Dialect;
import org.hibernate.mapping.Column;
import org.junit.Test;

public class HibernateMappingTest {

	@Test
	public void hTablePutsKeyAndIndexColumnsFirstThenSortsByType() {
		HibernateEntity entity = HibernateMapping.getHTable(EntitySqlTest.User.class, new MySQL5Dialect());
		List<String> names = new ArrayList<String>();
		for (Iterator<Column> it = entity.getTable().getColumnIterator(); it.hasNext();) {
			names.add(it.next().getName());
		}
		assertEquals("dsql_user [id, user_age, name, score, state, memo]", entity.getTable().getName() + " " + names);
		// getTableMappings returns an iterator, and next() takes its first table, which must be
		// the very table the entity holds.
		assertEquals(entity.getTable(), entity.getConfiguration().getTableMappings().next());
	}
}
