/*
 * Builds the three forms of an entity's DELETE from the inherited where wrap and the table name,
 * which is resolved once at construction.
 */
package org.cytatec.data.sql;

import java.util.List;
import java.util.Map;

import org.cytatec.data.dialect.Dialect;
import org.cytatec.data.schema.ObjectTableMeta;

/**
 * DELETE FROM table [WHERE ...]; with an empty where text every row goes.
 */
public class EntityDelete extends AbstractWhereEntitySql {
    String tableName;

    public EntityDelete(Class entityClass, Dialect dialect) {
        super(dialect);
        this.tableName = ObjectTableMeta.getTable(entityClass).getTableName();
    }

    @Override
    public String getSql() {
        return "DELETE FROM " + tableName + getWhereBaseSql();
    }

    @Override
    public String getPlaceholderSql(List sqlParas) {
        // Only the where clause can add values to sqlParas here.
        return "DELETE FROM " + tableName + getWherePlaceholderSql(sqlParas);
    }

    @Override
    public String getNameParamSql(Map sqlParas) {
        return "DELETE FROM " + tableName + getWhereNameParamSql(sqlParas);
    }
}
