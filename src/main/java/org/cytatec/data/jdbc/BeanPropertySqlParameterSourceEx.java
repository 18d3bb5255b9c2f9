package org.cytatec.data.jdbc;

import org.cytatec.data.schema.ObjectTableMeta;
import org.springframework.jdbc.core.namedparam.AbstractSqlParameterSource;

/**
 * Named parameters read from an entity by the field names of its ObjectTableMeta, where a field of
 * an embedded object goes by its own name; enums bind by ordinal or name as mapped.
 */
public class BeanPropertySqlParameterSourceEx extends AbstractSqlParameterSource {

	private final ObjectTableMeta table;

	private final Object object;

	public BeanPropertySqlParameterSourceEx(Object object) {
		this.table = ObjectTableMeta.getTable(object.getClass());
		this.object = object;
	}

	public boolean hasValue(String paramName) {
		return table.getColumnByFieldName(paramName) != null;
	}

	public Object getValue(String paramName) throws IllegalArgumentException {
		return table.getFieldValue(paramName, object);
	}
}
