/*
 * Appends a condition to the shared SQL buffer, joined to earlier clauses by and, or or not. A
 * clause whose isNull is true is skipped entirely.
 */
package org.cytatec.jorm.query.clause;

/**
 * (查询中)某个字段开头的子句集，都是与之前的子句使用and,or或not连接的，使用此类
 */
public abstract class CommonConjuctClause extends OldClause {

    @Override
    public void append(int logic) {
        if (!isNull()) {
            // Codes 1 to 3 match AND, OR and NOT in the other WhereClause. Any other code adds no
            // connector but still executes.
            switch (logic) {
                case 1: // and
                    sql.append(" and ");
                    break;
                case 2: // or
                    sql.append(" or ");
                    break;
                case 3: // not
                    sql.append(" not ");
                    break;
            }
            execute();
        }
    }

}
