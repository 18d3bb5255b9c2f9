package org.cytatec.exception;

/**
 * An error entry: its code and its message.
 */
public interface SmthExceptionDictHandler {

	String getCode();

	String getMessage();
}
