/*
 * Declares the DAO contract that BaseJdbcDao implements: statement execution with named-parameter
 * maps or sources, queries with positional varargs returning single values, rows as maps or
 * entities, and builders that form select and delete text from an entity class's table. It extends
 * Serializable, so implementations are serializable types.
 */
package org.cytatec.data.jdbc;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.persistence.MappedSuperclass;

import org.springframework.jdbc.core.namedparam.SqlParameterSource;

@MappedSuperclass
public interface IBaseJdbcDao extends Serializable {

	public int executeNoQuery(String sql);

	public int executeNoQuery(String sql, Map<String, ?> paramMap);

	public int[] batchExecuteNoQuery(String sql, Map<String, ?>[] paramMaps);

	public int[] batchExecuteNoQuery(String sql, SqlParameterSource[] paramMaps);


	public List<Map<String, Object>> queryForListMap(String sql);

	public <T> T queryForObject(Class<T> requestType, String sql, Object... sqlParams);

	public <T> List<T> queryForList(Class<T> requestType, String sql, Object... sqlParams);

	public Map<String, Object> queryForMap(String sql, Object... sqlParams);

	public List<Map<String, Object>> queryForListMap(String sql, Object... sqlParams);

	public <T> List<T> queryForEntityList(Class<T> entityType, String sql, Object... sqlParams);

	public <T> int execUpdate(String sql, Object... sqlParams);
	
	public String buildQuerySql(Class entityClass,String select,String where);
	public String buildDeleteSql(Class entityClass,String where);
	/**
	 * where is raw SQL whose ? markers take params in order; this form selects every column.
	 */
	public List<Map<String, Object>> findMaps(Class entityClass,String where,  Object... params);
	public List<Map<String, Object>> findMaps(Class entityClass,String select,String where,  Object... params);

	/**
	 * In BaseJdbcDao this returns the first matching row, or an empty map when none match.
	 */
	public Map<String, Object> getMap(Class entityClass,String where,  Object... params);
	public Map<String, Object> getMap(Class entityClass,String select,String where,  Object... params);
}
