package org.cytatec.jorm.jdbc;

import java.lang.reflect.Field;

import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.cytatec.data.schema.FieldEmbeddedSchema;

/**
 * One mapped field of an entity and the table column it is stored in.
 */
public class Column {

	Field field;

	/**
	 * The field's name; "owner.sub" for a field of an embedded object.
	 */
	String fieldName;

	String columnName;

	boolean identifier;

	boolean idAutoIncrease;

	boolean embedded;

	boolean enumerate;

	boolean useOrdinal;

	ColumnType type;

	Object[] enumValues;

	FieldEmbeddedSchema fieldEmbeddedSchema;

	/**
	 * keyClass is the entity's id class, used for an id field declared with the entity's type
	 * variable (its declared type then says nothing).
	 */
	public Column(Field field, Class keyClass) {
		this.field = field;
		this.fieldName = field.getName();
		this.columnName = JPAHelper.getColumnName(field);
		this.identifier = field.isAnnotationPresent(Id.class);
		this.idAutoIncrease = identifier && field.isAnnotationPresent(GeneratedValue.class);

		Class javaType = field.getType();
		if (field.getGenericType() instanceof java.lang.reflect.TypeVariable && keyClass != null) {
			javaType = keyClass;
		}
		this.type = ColumnType.valueOf(javaType);
		this.enumerate = javaType.isEnum();
		if (enumerate) {
			this.enumValues = javaType.getEnumConstants();
			Enumerated enumerated = field.getAnnotation(Enumerated.class);
			this.useOrdinal = enumerated != null && enumerated.value() == EnumType.ORDINAL;
		}
	}

	public Field getField() {
		return field;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public boolean isIdentifier() {
		return identifier;
	}

	public boolean isIdAutoIncrease() {
		return idAutoIncrease;
	}

	public boolean isEmbedded() {
		return embedded;
	}

	public void setEmbedded(boolean embedded) {
		this.embedded = embedded;
	}

	public boolean isEnumerate() {
		return enumerate;
	}

	public boolean isUseOrdinal() {
		return useOrdinal;
	}

	public ColumnType getType() {
		return type;
	}

	/**
	 * The enum's constants, indexed by ordinal.
	 */
	public Object[] getEnumValues() {
		return enumValues;
	}

	public FieldEmbeddedSchema getFieldEmbeddedSchema() {
		return fieldEmbeddedSchema;
	}

	public void setFieldEmbeddedSchema(FieldEmbeddedSchema fieldEmbeddedSchema) {
		this.fieldEmbeddedSchema = fieldEmbeddedSchema;
	}

	@Override
	public String toString() {
		return "Column{" + fieldName + "->" + columnName + "}";
	}
}
