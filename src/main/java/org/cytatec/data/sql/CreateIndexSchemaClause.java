package org.cytatec.data.sql;

import org.cytatec.data.dialect.Dialect;
import org.cytatec.data.schema.ObjectTableMeta;
import org.cytatec.data.sql.item.CreateIndexItem;
import org.cytatec.data.sql.wrap.CreateIndexWrap;
import org.cytatec.jorm.jdbc.Index;

/**
 * The CREATE INDEX statements for the indexes of an entity's ObjectTableMeta. getSql rebuilds the
 * wrap's items, one per index, and returns them joined with "; "; run them one by one through
 * getCreateIndexWrap().getItems().
 */
public class CreateIndexSchemaClause extends AbstractSqlItem {
    ObjectTableMeta<?> table;
    CreateIndexWrap createIndexWrap = new CreateIndexWrap();

    public CreateIndexSchemaClause(Dialect dialect, Class entityClass) {
        super(dialect);
        this.table = ObjectTableMeta.getTable(entityClass);
    }

    @Override
    public String getSql() {
        createIndexWrap = new CreateIndexWrap();
        createIndexWrap.setDialect(dialect);
        for (Index index : table.getIndexes().values()) {
            createIndexWrap.add(new CreateIndexItem(dialect, table.getTableName(), index));
        }
        return createIndexWrap.getSql();
    }

    public CreateIndexWrap getCreateIndexWrap() {
        return createIndexWrap;
    }
}
