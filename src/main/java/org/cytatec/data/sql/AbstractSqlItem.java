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

    /**
     * A plain name is quoted with the dialect's column marks. "*", expressions and names with a
     * table prefix are written as given, and so is every name while the dialect is null.
     */
    protected String qualifyColumn(String name) {
        if (dialect == null || name == null || !name.matches("\\w+")) {
            return name;
        }
        return dialect.qualifyColumnPrefix() + name + dialect.qualifyColumnSuffix();
    }

    /**
     * The value as SQL text, wrapped in the dialect's tags for its class; null gives NULL.
     */
    protected String literal(Object value) {
        if (value == null) {
            return "NULL";
        }
        return dialect.getColumnValuePreTag(value.getClass()) + value + dialect.getColumnValuePostTag(value.getClass());
    }

    /**
     * Puts value into sqlParas and returns its ":name" marker. The name is base with every
     * character other than a letter, digit or underscore turned into "_", plus a suffix _1, _2, ...
     * when sqlParas already holds it, so names stay unique within one statement.
     */
    protected static String nameParam(Map sqlParas, String base, Object value) {
        String cleaned = base.replaceAll("\\W", "_");
        String name = cleaned;
        for (int i = 1; sqlParas.containsKey(name); i++) {
            name = cleaned + "_" + i;
        }
        sqlParas.put(name, value);
        return ":" + name;
    }
}
