package org.cytatec.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reflection helpers.
 */
public class ReflectUtil {

	/**
	 * The first type argument of the nearest generic superclass of clazz, or null when there is none.
	 */
	public static Type getGenericClassParameterizedType(Class clazz) {
		for (Class c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			Type type = c.getGenericSuperclass();
			if (type instanceof ParameterizedType) {
				Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
				if (arg instanceof ParameterizedType) {
					return ((ParameterizedType) arg).getRawType();
				}
				return arg instanceof Class ? arg : null;
			}
		}
		return null;
	}
}
