package org.cytatec.jorm.jdbc;

/**
 * A named index of an entity's table, on one or more columns.
 */
public class Index {

	String name;
	String[] columnNames;

	public Index(String name, String... columnNames) {
		this.name = name;
		this.columnNames = columnNames;
	}

	public String getName() {
		return name;
	}

	public String[] getColumnNames() {
		return columnNames;
	}
}
