/*
 * Wraps Spring's NamedParameterJdbcTemplate for DAO use. Most query, update and batch methods
 * first log their SQL through outSQL at info level, then delegate either to the named-parameter
 * template or, for Object[] and varargs forms, to its underlying JdbcOperations with positional ?
 * placeholders. The constructors build the template from the data source and resolve the dialect
 * in a fixed order: an explicit dialect, else one supplied by a SmthDataSource, else one derived
 * from a BasicDataSource. init checks all three after container construction. The finder helpers
 * assemble select and delete text from an entity class's table name plus caller-supplied column
 * and where fragments.
 */
package org.cytatec.data.jdbc;

import java.net.SocketException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.persistence.MappedSuperclass;
import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.cytatec.data.dialect.Dialect;
import org.cytatec.data.dialect.DialectFactory;
import org.cytatec.jorm.jdbc.JPARowMapper;
import org.cytatec.jorm.jdbc.Table;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.jdbc.support.rowset.SqlRowSet;

@MappedSuperclass
public class BaseJdbcDao implements IBaseJdbcDao {

	/**
	 * Named after the runtime class, so subclasses log under their own name.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());
	protected NamedParameterJdbcTemplate jdbcTemplate;
	/**
	 * Held for callers through getDialect and checked in init; no query method in this class reads
	 * it.
	 */
	Dialect dialect;
	/**
	 * setDataSource replaces only this field; jdbcTemplate keeps the data source it was built with
	 * unless setJdbcTemplate is also called.
	 */
	DataSource dataSource;

	public BaseJdbcDao(DataSource dataSource) {
		// A null dialect makes the main constructor look it up from the data source.
		this(dataSource, (Dialect) null);
	}

	public BaseJdbcDao(SmthDataSource dataSource) {
		// The dialect comes from the SmthDataSource itself, so the fallback lookup runs only if
		// that returns null.
		this(dataSource, dataSource.getDialect());
	}

	public BaseJdbcDao(DataSource dataSource, String dialectString) {
		// A null or whitespace-only dialectString passes null, so the main constructor falls back
		// to the data-source lookup.
		this(dataSource, StringUtils.isNotBlank(dialectString) ? DialectFactory.getDialect(dialectString) : null);
		// The delegated call has already resolved the dialect, from a non-blank dialectString or
		// else from the data source; the same resolution runs again here.
		if (StringUtils.isNotBlank(dialectString)) {
			dialect = DialectFactory.getDialect(dialectString);
		} else if (SmthDataSource.class.isAssignableFrom(dataSource.getClass())) {
			SmthDataSource ds = (SmthDataSource) dataSource;
			dialect = ds.getDialect();
		} else {
			dialect = DialectFactory.getDialect((BasicDataSource) dataSource);
		}

	}

	/**
	 * Every public constructor ends here. The template is built first, then the dialect is
	 * resolved; a data source that is neither a SmthDataSource nor a BasicDataSource fails the
	 * cast with ClassCastException.
	 */
	BaseJdbcDao(DataSource dataSource, Dialect dialect) {
		this.dataSource = dataSource;
		this.jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
		if (dialect == null) {
			// isAssignableFrom on the runtime class also accepts subclasses of SmthDataSource.
			if (SmthDataSource.class.isAssignableFrom(dataSource.getClass())) {
				SmthDataSource ds = (SmthDataSource) dataSource;
				this.dialect = ds.getDialect();
			} else {
				this.dialect = DialectFactory.getDialect((BasicDataSource) dataSource);
			}
		} else {
			this.dialect = dialect;
		}
	}

	@PostConstruct
	public void init() {
		// Runs once after construction under a container that honors @PostConstruct;
		// Validate.notNull throws IllegalArgumentException for a null field, so a bean whose
		// setters cleared a value fails at startup.
		Validate.notNull(dataSource, "datasource must be set!");
		Validate.notNull(jdbcTemplate, "entity dao must be set!");
		Validate.notNull(dialect, "entity dao must be set!");
	}

	public int executeNoQuery(String sql) throws DataAccessException {
		// Passes an empty map so the named-parameter path runs with no bindings; the SQL is logged
		// inside update.
		return this.executeNoQuery(sql, new HashMap<String, Object>());
	}

	public int executeNoQuery(String sql, Map<String, ?> paramMap) throws DataAccessException {
		// Returns the affected-row count from update(String, Map), which does the logging.
		return this.update(sql, paramMap);
	}

	public int[] batchExecuteNoQuery(String sql, Map<String, ?>[] paramMaps) throws DataAccessException {
		// No outSQL here, because batchUpdate logs the statement once.
		return this.batchUpdate(sql, paramMaps);
	}

	public int[] batchExecuteNoQuery(String sql, SqlParameterSource[] paramMaps) throws DataAccessException {
		// Logs here, and batchUpdate logs again, so each call writes the statement to the log
		// twice.
		outSQL(sql);
		return this.batchUpdate(sql, paramMaps);
	}

	public <T> T execute(String sql, SqlParameterSource paramSource, PreparedStatementCallback<T> action)
			throws DataAccessException {
		outSQL(sql);
		return this.getJdbcTemplate().execute(sql, paramSource, action);
	}

	public <T> T execute(String sql, Map<String, ?> paramMap, PreparedStatementCallback<T> action)
			throws DataAccessException {
		outSQL(sql);
		return this.getJdbcTemplate().execute(sql, paramMap, action);
	}

	public <T> T execute(String sql, PreparedStatementCallback<T> action) throws DataAccessException {
		outSQL(sql);
		return this.getJdbcTemplate().execute(sql, action);
	}

	public <T> T query(String sql, SqlParameterSource paramSource, ResultSetExtractor<T> rse) throws DataAccessException {
		outSQL(sql);
		return this.getJdbcTemplate().query(sql, paramSource, rse);
	}

	public <T> T query(String sql, Map<String, ?> paramMap, ResultSetExtractor<T> rse) throws DataAccessException {
		outSQL(sql);
		return this.getJdbcTemplate().query(sql, paramMap, rse);
	}

	public <T> T query(String sql, ResultSetExtractor<T> rse) throws DataAccessException {
		outSQL(sql);
		return this.getJdbcTemplate().query(sql, rse);
		
	}

	public void query(String sql, SqlParameterSource paramSource, RowCallbackHandler rch) throws DataAccessException {
		outSQL(sql);
		 this.getJdbcTemplate().query(sql, paramSource, rch);
		
		 
	}

	public void query(String sql, Map<String, ?> paramMap, RowCallbackHandler rch) throws DataAccessException {
		outSQL(sql);
		 this.getJdbcTemplate().query(sql, paramMap, rch);
	}

	public void query(String sql, RowCallbackHandler rch) throws DataAccessException {
		outSQL(sql);
		 this.getJdbcTemplate().query(sql, rch);
		
	}

	public <T> List<T> query(String sql, SqlParameterSource paramSource, RowMapper<T> rowMapper)
			throws DataAccessException {
		outSQL(sql);
		return this.getJdbcTemplate().query(sql, paramSource, rowMapper);
	}

	public <T> List<T> query(String sql, Map<String, ?> paramMap, RowMapper<T> rowMapper) throws DataAccessException {
		outSQL(sql);
		return this.getJdbcTemplate().query(sql, paramMap, rowMapper);
	}

	public <T> List<T> query(String sql, RowMapper<T> rowMapper) throws DataAccessException {
		outSQL(sql);
		return this.getJdbcTemplate().query(sql, rowMapper);
	}

	public <T> T query(String sql, Object[] objects, ResultSetExtractor<T> resultSetExtractor)
			throws DataAccessException {
		outSQL(sql);
		// Object[] forms go through getJdbcOperations, which binds by position to ? markers rather
		// than :name markers; for example "where id = ?" with {5} binds 5.
		return this.getJdbcTemplate().getJdbcOperations().query(sql, objects, resultSetExtractor);
	}

	public <T> List<T> query(String sql, Object[] objects, RowMapper<T> rowMapper) throws DataAccessException {
		outSQL(sql);
		try {
			return this.getJdbcTemplate().getJdbcOperations().query(sql, objects, rowMapper);
		} catch (Exception exception) {
			// The trace goes to standard error before the retry decision, whatever the cause.
			exception.printStackTrace();
			// Only a failure caused by an exception whose class is exactly SocketException is
			// retried, and only once; subclasses do not match. A failure during the retry
			// propagates uncaught.
			if (ExceptionUtils.indexOfThrowable(exception, SocketException.class) >= 0) {
				// The retry reuses the same SQL and arguments and is not logged again by outSQL.
				return this.getJdbcTemplate().getJdbcOperations().query(sql, objects, rowMapper);
			} else {
				// Java's precise rethrow lets this throw the caught Exception without a throws
				// clause, because the try body can throw only unchecked exceptions.
				throw exception;
			}
		}
	}

	public <T> T queryForObject(String sql, RowMapper<T> rowMapper) throws DataAccessException {
		outSQL(sql);
		// Spring throws IncorrectResultSizeDataAccessException unless the query returns exactly
		// one row; the same holds for the other queryForObject forms.
		return this.getJdbcTemplate().getJdbcOperations().queryForObject(sql, rowMapper);
	}

	public <T> T queryForObject(String sql, Object[] params, RowMapper<T> rowMapper) throws DataAccessException {
		outSQL(sql);
		return this.getJdbcTemplate().getJdbcOperations().queryForObject(sql, params, rowMapper);
	}

	public <T> T queryForObject(String sql, SqlParameterSource paramSource, RowMapper<T> rowMapper)
			throws DataAccessException {
		outSQL(sql);
		return this.getJdbcTemplate().queryForObject(sql, paramSource, rowMapper);
	}

	public <T> T queryForObject(String sql, Map<String, ?> paramMap, RowMapper<T> rowMapper)
			throws DataAccessException {
		outSQL(sql);
		return this.getJdbcTemplate().queryForObject(sql, paramMap, rowMapper);
	}

	public <T> T queryForObject(String sql, SqlParameterSource paramSource, Class<T> requiredType)
			throws DataAccessException {
		outSQL(sql);
		return this.getJdbcTemplate().queryForObject(sql, paramSource, requiredType);
	}

	public <T> T queryForObject(String sql, Map<String, ?> paramMap, Class<T> requiredType)
			throws DataAccessException {
		outSQL(sql);
		return this.getJdbcTemplate().queryForObject(sql, paramMap, requiredType);
	}

	public Map<String, Object> queryForMap(String sql, SqlParameterSource paramSource) throws DataAccessException {
		outSQL(sql);
		// Expects exactly one row; its column labels become the map's keys.
		return this.getJdbcTemplate().queryForMap(sql, paramSource);
	}

	public Map<String, Object> queryForMap(String sql, Map<String, ?> paramMap) throws DataAccessException {
		outSQL(sql);
		return this.getJdbcTemplate().queryForMap(sql, paramMap);
	}

	@Deprecated
	public long queryForLong(String sql, SqlParameterSource paramSource) throws DataAccessException {
		outSQL(sql);

		return this.getJdbcTemplate().queryForObject(sql, paramSource, Long.class);
	}

	@Deprecated
	public long queryForLong(String sql, Map<String, ?> paramMap) throws DataAccessException {
		outSQL(sql);

		return this.getJdbcTemplate().queryForObject(sql, paramMap, Long.class);
	}

	@Deprecated
	public int queryForInt(String sql, SqlParameterSource paramSource) throws DataAccessException {
		outSQL(sql);

		return this.getJdbcTemplate().queryForObject(sql, paramSource, Integer.class);
	}

	@Deprecated
	public int queryForInt(String sql, Map<String, ?> paramMap) throws DataAccessException {
		outSQL(sql);

		return this.getJdbcTemplate().queryForObject(sql, paramMap, Integer.class);
	}

	public <T> List<T> queryForList(String sql, SqlParameterSource paramSource, Class<T> elementType)
			throws DataAccessException {
		outSQL(sql);

		return this.getJdbcTemplate().queryForList(sql, paramSource, elementType);
	}

	public <T> List<T> queryForList(String sql, Map<String, ?> paramMap, Class<T> elementType)
			throws DataAccessException {
		outSQL(sql);

		return this.getJdbcTemplate().queryForList(sql, paramMap, elementType);
	}

	public List<Map<String, Object>> queryForList(String sql, SqlParameterSource paramSource)
			throws DataAccessException {
		outSQL(sql);

		return this.getJdbcTemplate().queryForList(sql, paramSource);
	}

	public List<Map<String, Object>> queryForList(String sql, Map<String, ?> paramMap) throws DataAccessException {
		outSQL(sql);

		return this.getJdbcTemplate().queryForList(sql, paramMap);
	}

	public SqlRowSet queryForRowSet(String sql, SqlParameterSource paramSource) throws DataAccessException {
		outSQL(sql);

		return this.getJdbcTemplate().queryForRowSet(sql, paramSource);
	}

	public SqlRowSet queryForRowSet(String sql, Map<String, ?> paramMap) throws DataAccessException {
		outSQL(sql);

		return this.getJdbcTemplate().queryForRowSet(sql, paramMap);
	}

	/**
	 * Used when there are no parameters; the varargs overload below binds its arguments
	 * positionally.
	 */
	public int update(String sql) throws DataAccessException {
		outSQL(sql);

		return this.getJdbcTemplate().getJdbcOperations().update(sql);
	}

	public int update(String sql, Object... params) throws DataAccessException {
		outSQL(sql);

		return this.getJdbcTemplate().getJdbcOperations().update(sql, params);
	}

	public int update(String sql, SqlParameterSource paramSource) throws DataAccessException {
		outSQL(sql);

		return this.getJdbcTemplate().update(sql, paramSource);
	}

	public int update(String sql, Map<String, ?> paramMap) throws DataAccessException {
		outSQL(sql);

		return this.getJdbcTemplate().update(sql, paramMap);
	}

	public int update(String sql, SqlParameterSource paramSource, KeyHolder generatedKeyHolder)
			throws DataAccessException {
		outSQL(sql);

		// Keys generated by the statement are stored in generatedKeyHolder; the returned int is
		// still the affected-row count.
		return this.getJdbcTemplate().update(sql, paramSource, generatedKeyHolder);
	}

	public int update(String sql, SqlParameterSource paramSource, KeyHolder generatedKeyHolder, String[] keyColumnNames)
			throws DataAccessException {
		outSQL(sql);

		return this.getJdbcTemplate().update(sql, paramSource, generatedKeyHolder, keyColumnNames);
	}

	/**
	 * Each map drives one execution of the same statement; the result holds one update count per
	 * map, in the same order.
	 */
	public int[] batchUpdate(String sql, Map<String, ?>[] batchValues) {
		outSQL(sql);

		return this.getJdbcTemplate().batchUpdate(sql, batchValues);
	}

	public int[] batchUpdate(String sql, SqlParameterSource[] batchArgs) {
		outSQL(sql);

		return this.getJdbcTemplate().batchUpdate(sql, batchArgs);
	}

	/**
	 * Every logged statement passes through here with the tag "default", so "select 1" logs as
	 * "default:select 1"; subclasses can override this or outLog to change the tag or target.
	 */
	protected void outSQL(String value) {
		outLog("default", value);
	}

	protected void outLog(String tag, String value) {
		// The message is concatenated before the call, so it is built even when info logging is
		// disabled.
		logger.info(tag + ":" + value);
	}

	public Dialect getDialect() {
		return dialect;
	}

	public void setDialect(Dialect dialect) {
		this.dialect = dialect;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public NamedParameterJdbcTemplate getJdbcTemplate() {
		return this.jdbcTemplate;
	}

	public void setJdbcTemplate(NamedParameterJdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public List<Map<String, Object>> queryForListMap(String sql) {
		return this.getJdbcTemplate().getJdbcOperations().queryForList(sql);
	}

	@Override
	public <T> T queryForObject(Class<T> requestType, String sql, Object... sqlParams) {
		logger.debug("queryForObject " + sql);
		// Reads the jdbcTemplate field directly, so an override of getJdbcTemplate is not
		// consulted here or in the methods that follow.
		return jdbcTemplate.getJdbcOperations().queryForObject(sql, sqlParams, requestType);
	}

	@Override
	public <T> List<T> queryForList(Class<T> requestType, String sql, Object... sqlParams) {
		logger.debug("queryForList " + sql);
		// Each row's single column is converted to requestType.
		return jdbcTemplate.getJdbcOperations().queryForList(sql, sqlParams, requestType);
	}

	@Override
	public Map<String, Object> queryForMap(String sql, Object... sqlParams) {
		logger.debug("queryForMap " + sql);
		return jdbcTemplate.getJdbcOperations().queryForMap(sql, sqlParams);
	}

	@Override
	public List<Map<String, Object>> queryForListMap(String sql, Object... sqlParams) {
		logger.debug("queryForListMap " + sql);
		return jdbcTemplate.getJdbcOperations().queryForList(sql, sqlParams);
	}

	@Override
	public <T> List<T> queryForEntityList(Class<T> entityType, String sql, Object... sqlParams) {
		logger.debug("queryForEntityList " + sql);
		// JPARowMapper builds each row as an instance of entityType; the varargs bind positionally
		// to ? markers.
		return jdbcTemplate.getJdbcOperations().query(sql, new JPARowMapper(entityType), sqlParams);
	}

	@Override
	public <T> int execUpdate(String sql, Object... sqlParams) {
		logger.debug("Execute Update " + sql);

		return jdbcTemplate.getJdbcOperations().update(sql, sqlParams);
	}

	@Override
	public String buildQuerySql(Class entityClass, String select, String where) {
		// Table.getTable supplies the table name for the entity class. For example, select "id,
		// name" and where "age > ?" give "select id, name from ", then the table name, then "
		// where age > ?".
		Table table = Table.getTable(entityClass);

		StringBuilder sql = new StringBuilder();

		sql.append("select ");
		if (StringUtils.isNotBlank(select)) {
			sql.append(select);

		}
		sql.append(" from ");
		sql.append(table.getTableName());

		// A blank where leaves out the where clause, so the statement covers every row.
		if (StringUtils.isNotBlank(where)) {
			sql.append(" where ");
			sql.append(where);
		}

		return sql.toString();
	}

	@Override
	public String buildDeleteSql(Class entityClass, String where) {
		Table table = Table.getTable(entityClass);

		StringBuilder sql = new StringBuilder();

		// With where "id = ?" the result is a delete from the table followed by " where id = ?";
		// with a blank where the delete reaches all rows.
		sql.append("delete ");
		sql.append(" from ");
		sql.append(table.getTableName());

		if (StringUtils.isNotBlank(where)) {
			sql.append(" where ");
			sql.append(where);
		}

		return sql.toString();
	}

	@Override
	public List<Map<String, Object>> findMaps(Class entityClass, String where, Object... params) {
		// Delegates with "*" so every column is selected.
		return findMaps(entityClass, "*", where, params);
	}

	@Override
	public List<Map<String, Object>> findMaps(Class entityClass, String select, String where, Object... params) {
		Table table = Table.getTable(entityClass);

		StringBuilder sql = new StringBuilder();

		sql.append("select ");
		// select is appended as given, without a blank check, so callers must pass a column list.
		sql.append(select);

		sql.append(" from ");
		sql.append(table.getTableName());

		if (StringUtils.isNotBlank(where)) {
			sql.append(" where ");
			sql.append(where);
		}
		// params bind positionally to ? markers in where; select and where themselves are inserted
		// as raw SQL text, not bound.
		return this.jdbcTemplate.getJdbcOperations().queryForList(sql.toString(), params);
	}

	@Override
	public Map getMap(Class entityClass, String where, Object... params){
		return getMap(entityClass,"*", where, params);
	}

	@Override
	public Map<String, Object> getMap(Class entityClass, String select, String where, Object... params) {
		List<Map<String,Object>> maps =  findMaps(entityClass, select, where, params);
		// Returns a new empty map instead of null when no row matches; rows after the first are
		// dropped.
		if (maps == null || maps.size()==0)
			return new HashMap<>();
		else
			return maps.get(0);
	}
}
