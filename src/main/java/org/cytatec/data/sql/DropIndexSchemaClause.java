package org.cytatec.data.sql;

import org.cytatec.data.dialect.Dialect;
import org.cytatec.data.schema.ObjectTableMeta;
import org.cytatec.data.sql.item.DropIndexItem;
import org.cytatec.data.sql.wrap.DropIndexWrap;

/**
 * The dialect's drop-index statements for the indexes of an entity's ObjectTableMeta. getSql
 * rebuilds the wrap's items, one per index, and returns them joined with "; "; run them one by
 * one through getDropIndexWrap().getItems().
 */
public class DropIndexSchemaClause extends AbstractSqlItem {
    ObjectTableMeta<?> table;
    DropIndexWrap dropIndexWrap = new DropIndexWrap();

    public DropIndexSchemaClause(Dialect dialect, Class entityClass) {
        super(dialect);
        this.table = ObjectTableMeta.getTable(entityClass);
    }

    @Override
    public String getSql() {
        dropIndexWrap = new DropIndexWrap();
        dropIndexWrap.setDialect(dialect);
        for (String indexName : table.getIndexes().keySet()) {
            dropIndexWrap.add(new DropIndexItem(dialect, table.getTableName(), indexName));
        }
        return dropIndexWrap.getSql();
    }

    public DropIndexWrap getDropIndexWrap() {
        return dropIndexWrap;
    }
}
