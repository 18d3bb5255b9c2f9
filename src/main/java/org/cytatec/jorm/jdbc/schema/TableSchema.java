package org.cytatec.jorm.jdbc.schema;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EmbeddedId;
import javax.persistence.Id;

import org.cytatec.jorm.jdbc.JPAHelper;

/**
 * The table of an entity as EntityMapping builds it: its name and its columns in mapping order.
 */
public class TableSchema {
	Class entityClass;
	String tableName;
	List<ColumnSchema> columns = new ArrayList<ColumnSchema>();

	public TableSchema(Class entityClass) {
		this.entityClass = entityClass;
		this.tableName = JPAHelper.getTableName(entityClass);
	}

	public static boolean isEntity(Class entityClass) {
		return JPAHelper.isEntity(entityClass);
	}

	public String getTableName() {
		return tableName;
	}

	public Class getEntityClass() {
		return entityClass;
	}

	public void addColumn(ColumnSchema column) {
		columns.add(column);
	}

	public List<ColumnSchema> getColumns() {
		return columns;
	}

	/**
	 * The columns standing for @Embedded or @EmbeddedId fields.
	 */
	public List<ColumnSchema> getEmbeddedColumnss() {
		List<ColumnSchema> ret = new ArrayList<ColumnSchema>();
		for (ColumnSchema column : columns) {
			if (column.isEmbedded()) {
				ret.add(column);
			}
		}
		return ret;
	}

	/**
	 * Renames the column of every embedding field named fieldName, as an @AttributeOverride of its
	 * embedded field asks.
	 */
	public void updateColumnName(String fieldName, String columnName) {
		for (ColumnSchema column : columns) {
			if (column.isEmbedding() && column.getField().getName().equals(fieldName)) {
				column.setColumnName(columnName);
			}
		}
	}

	/**
	 * The @Id or @EmbeddedId column, or null.
	 */
	public ColumnSchema getIdColumn() {
		for (ColumnSchema column : columns) {
			if (column.getField().isAnnotationPresent(Id.class) || column.getField().isAnnotationPresent(EmbeddedId.class)) {
				return column;
			}
		}
		return null;
	}
}
