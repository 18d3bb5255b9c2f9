package org.cytatec.util;

/**
 * Creates instances through their no-arg constructor.
 */
public class BeanUtils {

	public static <T> T createInstance(Class<T> clazz) {
		return org.springframework.beans.BeanUtils.instantiateClass(clazz);
	}
}
