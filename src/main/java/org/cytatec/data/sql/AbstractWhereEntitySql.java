package org.cytatec.data.sql;

import java.util.List;
import java.util.Map;

import org.cytatec.data.dialect.Dialect;
import org.cytatec.data.sql.wrap.IWhereWrap;
import org.cytatec.data.sql.wrap.WhereWrap;

/**
 * Base of the entity statements that take a where clause. Each getWhere*Sql renders the where wrap
 * with this statement's dialect and returns "" when the text is empty, else " WHERE " and the
 * text. It decides on the rendered text, not on isEmpt(), since raw placeholder or named text
 * counts as no item.
 */
public class AbstractWhereEntitySql extends AbstractEntitySql {
    protected WhereWrap wrapWhere = new WhereWrap();

    public AbstractWhereEntitySql(Dialect dialect) {
        super(dialect);
    }

    public WhereWrap getWrapWhere() {
        return wrapWhere;
    }

    /**
     * A WhereWrap becomes this statement's where wrap; any other IWhereWrap is added to a new one
     * as its only item.
     */
    public void setWhereWrapInterface(IWhereWrap whereWrap) {
        if (whereWrap instanceof WhereWrap) {
            this.wrapWhere = (WhereWrap) whereWrap;
        } else {
            this.wrapWhere = new WhereWrap().w(whereWrap);
        }
    }

    protected String getWhereBaseSql() {
        wrapWhere.setDialect(dialect);
        return where(wrapWhere.getSql());
    }

    protected String getWherePlaceholderSql(List sqlParas) {
        wrapWhere.setDialect(dialect);
        return where(wrapWhere.getPlaceholderSql(sqlParas));
    }

    protected String getWhereNameParamSql(Map sqlParas) {
        wrapWhere.setDialect(dialect);
        return where(wrapWhere.getNameParamSql(sqlParas));
    }

    static String where(String text) {
        return text == null || text.length() == 0 ? "" : " WHERE " + text;
    }
}
