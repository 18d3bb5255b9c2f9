package org.cytatec.jorm.jdbc;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The kinds of value a mapped field can hold, with the Java class a column of that kind reads into.
 */
public enum ColumnType {

	Int(Integer.class),
	Long(Long.class),
	Short(Short.class),
	Byte(Byte.class),
	Boolean(Boolean.class),
	Float(Float.class),
	Double(Double.class),
	Decimal(BigDecimal.class),
	Char(Character.class),
	String(String.class),
	Date(Date.class),
	Bytes(byte[].class),
	Enum(Enum.class),
	Object(Object.class);

	private final Class mappingClazz;

	ColumnType(Class mappingClazz) {
		this.mappingClazz = mappingClazz;
	}

	public Class getMappingClazz() {
		return mappingClazz;
	}

	/**
	 * The kind of a field of this Java type; primitives count as their wrappers.
	 */
	public static ColumnType valueOf(Class clazz) {
		Class type = org.apache.commons.lang.ClassUtils.primitiveToWrapper(clazz);
		if (type.isEnum()) {
			return Enum;
		}
		for (ColumnType columnType : values()) {
			if (columnType != Object && columnType.mappingClazz.isAssignableFrom(type)) {
				return columnType;
			}
		}
		return Object;
	}
}
