package org.cytatec.jorm.query.clause;

import java.util.ArrayList;
import java.util.List;

/**
 * A clause that appends its text to sql and its values to sqlParams.
 */
public abstract class OldClause {

    protected StringBuilder sql = new StringBuilder();
    protected List sqlParams = new ArrayList();

    /**
     * Appends this clause, joined by the logic code (1 and, 2 or, 3 not).
     */
    public abstract void append(int logic);

    protected void execute() {
        execute(sql, sqlParams);
    }

    public abstract void execute(StringBuilder sql, List sqlParams);

    /**
     * A clause that is null adds nothing.
     */
    protected boolean isNull() {
        return false;
    }

    public static void equal(StringBuilder sql, List sqlParams, String columnName, Object value) {
        sql.append(columnName).append(" = ?");
        sqlParams.add(value);
    }

    public static void notEqual(StringBuilder sql, List sqlParams, String columnName, Object value) {
        sql.append(columnName).append(" <> ?");
        sqlParams.add(value);
    }
}
