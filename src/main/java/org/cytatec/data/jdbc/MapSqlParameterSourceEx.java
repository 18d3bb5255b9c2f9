package org.cytatec.data.jdbc;

import java.util.Map;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * Named parameters from a map of values.
 */
public class MapSqlParameterSourceEx extends MapSqlParameterSource {

	public MapSqlParameterSourceEx(Map<String, ?> values) {
		super(values);
	}
}
