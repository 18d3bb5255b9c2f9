package org.cytatec.jorm.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * Maps a row's first column to the key and its second to the value of an entry.
 */
public class TwoColumnRowMapper<K, V> implements RowMapper<Map.Entry<K, V>> {

	private final Class<K> keyClass;
	private final Class<V> valueClass;

	public TwoColumnRowMapper(Class<K> keyClass, Class<V> valueClass) {
		this.keyClass = keyClass;
		this.valueClass = valueClass;
	}

	public Map.Entry<K, V> mapRow(ResultSet rs, int rowNum) throws SQLException {
		K key = (K) JdbcUtils.getResultSetValue(rs, 1, keyClass);
		V value = (V) JdbcUtils.getResultSetValue(rs, 2, valueClass);
		return new AbstractMap.SimpleEntry<K, V>(key, value);
	}
}
