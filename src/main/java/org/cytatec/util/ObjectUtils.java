package org.cytatec.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.SimpleTypeConverter;

/**
 * Value conversion and field extraction.
 */
public class ObjectUtils {

	/**
	 * Converts value to requiredType: a Number to another Number type (Gson's Double to Integer or
	 * Long), a String to a Number, and whatever else Spring's converters know.
	 */
	public static <T> T convertValueToRequiredType(Object value, Class<T> requiredType) {
		if (value == null || requiredType.isInstance(value)) {
			return (T) value;
		}
		return new SimpleTypeConverter().convertIfNecessary(value, requiredType);
	}

	/**
	 * The value of fieldName in each bean, in order.
	 */
	public static <T> List<T> getFields(Collection<?> beans, String fieldName) {
		List<T> ret = new ArrayList<T>(beans.size());
		for (Object bean : beans) {
			ret.add((T) PropertyUtils.getPropertyValue(bean, fieldName));
		}
		return ret;
	}
}
