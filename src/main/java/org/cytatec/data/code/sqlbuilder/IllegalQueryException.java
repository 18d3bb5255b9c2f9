package org.cytatec.data.code.sqlbuilder;

/**
 * Thrown when a query can not be built from what it was given.
 */
public class IllegalQueryException extends RuntimeException {

	public IllegalQueryException(String message) {
		super(message);
	}
}
