/*
 * Checks that SlaveTableBuilder.main builds the PgNote table, and that a wrong database password
 * makes it fail in a separate JVM without building the table. @Before drops the table when
 * present, so that its creation can be seen.
 */
package org.cytatec.jorm.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.cytatec.TestSettings;
import org.cytatec.example.PgNote;
import org.cytatec.jorm.jdbc.JdbcDao;
import org.junit.Before;
import org.junit.Test;

public class SlaveTableBuilderTest {

	JdbcDao jdbc = new JdbcDao(TestSettings.dataSource(), "mysql", "UPDATE");

	@Before
	public void noTable() {
		if (jdbc.isTableExist(PgNote.class)) {
			jdbc.dropTable(PgNote.class);
		}
	}

	@Test
	public void mainBuildsTheTableOfEachDaoBean() {
		SlaveTableBuilder.main(new String[0]);
		assertTrue(jdbc.isTableExist(PgNote.class));
	}

	/**
	 * A program of its own, since ServiceRunner starts its context once per JVM.
	 */
	@Test
	public void wrongPasswordFailsWithSpringErrorAndBuildsNoTable() throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		// Passes on every db. system property so the child uses the same database settings; the
		// wrong password is then added last.
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith("db.")) {
				cmd.add("-D" + name + "=" + System.getProperty(name));
			}
		}
		cmd.add("-Ddb.password=wrong");
		cmd.add(SlaveTableBuilder.class.getName());
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		// The output is read to its end before waitFor, so a full pipe cannot block the child.
		for (int b; (b = in.read()) != -1;) {
			out.write(b);
		}
		// A non-zero exit code and a BeanCreationException in the merged output show that the
		// context failed to start.
		assertNotEquals(0, p.waitFor());
		assertTrue(out.toString(), out.toString().contains("org.springframework.beans.factory.BeanCreationException"));
		assertFalse(jdbc.isTableExist(PgNote.class));
	}
}
