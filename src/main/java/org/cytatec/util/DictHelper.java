package org.cytatec.util;

import org.cytatec.common.DictEnum;

/**
 * Parses dictionary enums.
 */
public class DictHelper {

	/**
	 * Returns the constant whose name (ignoring case) or display text is content; when none
	 * matches, the enum's default if useDefault is set, else null.
	 */
	public static Enum getEnum(Class clazz, String content, boolean useDefault) {
		Object[] constants = clazz.getEnumConstants();
		if (content != null) {
			for (Object constant : constants) {
				Enum e = (Enum) constant;
				if (e.name().equalsIgnoreCase(content.trim())
						|| (constant instanceof DictEnum && content.equals(((DictEnum) constant).getDisplay()))) {
					return e;
				}
			}
		}
		if (useDefault && constants.length > 0 && constants[0] instanceof DictEnum) {
			return ((DictEnum) constants[0]).getDefault();
		}
		return null;
	}
}
