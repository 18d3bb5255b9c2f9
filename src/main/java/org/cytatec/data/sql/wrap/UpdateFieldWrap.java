package org.cytatec.data.sql.wrap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SET list of an EntityUpdate: model field names and their new values, in order; a later u
 * with the same field replaces the value.
 */
public class UpdateFieldWrap extends AbstractSqlItemWrap {
    LinkedHashMap<String, Object> items = new LinkedHashMap<String, Object>();

    public UpdateFieldWrap u(String fieldName, Object value) {
        items.put(fieldName, value);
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
