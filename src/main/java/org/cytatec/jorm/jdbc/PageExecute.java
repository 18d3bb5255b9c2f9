/*
 * Stores an entity class. findPage appends SQL text that selects the requested columns from a
 * subquery, which numbers the table's rows with ROW_NUMBER() ordered by idName and exposes that
 * number as rank. It then returns null.
 */
package org.cytatec.jorm.jdbc;

import org.cytatec.page.TailPage;

public class PageExecute<T> {
    Class<T> tClass;
    public PageExecute(Class<T> tClass){
        this.tClass = tClass;
    }
    public TailPage<T> findPage(String select, String table, String idName,String order, String where, int pageNumber, int pageSize, final Object... params){
        StringBuilder sql = new StringBuilder();
        sql.append("select "+select);
        sql.append(" from (");
        sql.append("select "+select);
        sql.append(" ,ROW_NUMBER() OVER (ORDER BY "+idName+") as rank ");
        sql.append(" from  "+table);
        sql.append(" ) as table ");
        sql.append(" between as table ");
        sql.append(" ) as table ");
        sql.append(" ) as table ");

        return null;
    }

}
