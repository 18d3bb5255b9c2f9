package org.cytatec.data.sql.wrap;

import java.util.LinkedList;
import java.util.List;

import org.cytatec.data.sql.item.DropIndexItem;

/**
 * The drop-index statements of a table; getSql joins them with "; ".
 */
public class DropIndexWrap extends AbstractSqlItemWrap {
    LinkedList<DropIndexItem> items = new LinkedList<DropIndexItem>();

    public DropIndexWrap add(DropIndexItem item) {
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

    public List<DropIndexItem> getItems() {
        return items;
    }
}
