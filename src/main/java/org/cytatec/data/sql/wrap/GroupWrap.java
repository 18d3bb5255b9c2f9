package org.cytatec.data.sql.wrap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.cytatec.data.sql.item.GroupItem;

/**
 * The GROUP BY list of an EntityQuery.
 */
public class GroupWrap extends AbstractSqlItemWrap {
    LinkedList<GroupItem> items = new LinkedList<GroupItem>();

    /**
     * Adds the items of another group wrap.
     */
    public GroupWrap Group(GroupWrap wrap) {
        items.addAll(wrap.items);
        return this;
    }

    public GroupWrap group(GroupItem item) {
        items.add(item);
        return this;
    }

    public GroupWrap group(String fieldName) {
        return group(new GroupItem(fieldName));
    }

    @Override
    public boolean isEmpt() {
        return items.isEmpty();
    }

    /**
     * The items, comma-separated, each rendered with this wrap's dialect.
     */
    @Override
    public String getSql() {
        return join(items, ",");
    }

    @Override
    public String getPlaceholderSql(List sqlParas) {
        return getSql();
    }

    @Override
    public String getNameParamSql(Map sqlParas) {
        return getSql();
    }

    public List<GroupItem> getItems() {
        return items;
    }
}
