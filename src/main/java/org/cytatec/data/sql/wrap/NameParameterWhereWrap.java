package org.cytatec.data.sql.wrap;

import java.util.HashMap;
import java.util.Map;

/**
 * Raw where text with ":name" markers and their values, as WhereWrap.nameParameterW stores it. A
 * later w replaces the earlier text and values.
 */
public class NameParameterWhereWrap extends AbstractSqlItemWrap {
    String where = "";
    Map sqlParas = new HashMap();

    public NameParameterWhereWrap w(String where, Map sqlParas) {
        this.where = where == null ? "" : where;
        this.sqlParas = sqlParas == null ? new HashMap() : sqlParas;
        return this;
    }

    @Override
    public boolean isEmpt() {
        return where.length() == 0;
    }

    /**
     * The text as given; its values are put into sqlParas under their own names.
     */
    @Override
    public String getNameParamSql(Map sqlParas) {
        sqlParas.putAll(this.sqlParas);
        return where;
    }
}
