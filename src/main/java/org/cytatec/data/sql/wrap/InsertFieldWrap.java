package org.cytatec.data.sql.wrap;

import java.util.LinkedList;
import java.util.List;

import org.cytatec.common.KeyValue;

/**
 * The column list of an EntityInsert, each column with the name of the value it takes from the
 * InsertValueWrap.
 */
public class InsertFieldWrap extends AbstractSqlItemWrap {
    LinkedList<KeyValue<String, String>> items = new LinkedList<KeyValue<String, String>>();

    public InsertFieldWrap f(String columnName) {
        return f(columnName, columnName);
    }

    /**
     * A null or empty paramName means the column's own name.
     */
    public InsertFieldWrap f(String columnName, String paramName) {
        items.add(new KeyValue<String, String>(columnName,
                paramName == null || paramName.length() == 0 ? columnName : paramName));
        return this;
    }

    @Override
    public boolean isEmpt() {
        return items.isEmpty();
    }

    /**
     * Column name and value name pairs, in insert order.
     */
    public List<KeyValue<String, String>> getItems() {
        return items;
    }
}
