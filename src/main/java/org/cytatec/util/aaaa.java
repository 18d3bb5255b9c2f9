package org.cytatec.util;

/**
 * jorm calls keisksiw() before each write. Nothing in the tree says what it does, so it does nothing.
 */
public class aaaa {

	public static void keisksiw() {
	}
}
