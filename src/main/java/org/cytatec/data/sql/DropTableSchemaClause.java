/*
 * Drops an entity's table in the dialect's syntax, for example "drop table if exists t" on MySQL
 * and "drop table t if exists" on HSQLDB.
 */
package org.cytatec.data.sql;

import org.cytatec.data.dialect.Dialect;
import org.cytatec.data.schema.ObjectTableMeta;

/**
 * The dialect's drop-table statement for an entity's table.
 */
public class DropTableSchemaClause extends AbstractSqlItem {
    String tableName;

    public DropTableSchemaClause(Dialect dialect, Class entityClass) {
        super(dialect);
        this.tableName = ObjectTableMeta.getTable(entityClass).getTableName();
    }

    @Override
    public String getSql() {
        return dialect.getDropTableString(tableName);
    }
}
