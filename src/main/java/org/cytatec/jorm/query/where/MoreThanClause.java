/*
 * Builds a greater-than or greater-or-equal condition on one column with a single bound parameter.
 * The constructors chain to the four-argument one, defaulting logic to AND and equal to false.
 */
package org.cytatec.jorm.query.where;

import java.util.LinkedList;
import java.util.List;

import org.cytatec.jorm.query.other.WhereClause;

public class MoreThanClause extends WhereClause {

    String columnName;
    Object value;
    boolean equal;

    public MoreThanClause(String columnName, Object value) {
        this(AND, columnName, value);
    }

    public MoreThanClause(String columnName, Object value, boolean equal) {
        this(AND, columnName, value, equal);
    }

    public MoreThanClause(int logic, String columnName, Object value) {
        this(logic, columnName, value, false);
    }

    public MoreThanClause(int logic, String columnName, Object value, boolean equal) {
        super(logic);
        this.columnName = columnName;
        this.value = value;
        this.equal = equal;
    }

    @Override
    public String getSql() {
        StringBuilder where = new StringBuilder();
        where.append(columnName);
        // Example: column age, value 18 and equal true give "age >= ?" with sqlParams [18]. With
        // equal false the SQL is "age > ?".
        if (equal)
            // 大于等于
            where.append(" >= ?");
        else
            // 大于
            where.append(" > ?");
        return where.toString();
    }

    @Override
    public List sqlParams() {
        // A new list on each call, holding only the value; a null value is still added as one
        // parameter.
        List params = new LinkedList();
        params.add(value);
        return params;
    }

}
