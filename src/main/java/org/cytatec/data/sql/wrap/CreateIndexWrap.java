package org.cytatec.data.sql.wrap;

import java.util.LinkedList;
import java.util.List;

import org.cytatec.data.sql.item.CreateIndexItem;

/**
 * The CREATE INDEX statements of a table; getSql joins them with "; ".
 */
public class CreateIndexWrap extends AbstractSqlItemWrap {
    LinkedList<CreateIndexItem> items = new LinkedList<CreateIndexItem>();

    public CreateIndexWrap add(CreateIndexItem item) {
        items.add(item);
        return this;
    }

    @Override
    public boolean isEmpt() {
        return items.isEmpty();
    }

    /**
     * The statements, each rendered with this wrap's dialect.
     */
    @Override
    public String getSql() {
        return join(items, "; ");
    }

    public List<CreateIndexItem> getItems() {
        return items;
    }
}
