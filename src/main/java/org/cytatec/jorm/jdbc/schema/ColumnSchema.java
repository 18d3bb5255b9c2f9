package org.cytatec.jorm.jdbc.schema;

import java.lang.reflect.Field;

import org.apache.commons.lang.StringUtils;

/**
 * One field of an entity as EntityMapping reads it. An embedded column stands for an @Embedded or
 * &#64;EmbeddedId field; an embedding column is a field of such a type and points to it.
 */
public class ColumnSchema {
	Field field;
	/**
	 * The @Column name, else the field name.
	 */
	String columnName;
	boolean embedded;
	boolean embedding;
	ColumnSchema embeddedColumn;

	public ColumnSchema(Field field) {
		this.field = field;
		javax.persistence.Column column = field.getAnnotation(javax.persistence.Column.class);
		this.columnName = column != null && StringUtils.isNotBlank(column.name()) ? column.name() : field.getName();
	}

	public Field getField() {
		return field;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public boolean isEmbedded() {
		return embedded;
	}

	public void setEmbedded(boolean embedded) {
		this.embedded = embedded;
	}

	public boolean isEmbedding() {
		return embedding;
	}

	public void setEmbedding(boolean embedding) {
		this.embedding = embedding;
	}

	public ColumnSchema getEmbeddedColumn() {
		return embeddedColumn;
	}

	public void setEmbeddedColumn(ColumnSchema embeddedColumn) {
		this.embeddedColumn = embeddedColumn;
	}
}
