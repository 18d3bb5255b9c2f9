/*
 * Every overload falls back to its default when the input is null or cannot be read.
 */
package org.cytatec.util;

/**
 * Lenient conversions: null gives the default; a Number or a numeric String converts.
 */
public class ValueUtil {

	public static int toInt(Object o) {
		return toInt(o, 0);
	}

	public static int toInt(Object o, int defaultValue) {
		// The long is cast down, so values outside int range wrap: 4294967297 becomes 1.
		return (int) toLong(o, defaultValue);
	}

	public static long toLong(Object o) {
		return toLong(o, 0L);
	}

	public static long toLong(Object o, long defaultValue) {
		if (o instanceof Number) {
			return ((Number) o).longValue();
		}
		if (o == null) {
			return defaultValue;
		}
		try {
			// BigDecimal accepts decimals and trimmed text, and longValue truncates: " 12.9 "
			// gives 12, "abc" gives the default.
			return new java.math.BigDecimal(o.toString().trim()).longValue();
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static boolean toBoolean(Object o) {
		return toBoolean(o, false);
	}

	public static boolean toBoolean(Object o, boolean defaultValue) {
		if (o instanceof Boolean) {
			return (Boolean) o;
		}
		if (o instanceof Number) {
			// intValue truncates first, so 0.5 reads as false.
			return ((Number) o).intValue() != 0;
		}
		if (o == null) {
			return defaultValue;
		}
		String s = o.toString().trim();
		// Only "true", "1", "false" and "0" are recognised; "yes" yields the default.
		if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
			return true;
		}
		if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
			return false;
		}
		return defaultValue;
	}

	public static String toString(Object o) {
		return toString(o, null);
	}

	public static String toString(Object o, String defaultValue) {
		return o == null ? defaultValue : o.toString();
	}
}
