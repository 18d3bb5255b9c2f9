/*
 * Base for where-clause items: each subclass writes a fragment with ? placeholders into sql and
 * adds matching values to sqlParams in the same order, so the nth list entry binds the nth
 * placeholder.
 */
package org.cytatec.jorm.jdbc.query.where;

import java.util.LinkedList;
import java.util.List;

public class SqlItem {

    protected StringBuilder sql = new StringBuilder();
    protected List sqlParams = new LinkedList();


    public String getColumnNameSqlString(String columnName){
    	return columnName;
    }

    public String getColumnValueSqlString(Object value){
        if(value == null){
            return "";
        }
        return value.toString();
    }
    
    public List getSqlParams() {
        return sqlParams;
    }
    

    @Override
    public String toString() {
        return sql.toString();
    }

}
