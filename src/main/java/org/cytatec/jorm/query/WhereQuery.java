package org.cytatec.jorm.query;

import org.cytatec.jorm.jdbc.SQLHelper;

/**
 * A where text (order included) with its parameters and the page to read. getSql() gives the
 * where text without the paging clause.
 */
public abstract class WhereQuery extends Query {

    protected int pageNumber;
    protected int pageSize;

    public WhereQuery(int pageNumber, int pageSize) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    /**
     * With withPaging the MySQL-style " limit offset,size" clause of this page is appended.
     */
    public String getSql(boolean withPaging) {
        if (withPaging) {
            return getSql() + SQLHelper.pagingClause(pageNumber, pageSize);
        }
        return getSql();
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }
}
