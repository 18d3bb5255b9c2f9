/*
 * Checks the SQL text that the MySQL and HSQL dialects produce for paging, dropping tables and
 * dropping indexes. It also checks that the dialect factory picks a dialect from a data source or
 * from a driver class name, and maps an HSQL dialect to Hibernate's own HSQL dialect.
 */
package org.cytatec.data.dialect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cytatec.TestSettings;
import org.junit.Test;

public class DialectTest {

	@Test
	public void limitAndDropText() {
		Dialect mysql = new MySQLDialect();
		Dialect hsql = new HSQLDialect();
		// MySQL puts the offset before the count (20 rows skipped, 10 taken), while HSQL names
		// them with limit and offset.
		assertEquals("select * from t limit 20,10", mysql.getLimitString("select * from t", 20, 10));
		assertEquals("select * from t limit 10 offset 20", hsql.getLimitString("select * from t", 20, 10));
		assertEquals("drop table if exists t", mysql.getDropTableString("t"));
		assertEquals("drop table t if exists", hsql.getDropTableString("t"));
		assertEquals("alter table t drop index i", mysql.getDropIndexString("i", "t"));
		assertEquals("drop index i if exists", hsql.getDropIndexString("i", "t"));
	}

	@Test
	public void factoryKnowsTheDatabase() {
		// The shared test data source is expected to be a MySQL database.
		assertTrue(DialectFactory.getDialect(TestSettings.dataSource()) instanceof MySQLDialect);
		assertTrue(DialectFactory.getDialect("org.hsqldb.jdbc.JDBCDriver") instanceof HSQLDialect);
		assertTrue(DialectFactory.getHibernateDialect(new HSQLDialect()) instanceof org.hibernate.dialect.HSQLDialect);
	}
}
