/*
 * Supplies :name placeholder values from one entity. Each placeholder name is taken as a mapped
 * field name and looked up in the entity's Table, and the value is read through a Spring
 * BeanWrapper. Depending on the column, enum fields are bound as their ordinal or as their
 * toString text. getSqlType derives the JDBC type from the property's Java type.
 */
package org.cytatec.jorm.jdbc;

import org.apache.commons.lang.Validate;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.NotReadablePropertyException;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.jdbc.core.StatementCreatorUtils;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public class BeanPropertySqlParameterSourceEx implements SqlParameterSource {
	private Table table;
	
	private BeanWrapper beanWrapper;

	public BeanPropertySqlParameterSourceEx(Object object) {
		this.table = Table.getTable(object.getClass());

		this.beanWrapper = PropertyAccessorFactory.forBeanPropertyAccess(object);
	}

	public boolean hasValue(String paramName) {
		// Reports every name as present, so a name that maps to no field fails inside getValue
		// instead.
		return true;
	}

	public Object getValue(String paramName) throws IllegalArgumentException {
		try {
			Column column = this.table.getColumnByFieldName(paramName);
			
			Validate.notNull(column, "no mapped field for " + paramName);

			if (column.isEnumerate()) {
				// An ordinal enum must not be null; for example, the third constant binds as 2.
				if (column.isUseOrdinal()) {
					Enum value = (Enum) this.beanWrapper.getPropertyValue(column.getFieldName());
					if (value != null) {
						return value.ordinal();
					} else {
						throw new IllegalArgumentException("Enum Field ["
								+ column.getField()
								+ "] can not be null while using Ordinal.");
					}
				} else {
					Object value = this.beanWrapper.getPropertyValue(column.getFieldName());
					if (value != null) {
						return value.toString();
					} else {
						return null;
					}
				}
			} else {
				return beanWrapper.getPropertyValue(column.getFieldName());
			}
		} catch (NotReadablePropertyException ex) {
			// Read failures are rethrown as IllegalArgumentException, keeping only the message.
			throw new IllegalArgumentException(ex.getMessage());
		}
	}

	@Override
	public int getSqlType(String paramName) {
		Column column = this.table.getColumnByFieldName(paramName);
		Class propType = beanWrapper.getPropertyType(column.getFieldName());
		return StatementCreatorUtils.javaTypeToSqlParameterType(propType);
	}

	@Override
	public String getTypeName(String paramName) {
		return null;
	}

}
