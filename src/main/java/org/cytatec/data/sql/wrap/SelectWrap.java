/*
 * Keeps select-list entries in insertion order and renders them comma-separated through join, each
 * entry giving its column, any function wrapper and any alias; no values are bound, so all three
 * rendering methods give the same text.
 */
package org.cytatec.data.sql.wrap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.cytatec.data.sql.item.SelectItem;
import org.cytatec.data.sql.item.SelectMethod;

/**
 * The select list of an EntityQuery.
 */
public class SelectWrap extends AbstractSqlItemWrap {
    LinkedList<SelectItem> items = new LinkedList<SelectItem>();

    /**
     * Adds the items of another select wrap.
     */
    public SelectWrap select(SelectWrap wrap) {
        // Shares the other wrap's SelectItem objects rather than copying them; entries added to
        // that wrap afterwards do not appear here.
        items.addAll(wrap.items);
        return this;
    }

    public SelectWrap select(String columnName) {
        return select(new SelectItem(columnName));
    }

    /**
     * With DEFAULT the result is plain "column as alias"; a null or empty alias adds no alias at
     * all.
     */
    public SelectWrap select(String columnName, String aliasName) {
        return select(columnName, aliasName, SelectMethod.DEFAULT);
    }

    public SelectWrap select(String columnName, String aliasName, SelectMethod selectMethod) {
        return select(new SelectItem(columnName, aliasName, selectMethod));
    }

    public SelectWrap select(SelectItem item) {
        items.add(item);
        return this;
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

    public List<SelectItem> getItems() {
        return items;
    }
}
