/*
 * Holds a table name and an index name and leaves the whole statement to the dialect's
 * getDropIndexString, which receives the index name first.
 */
package org.cytatec.data.sql.item;

import org.cytatec.data.dialect.Dialect;
import org.cytatec.data.sql.AbstractSqlItem;

/**
 * One drop-index statement, in the dialect's syntax.
 */
public class DropIndexItem extends AbstractSqlItem {
	String tableName;
	String indexName;

	public DropIndexItem(Dialect dialect, String tableName, String indexName) {
		super(dialect);
		this.tableName = tableName;
		this.indexName = indexName;
	}

	@Override
	public String getSql() {
		return dialect.getDropIndexString(indexName, tableName);
	}
}
