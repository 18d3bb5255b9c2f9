/*
 * Builds one CREATE INDEX statement from the index name, the table name and the index's columns,
 * taken in getColumnNames order and each passed through qualifyColumn.
 */
package org.cytatec.data.sql.item;

import org.cytatec.data.dialect.Dialect;
import org.cytatec.data.sql.AbstractSqlItem;
import org.cytatec.jorm.jdbc.Index;

/**
 * One CREATE INDEX statement for one index of a table.
 */
public class CreateIndexItem extends AbstractSqlItem {
	String tableName;
	Index index;

	public CreateIndexItem(Dialect dialect, String tableName, Index index) {
		super(dialect);
		this.tableName = tableName;
		this.index = index;
	}

	@Override
	public String getSql() {
		StringBuilder columns = new StringBuilder();
		for (String columnName : index.getColumnNames()) {
			// A comma goes before every column but the first, so columns a and b render as "a,b"
			// with no leading separator.
			columns.append(columns.length() > 0 ? "," : "").append(qualifyColumn(columnName));
		}
		return "CREATE INDEX " + index.getName() + " ON " + tableName + " (" + columns + ")";
	}
}
