/*
 * Ties AbstractSqlItem's dialect holding and rendering defaults to the EntitySql type, adding no
 * behaviour of its own.
 */
package org.cytatec.data.sql;

import org.cytatec.data.dialect.Dialect;

public class AbstractEntitySql extends AbstractSqlItem implements EntitySql {
    public AbstractEntitySql() {
    }

    public AbstractEntitySql(Dialect dialect) {
        super(dialect);
    }


}
