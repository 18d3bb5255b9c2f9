package org.cytatec.exception;

import org.springframework.dao.DataAccessException;

/**
 * Unchecked data-access error carrying a code, so Spring's DataAccessException handlers catch it too.
 */
public class SmthDataAccessException extends DataAccessException {

	private final String code;

	public SmthDataAccessException(SmthExceptionDictHandler dict) {
		this(dict, null);
	}

	public SmthDataAccessException(SmthExceptionDictHandler dict, Throwable cause) {
		super(dict.getMessage(), cause);
		this.code = dict.getCode();
	}

	public SmthDataAccessException(String message, String code) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
