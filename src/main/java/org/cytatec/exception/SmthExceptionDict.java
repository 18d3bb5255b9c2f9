/*
 * Fixed catalogue of data-access error entries: each constant pairs its own name, which serves as
 * the code, with a fixed English message.
 */
package org.cytatec.exception;

/**
 * The library's data-access errors.
 */
public enum SmthExceptionDict implements SmthExceptionDictHandler {

	ModelNullException("model is null"),
	KeyNullException("key is null"),
	QueryResultNullException("query result is null"),
	CreateEntityInstanceException("can not create entity instance"),
	DataAccessException("data access failed");

	private final String message;

	SmthExceptionDict(String message) {
		this.message = message;
	}

	/**
	 * The code is name(), so renaming a constant changes its code.
	 */
	public String getCode() {
		return name();
	}

	public String getMessage() {
		return message;
	}
}
