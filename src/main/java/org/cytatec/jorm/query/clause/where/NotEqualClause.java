/*
 * Inequality condition on one column, written through OldClause.notEqual. A null value makes
 * isNull true, so the inherited append adds neither a connector nor the condition.
 */
package org.cytatec.jorm.query.clause.where;

import java.util.List;

import org.cytatec.jorm.query.clause.CommonConjuctClause;
import org.cytatec.jorm.query.clause.OldClause;

public class NotEqualClause extends CommonConjuctClause {

    String columnName;
    Object prop;

    public NotEqualClause(String columnName, Object prop) {
        this.columnName = columnName;
        this.prop = prop;
    }

    @Override
    public void execute(StringBuilder sql, List sqlParams) {
        OldClause.notEqual(sql, sqlParams, columnName, prop);
    }

    @Override
    protected boolean isNull() {
        return prop == null;
    }

}
