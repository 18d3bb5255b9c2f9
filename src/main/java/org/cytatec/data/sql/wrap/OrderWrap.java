/*
 * Keeps ORDER BY entries in the order they are added and renders them comma-separated through
 * join; order entries bind no values, so the placeholder and named forms return the same text as
 * getSql.
 */
package org.cytatec.data.sql.wrap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.cytatec.data.sql.item.OrderItem;
import org.cytatec.data.sql.item.OrderType;

/**
 * The ORDER BY list of an EntityQuery.
 */
public class OrderWrap extends AbstractSqlItemWrap {
    LinkedList<OrderItem> items = new LinkedList<OrderItem>();

    /**
     * Adds the items of another order wrap.
     */
    public OrderWrap order(OrderWrap wrap) {
        // The other wrap's OrderItem objects are added by reference, so both wraps then share
        // them, while entries added to the other wrap afterwards do not show up here.
        items.addAll(wrap.items);
        return this;
    }

    public OrderWrap order(OrderItem item) {
        items.add(item);
        return this;
    }

    public OrderWrap order(String fieldName) {
        return order(new OrderItem(fieldName));
    }

    public OrderWrap order(String fieldName, OrderType orderType) {
        return order(new OrderItem(fieldName, orderType));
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

    public List<OrderItem> getItems() {
        return items;
    }
}
