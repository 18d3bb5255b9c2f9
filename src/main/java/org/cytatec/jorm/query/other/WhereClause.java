/*
 * Base for WHERE conditions that carry a logic code: AND, OR or NOT as 1, 2 or 3. The code
 * defaults to AND when none is given.
 */
package org.cytatec.jorm.query.other;

import org.cytatec.jorm.query.Clause;

/**
 * 顶级Where子句类
 */
public abstract class WhereClause extends Clause {

    public static final int AND = 1;    // AND逻辑
    public static final int OR = 2;     // OR逻辑
    public static final int NOT = 3;    // NOT逻辑

    /**
     * Neither the constructor nor the setter checks the range.
     */
    protected int logic;

    public WhereClause() {
        this(AND);
    }

    public WhereClause(int logic) {
        this.logic = logic;
    }

    public int getLogic() {
        return logic;
    }

    public void setLogic(int logic) {
        this.logic = logic;
    }
}
