package org.cytatec.data.sql;

import java.util.List;
import java.util.Map;

import org.cytatec.data.dialect.Dialect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default base for SQL items. All three renderers return null here, so subclasses must override
 * each form they support.
 */
public class AbstractSqlItem implements SqlItem {
    /**
     * Named after the runtime class, so subclasses log under their own name.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());
    protected Dialect dialect;

    public AbstractSqlItem() {
    }

    public AbstractSqlItem(Dialect dialect) {
        this.dialect = dialect;
    }

    @Override
    public String getSql() {
        return null;
    }

    @Override
    public String getPlaceholderSql(List sqlParas) {
        return null;
    }

    @Override
    public String getNameParamSql(Map sqlParas) {
        return null;
    }

    @Override
    public Dialect getDialect() {
        return dialect;
    }

    @Override
    public void setDialect(Dialect dialect) {
        this.dialect = dialect;
    }
}
