/*
 * Base for SQL clause builders: subclasses append text to sql and parameter values to sqlParams,
 * then toString returns the text. Column names go through getColumnNameSqlString, which returns
 * them unchanged, so overriding it changes every name a subclass writes.
 */
package org.cytatec.jorm.jdbc.query;

import java.util.LinkedList;
import java.util.List;

public class AbstractBuilder {

    protected StringBuilder sql = new StringBuilder();
    protected List sqlParams = new LinkedList();
    protected String tableName;

    public AbstractBuilder() {
        tableName = "DefaultTable";
    }

    public String getColumnNameSqlString(String columnName){
    	return columnName;
    }

    public String getColumnValueSqlString(Object value){
        // Null becomes the empty string, not the text null.
        if(value == null){
            return "";
        }
        return value.toString();
    }
    
    public List getSqlParams() {
        return sqlParams;
    }


	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

    public boolean isEmpt() {
        return sql.length() == 0;
    }

    @Override
    public String toString() {
        return sql.toString();
    }

}
