package org.cytatec.exception;

/**
 * Unchecked error of the library.
 */
public class SmthException extends RuntimeException {

	public SmthException(String message) {
		super(message);
	}
}
