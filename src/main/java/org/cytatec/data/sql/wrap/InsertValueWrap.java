package org.cytatec.data.sql.wrap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values of an EntityInsert by name; a later v with the same name replaces the value.
 */
public class InsertValueWrap extends AbstractSqlItemWrap {
    LinkedHashMap<String, Object> items = new LinkedHashMap<String, Object>();

    public InsertValueWrap v(String name, Object value) {
        items.put(name, value);
        return this;
    }

    @Override
    public boolean isEmpt() {
        return items.isEmpty();
    }

    public Map<String, Object> getItems() {
        return items;
    }
}
