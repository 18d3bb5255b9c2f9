package org.cytatec.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.ReflectionUtils;

/**
 * Property reading and copying.
 */
public class PropertyUtils {

	/**
	 * Reads a property, through its getter, or straight from the field when it has none (a
	 * protected @Embedded extension field). A dotted name reads a nested property.
	 */
	public static Object getPropertyValue(Object bean, String propertyName) {
		int dot = propertyName.indexOf('.');
		if (dot > 0) {
			Object owner = getPropertyValue(bean, propertyName.substring(0, dot));
			return owner == null ? null : getPropertyValue(owner, propertyName.substring(dot + 1));
		}
		BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(bean);
		if (wrapper.isReadableProperty(propertyName)) {
			return wrapper.getPropertyValue(propertyName);
		}
		Field field = ReflectionUtils.findField(bean.getClass(), propertyName);
		if (field == null) {
			throw new IllegalArgumentException("no property " + propertyName + " in " + bean.getClass());
		}
		ReflectionUtils.makeAccessible(field);
		return ReflectionUtils.getField(field, bean);
	}

	/**
	 * Copies each readable property of source to the writable one of target; null values only
	 * when copyNull is set.
	 */
	public static void copyProperties(Object source, Object target, boolean copyNull) {
		BeanWrapper src = PropertyAccessorFactory.forBeanPropertyAccess(source);
		BeanWrapper dst = PropertyAccessorFactory.forBeanPropertyAccess(target);
		for (PropertyDescriptor pd : src.getPropertyDescriptors()) {
			String name = pd.getName();
			if (src.isReadableProperty(name) && dst.isWritableProperty(name)) {
				Object value = src.getPropertyValue(name);
				if (value != null || copyNull) {
					dst.setPropertyValue(name, value);
				}
			}
		}
	}
}
