/*
 * Checks EntityState.parse: a name matches its constant in lower or upper case, while an unknown
 * name or null yields DEVELOP.
 */
package org.cytatec.jorm.logic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EnvironmentStateTest {

	@Test
	public void parseByNameElseDefault() {
		assertEquals(EnvironmentState.PRODUCTION, EnvironmentState.parse("production"));
		assertEquals(EnvironmentState.TEST, EnvironmentState.parse("TEST"));
		assertEquals(EnvironmentState.DEVELOP, EnvironmentState.parse("unknown"));
		assertEquals(EnvironmentState.DEVELOP, EnvironmentState.parse(null));
	}
}
