package org.cytatec.common;

/**
 * A dictionary enum: each constant has a display text and a memo, and the type names a default.
 */
public interface DictEnum {

	String getName();

	String getDisplay();

	String getMemo();

	Enum<?> getDefault();
}
