package org.cytatec.spring.test;

import org.cytatec.spring.ServiceRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestExecutionListeners;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.support.DependencyInjectionTestExecutionListener;

/**
 * JUnit 4 test base on the program's context, plus the transaction manager of its data source.
 * Subclasses get their beans injected.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { ServiceRunner.CONFIG, "classpath:cytatec-test-context.xml" })
@TestExecutionListeners(DependencyInjectionTestExecutionListener.class)
public abstract class BaseDatabaseTest {

	/**
	 * Setup before each test; empty here, for subclasses to override.
	 */
	@Before
	public void before() {
	}

	/**
	 * Teardown after each test; empty here, for subclasses to override.
	 */
	@After
	public void after() {
	}
}
