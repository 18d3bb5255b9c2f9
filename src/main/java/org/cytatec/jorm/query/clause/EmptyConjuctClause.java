/*
 * Appends a clause to the shared SQL buffer after one space, ignoring the logic code. It adds
 * nothing when isNull is true.
 */
package org.cytatec.jorm.query.clause;

/**
 * (查询中)某个字句开头的子句集，需另起空格相连，使用此类
 */
public abstract class EmptyConjuctClause extends OldClause {

    @Override
    public void append(int logic) {
        if (!isNull()) {
            sql.append(' ');
            execute();
        }
    }

}
