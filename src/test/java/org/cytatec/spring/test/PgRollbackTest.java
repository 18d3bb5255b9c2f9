/*
 * Checks that a test run under BaseRollbackTest leaves no row: the row inserted inside the test is
 * gone once the transaction ends, and afterTransactionRan confirms that the hook ran.
 */
package org.cytatec.spring.test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.annotation.Resource;

import org.cytatec.example.PgNote;
import org.cytatec.jorm.service.CommonEntityDao;
import org.junit.AfterClass;
import org.junit.Test;
import org.springframework.test.context.transaction.AfterTransaction;

public class PgRollbackTest extends BaseRollbackTest {

	/**
	 * Static, since JUnit makes a new instance for each test and the class-level check must still
	 * see the flag.
	 */
	static boolean hookRan;

	@Resource
	CommonEntityDao<Long, PgNote> pgNoteDao;

	Long id;

	@Test
	public void insertedRowIsGoneAfterTheTest() {
		id = pgNoteDao.insert(new PgNote("rolled back")).getId();
		assertNotNull(pgNoteDao.getById(id));
	}

	@Override
	@AfterTransaction
	public void afterTransaction() {
		assertNull(pgNoteDao.getById(id));
		hookRan = true;
	}

	@AfterClass
	public static void afterTransactionRan() {
		assertTrue(hookRan);
	}
}
