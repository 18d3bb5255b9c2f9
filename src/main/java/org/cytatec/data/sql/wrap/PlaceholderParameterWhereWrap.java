package org.cytatec.data.sql.wrap;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw where text with "?" markers and their values, as WhereWrap.placeholderW stores it. A later
 * w replaces the earlier text and values.
 */
public class PlaceholderParameterWhereWrap extends AbstractSqlItemWrap {
    String where = "";
    List sqlParas = new ArrayList();

    public PlaceholderParameterWhereWrap w(String where, List sqlParas) {
        this.where = where == null ? "" : where;
        this.sqlParas = sqlParas == null ? new ArrayList() : sqlParas;
        return this;
    }

    @Override
    public boolean isEmpt() {
        return where.length() == 0;
    }

    /**
     * The text as given; its values are appended to sqlParas in order.
     */
    @Override
    public String getPlaceholderSql(List sqlParas) {
        sqlParas.addAll(this.sqlParas);
        return where;
    }
}
