/*
 * Maps entity classes to table rows using the metadata that Table.getTable returns. Each method
 * asks Table for a SQL string, binds parameters, and runs the statement. Parameters are bound
 * either positionally through the inherited JDBC methods, or as :name values read from the entity
 * by BeanPropertySqlParameterSourceEx on a lazily built NamedParameterJdbcTemplate. Lifecycle
 * callbacks bracket the statements: Pre events run before a write and Post events after it, and
 * PostLoad runs after a read. Id-batch lookups return one slot per requested id, in id order, with
 * null where no row matched. Batch writes require every entity to have the class of the first one.
 */
package org.cytatec.jorm.jdbc;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.Validate;
import org.cytatec.domain.Identifier;
import org.cytatec.exception.SmthDataAccessException;
import org.cytatec.exception.SmthExceptionDict;
import org.cytatec.util.IdentifierKeyHelper;
import org.cytatec.util.aaaa;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.util.Assert;

public class BaseTableJdbcDao extends BaseJdbcDao {
	
	/**
	 * Null until the first named-parameter statement; getNamedTemplate then builds it once and
	 * reuses it.
	 */
	private NamedParameterJdbcTemplate namedTemplate;

	public BaseTableJdbcDao(DataSource dataSource) {
		super(dataSource);
	}
	
	/**
	 * Passes checkNull false, so a null id or an empty result goes to ThrowDataAccessException
	 * with that flag off.
	 */
	public <T> T getById(Class<T> entityClass, Serializable id, String... ommitFieldNames) throws SmthDataAccessException {
		return this.getById(false, entityClass, id, ommitFieldNames);
	}
	
	public <T> T getById(boolean checkNull, Class<T> entityClass, Serializable id, String... ommitFieldNames) throws SmthDataAccessException {
		// A null id is handled before any table lookup or SQL is built; the caller's checkNull
		// flag is handed to ThrowDataAccessException, which decides the result.
		if (id == null)
			return ThrowDataAccessException(checkNull, entityClass, SmthExceptionDict.KeyNullException);

		Table<T> table = Table.getTable(entityClass);

		String sql = table.selectById(true, ommitFieldNames);

		// The select has a single id placeholder, bound to id here; the rows are mapped to
		// entityClass by JPARowMapper.
		List<T> ts = this.query(sql, JPARowMapper.forClass(entityClass), new Object[]{id});

		if (ts.isEmpty())
			return ThrowDataAccessException(checkNull, entityClass, SmthExceptionDict.QueryResultNullException);
		
		// If several rows match, only the first is returned.
		T t = ts.get(0);
		
		// PostLoad runs after row mapping, on the returned entity only.
		table.invokeEvent(t, Event.PostLoad);
		
		return t;
	}
	
	public <T extends Identifier> T getOrCreateById(Class<T> entityClass, Serializable id) throws SmthDataAccessException {
		return this.getOrCreateById(false, entityClass, id);
	}
	
	public <T extends Identifier> T getOrCreateById(boolean checkNull, Class<T> entityClass, Serializable id) throws SmthDataAccessException {
		// The lookup always uses checkNull false; the caller's flag is only applied if building a
		// new instance fails.
		T ret = this.getById(false, entityClass, id);
		
		// A null result means no entity was loaded, so a fresh instance is built and given the
		// requested id; it is not saved here.
		if (ret == null) {
			try {
				// Needs an accessible no-argument constructor; any failure goes to
				// ThrowDataAccessException with the caller's checkNull.
				ret = entityClass.newInstance();
			} catch (Exception e) {
				return ThrowDataAccessException(checkNull, entityClass, SmthExceptionDict.CreateEntityInstanceException);
			} 
			
			ret.setIdentifier(id);
		}

		return ret;
	}

	
	public <T extends Identifier, E extends Serializable> List<T> findByIds(Class<T> entityClass, 
			Set<E> ids, 
			boolean exclude, 
			String... ommitFieldNames) throws SmthDataAccessException {
		
		return this.findByIds(false, entityClass, ids, exclude, ommitFieldNames);
	}
	
	public <T extends Identifier, E extends Serializable> List<T> findByIds(boolean ommitEventException, Class<T> entityClass, 
			Set<E> ids, 
			boolean exclude, 
			String... ommitFieldNames) throws SmthDataAccessException {
		// One slot per id, in the set's iteration order; an id that matched no row leaves a null
		// slot.
		List<T> ret = new ArrayList<T>(ids.size());
		
		List<Map.Entry<E, T>> entries = findObjectsByIds(ommitEventException, entityClass, ids, exclude, ommitFieldNames);
		
		for (Map.Entry<E, T> entry : entries) {
			if (entry.getValue() == null) {
				ret.add(null);
			} else {
				ret.add(entry.getValue());
			}
		}
		
		return ret;
	}
	
	public <T extends Identifier, E extends Serializable> List<T> findByIds(Class<T> entityClass, 
			List<E> ids, 
			boolean exclude, 
			String... ommitFieldNames) throws SmthDataAccessException {
		return this.findByIds(false, entityClass, ids, exclude, ommitFieldNames);
	}
	
	public <T extends Identifier, E extends Serializable> List<T> findByIds(boolean ommitEventException, Class<T> entityClass, 
			List<E> ids, 
			boolean exclude, 
			String... ommitFieldNames) throws SmthDataAccessException {
		// No ids find no rows, and no SQL is sent.
		if (CollectionUtils.isEmpty(ids))
			return new ArrayList<T>();

		// Builds "<idcolumn> in(?,?,?)" with one placeholder per id; for example, three ids give
		// three question marks, and the prefix is inserted at position 0 once the loop ends.
		StringBuilder where = new StringBuilder();
		for (E id : ids) {
			if (where.length() > 0) {
				where.append(",");
			}

			where.append("?");
		}

		where.append(")");

		where.insert(0, Table.getTable(entityClass).getIdColumn().getColumnName() + " in(");
		
		// The ids are bound in list order, and the rows are returned as find produces them,
		// without being realigned to the ids.
		return this.find(entityClass, exclude, ommitFieldNames, where.toString(), ids.toArray());
	}

	public <T extends Identifier, E extends Serializable> List<Map.Entry<E, T>> findObjectsByIds(Class<T> entityClass, 
			List<E> ids, 
			boolean exclude, 
			String... ommitFieldNames) throws SmthDataAccessException {
		
		return findObjectsByIds(false, entityClass, ids, exclude, ommitFieldNames);
	}
	
	public <T extends Identifier, E extends Serializable> List<Map.Entry<E, T>> findObjectsByIds(Class<T> entityClass, 
			Set<E> ids, 
			boolean exclude, 
			String... ommitFieldNames) throws SmthDataAccessException {
		
		return findObjectsByIds(false, entityClass, ids, exclude, ommitFieldNames);
	}

	public <T extends Identifier, E extends Serializable> List<Map.Entry<E, T>> findObjectsByIds(boolean ommitEventException, Class<T> entityClass,
			Set<E> ids, 
			boolean exclude, 
			String... ommitFieldNames) throws SmthDataAccessException {
		
		// Copies the set into a list so that the list overload can bind the ids and align the
		// results in the set's iteration order.
		List<E> list = new ArrayList<E>();
		
		for (E e : ids) {
			list.add(e);
		}
		
		return this.findObjectsByIds(ommitEventException, entityClass, list, exclude, ommitFieldNames);
	}
	
	public <T extends Identifier, E extends Serializable> List<Map.Entry<E, T>> findObjectsByIds(boolean ommitEventException,
    		Class<T> entityClass, 
			List<E> ids, 
			boolean exclude, 
			String... ommitFieldNames) throws SmthDataAccessException {
		if (CollectionUtils.isEmpty(ids))
			return Collections.emptyList();
		
		// After the empty check, a null element makes Validate throw IllegalArgumentException
		// before any SQL is built.
		Validate.noNullElements(ids);
		
		Table<T> table = Table.getTable(entityClass);
		
		// The select has ids.size() id placeholders; exclude and ommitFieldNames are passed on to
		// choose the selected columns.
		String sql = table.selectByMultiId(ids.size(), exclude, ommitFieldNames);

		List<T> objs = this.query(sql, JPARowMapper.forClass(entityClass), ids.toArray());
		
		List<Map.Entry<E, T>> ret = new ArrayList<Map.Entry<E, T>>(ids.size());
		
		// Rows are matched to ids by a nested scan, ids times rows. The match uses
		// getIdentifier().equals, so the id's Java type must match the identifier's type: an
		// Integer 5 never equals a Long 5. A repeated id gets the same object in each of its
		// slots.
		for (E e : ids) {
			boolean found = false;
			for (T obj : objs) {
				if (obj.getIdentifier().equals(e)) {
					found = true;
					ret.add(new AbstractMap.SimpleEntry<E, T>(e, obj));
					break;
				}
			}
			
			if (!found)
				ret.add(new AbstractMap.SimpleEntry<E, T>(e, null));
		}
		
		
		// PostLoad runs for every entry, including entries whose value is null. When
		// ommitEventException is true, a failing callback is logged and the loop goes on;
		// otherwise the first failure is wrapped in SmthDataAccessException and ends the call.
		for (Map.Entry<E, T> entry : ret) {
			try {
				table.invokeEvent(entry.getValue(), Event.PostLoad);
			} catch (Exception e) {
				
				if (ommitEventException) {
					logger.error(String.format("error when invoke Event.PostLoad for model %s", entry.getValue()), e);
				} else {
					throw new SmthDataAccessException(SmthExceptionDict.DataAccessException, e);
				}
			}
		}

		return ret;
	}
	
	/**
	 * 根据id批量获得表中的某个列值，返回的内容和ids是一一对应的
	 * 
	 * @param entityClass
	 * @param ids
	 * @param columnName
	 * @return
	 * @throws SmthDataAccessException 
	 */
	public <T extends Identifier, E extends Serializable> List<Object> findSingleColumnByIds(Class<T> entityClass, 
			List<E> ids, 
			String columnName) throws SmthDataAccessException {
		// Unwraps findColumnObjectsByIds into one element per id: null when the id matched no row,
		// otherwise the row map's value under columnName.
		List<Object> ret = new ArrayList<Object>();
		List<Map.Entry<E, Map<String, Object>>> byIds = this.findColumnObjectsByIds(entityClass, ids, columnName);
		
		for (Map.Entry<E, Map<String, Object>> byId : byIds) {
			if (byId.getValue() == null)
				ret.add(null);
			else
				ret.add(byId.getValue().get(columnName));
		}

		return ret;
	}
	
	/**
	 * 根据id批量获得表中的多个列值，返回的内容和ids是一一对应的
	 * 
	 * @param entityClass
	 * @param ids
	 * @param columnNames
	 * @return
	 * @throws SmthDataAccessException
	 */
	public <T extends Identifier, E extends Serializable> List<Map<String, Object>> findColumnsByIds(Class<T> entityClass, 
			List<E> ids, 
			String... columnNames) throws SmthDataAccessException {
		// Each slot holds the row map for its id, or null when no row matched, since the entry
		// value is null in that case.
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		List<Map.Entry<E, Map<String, Object>>> byIds = this.findColumnObjectsByIds(entityClass, ids, columnNames);
		
		for (Map.Entry<E, Map<String, Object>> byId : byIds) {
			if (byId == null) {
				ret.add(null);
			} else {
				ret.add(byId.getValue());
			}
		}
		
		return ret;
	}
	
	public <T extends Identifier, E extends Serializable> List<Map.Entry<E, Map<String, Object>>> findColumnObjectsByIds(Class<T> entityClass, 
			List<E> ids, 
			String... columnNames) throws SmthDataAccessException {
		if (CollectionUtils.isEmpty(ids))
			return Collections.emptyList();
		
		// A null or empty columnNames, or a null name, fails these assertions before any SQL is
		// built.
		Assert.notEmpty(columnNames);
		Assert.noNullElements(columnNames);
		
		Table<T> table = Table.getTable(entityClass);
		// LinkedHashSet keeps the caller's column order and drops duplicates, so the id column is
		// selected once even if the caller named it.
		Set<String> cnames = new LinkedHashSet<String>(Arrays.asList(columnNames));
		String idFieldName = table.getIdColumn().getColumnName();
		
		// 如果cnames中没有id字段，那么应该把id字段加入，否则下面的程序无法正确运行。
		cnames.add(idFieldName);
		
		String sql = table.selectByMultiId(ids.size(), false, cnames.toArray(new String[cnames.size()]));

		// Each row comes back as a column-name map, which is why the id is read back under the id
		// column name.
		List<Map<String, Object>> objs = this.queryForList(sql, ids.toArray());
		
		List<Map.Entry<E, Map<String, Object>>> ret = new ArrayList<Map.Entry<E, Map<String, Object>>>();
		
		for (E id : ids) {
			boolean found = false;
			for (Map<String, Object> obj : objs) {
				// Compares the driver's value for the id column with the caller's id using equals,
				// so the Java types must agree; otherwise the slot stays null.
				if (obj.get(idFieldName).equals(id)) {
					found = true;
					ret.add(new AbstractMap.SimpleEntry<E, Map<String, Object>>(id, obj));
					break;
				}
			}
			
			if (!found)
				ret.add(new AbstractMap.SimpleEntry<E, Map<String, Object>>(id, null));
		}
		
		return ret;
	}
	
	/**
	 * Upsert by trying an update first: a row count of 0 from updateModel leads to insert. Both
	 * calls fire their own events, so a new entity sees PreUpdate and PostUpdate before PreInsert
	 * and PostInsert.
	 */
	public <T extends Identifier> T save(T entity) throws SmthDataAccessException {
		int ret = this.updateModel(entity);
		
		if (ret == 0)
			this.insert(entity);
		
		return entity;
	}
	
	public <T extends Identifier> T insert(T entity) throws SmthDataAccessException {
		
		Table<? extends Identifier> table = Table.getTable(entity.getClass());
		
		aaaa.keisksiw();
		
		// Three paths. An auto-increment id that was set explicitly is inserted with the id
		// column. An auto-increment id that was not set is left out, and the generated key is read
		// back. A non-auto-increment id is inserted with a plain insert.
		if (table.getIdColumn().isIdAutoIncrease()) {
			if (entity.isIdModified()) {
				String sql = table.insert(true);
				table.invokeEvent(entity, Event.PreInsert);
				getNamedTemplate().update(sql, new BeanPropertySqlParameterSourceEx(entity));
				table.invokeEvent(entity, Event.PostInsert);
				
				return entity;
			} else {
				String sql = table.insert();
				KeyHolder keyHolder = new GeneratedKeyHolder();
				table.invokeEvent(entity, Event.PreInsert);
				getNamedTemplate().update(sql, new BeanPropertySqlParameterSourceEx(entity), keyHolder);
				// The generated key is narrowed to the id column's type, so an Int column yields
				// Integer 42 and a Long column yields Long 42. This keeps later
				// getIdentifier().equals checks consistent. Any other type throws after the row
				// has already been written.
				if (table.getIdColumn().getType() == ColumnType.Int)
					entity.setIdentifier(Integer.valueOf(keyHolder.getKey().intValue()));
				else if (table.getIdColumn().getType() == ColumnType.Long)
					entity.setIdentifier(Long.valueOf(keyHolder.getKey().longValue()));
				else
					throw new IllegalArgumentException(table.toString());
				
				// PostInsert runs after setIdentifier, so the callback sees the generated id.
				table.invokeEvent(entity, Event.PostInsert);
				
				return entity;
			}
		} else {
			String sql = table.insert();
			table.invokeEvent(entity, Event.PreInsert);
			getNamedTemplate().update(sql, new BeanPropertySqlParameterSourceEx(entity));
			table.invokeEvent(entity, Event.PostInsert);
			
			return entity;
		}
	}

	public <T extends Identifier> int insertAll(Collection<T> entities) throws SmthDataAccessException {
		return this.insertAll(entities, false);
	}
	
	/**
	 * A single SQL string built from the first entity's Table is reused for every row, so every
	 * entity must be of exactly that class; the assertion below checks this.
	 */
	public <T> int insertAll(Collection<T> entities, boolean keepId) throws SmthDataAccessException {
		if (CollectionUtils.isEmpty(entities)) {
			return 0;
		}
		
		T first = entities.iterator().next();
		Table<? extends Object> table = Table.getTable(first.getClass());

		String sql = table.insert(keepId);

		BeanPropertySqlParameterSourceEx[] params = new BeanPropertySqlParameterSourceEx[entities.size()];

		int idx = 0;
		for (T entity : entities) {
			Assert.isTrue(entity.getClass().equals(first.getClass()));
			
			// Each PreInsert fires before the batch is sent, so changes a callback makes to the
			// entity are bound with it.
			table.invokeEvent(entity, Event.PreInsert);
			params[idx] = new BeanPropertySqlParameterSourceEx(entity);
			
			++idx;
		}

		// The result is the number of statements in the batch, equal to entities.size(), not the
		// rows affected; generated keys are not read back into the entities.
		int ret = this.batchUpdate(sql, params).length;

		for (T entity : entities) {
			table.invokeEvent(entity, Event.PostInsert);
		}
		
		return ret;
	}
	
	/**
	 * update the given fields of entity to table by id
	 * 
	 * @param entity
	 * @param fieldNames
	 * @return
	 * @throws SmthDataAccessException
	 */
	public <T> int updateFeilds(T entity, String... fieldNames) throws SmthDataAccessException {
		Table<? extends Object> table = Table.getTable(entity.getClass());
		
		// Passes false together with the listed field names, whereas updateModel passes true with
		// the names to omit; the row is matched by id.
		String sql = table.updateById(false, fieldNames);
		
		aaaa.keisksiw();
		
		table.invokeEvent(entity, Event.PreUpdate);
		
		// Returns the affected row count; 0 means no row has the entity's id.
		int ret = getNamedTemplate().update(sql, new BeanPropertySqlParameterSourceEx(entity));
		
		table.invokeEvent(entity, Event.PostUpdate);
		
		return ret;
	}
	
	/**
	 * update fields to table, these fields is "exclude" or "include" by "fieldNames" flag
	 * 
	 * @param entityClass
	 * @param exclude
	 * @param fieldNames
	 * @param values
	 * @param where
	 * @param params
	 * @return
	 * @throws SmthDataAccessException
	 */
	public <T> int updateFeilds(Class<T> entityClass,
			boolean exclude, 
			String[] fieldNames,
			Object[] values,
			String where,
			Object... params) throws SmthDataAccessException {
		Table<? extends Object> table = Table.getTable(entityClass);

		// Produces "<set clause> where <where>", with where appended as given; it must be SQL text
		// with ? placeholders.
		StringBuilder sql = new StringBuilder();
		sql.append(table.updateFields(exclude, fieldNames));
		sql.append(" where ");
		sql.append(where);
		
		List<Object> list = new LinkedList<Object>();
		aaaa.keisksiw();
		// values are bound first for the set clause, then params for the where text; for example,
		// values {5} and params {7} bind as [5, 7].
		for (Object value : values) {
			list.add(value);
		}
		
		for (Object param : params) {
			list.add(param);
		}
		
		return super.update(sql.toString(), list.toArray());
	}
	
	/**
	 * update a model to db with entity parameter
	 * 
	 * @param entity
	 * @return
	 * @throws SmthDataAccessException
	 */
	public <T> int updateModel(T entity, String... ommitFieldNames) throws SmthDataAccessException {
		Table<? extends Object> table = Table.getTable(entity.getClass());
		
		String sql = table.updateById(true, ommitFieldNames);
		
		aaaa.keisksiw();
		
		table.invokeEvent(entity, Event.PreUpdate);
		
		int ret = getNamedTemplate().update(sql, new BeanPropertySqlParameterSourceEx(entity));
		
		table.invokeEvent(entity, Event.PostUpdate);
		
		return ret;
	}
	
	/**
	 * update id of table
	 * 
	 * @param oldId
	 * @param newId
	 * @return
	 * @throws SmthDataAccessException
	 */
	public <T> int updateID(Class<T> entityClass, Serializable oldId, Serializable newId) throws SmthDataAccessException {
		Table<? extends Object> table = Table.getTable(entityClass);
		
		// Rewrites one row's primary key; the set placeholder comes first, so newId is bound
		// before oldId.
		String sql = String.format("update %s set %s=? where %s=?", 
				table.getTableName(),
				table.getIdColumn().getColumnName(),
				table.getIdColumn().getColumnName());
		
		return this.update(sql, new Object[]{newId, oldId});
	}
	
	/**
	 * add value to a field, a negative value is subtracted
	 * 
	 * @param fieldName
	 * @param value
	 * @param params
	 * @return
	 * @throws SmthDataAccessException
	 */
	public <T> int addFieldValue(Class<T> entityClass,
			String fieldName, 
			int value,
			String where,
			Object... params) throws SmthDataAccessException {
		Table<? extends Object> table = Table.getTable(entityClass);
		String sql = "";
		// Zero and positive values use the add form. A negative value switches to the subtract
		// form and binds its absolute value, so -3 binds 3. For Integer.MIN_VALUE, Math.abs
		// returns the same negative number.
		if (value >= 0) {
			sql = table.addFieldValueByWhere(fieldName, where);
		} else {
			sql = table.subFieldValueByWhere(fieldName, where);
			value = Math.abs(value);
		}
		

		List list = new LinkedList();
		// The amount is bound ahead of the where params, matching its placeholder's place in the
		// SQL.
		list.add(value);
		
		for (Object param : params) {
			list.add(param);
		}
		
		return this.update(sql, list.toArray());
	}
	
	/**
	 * 通过batchUpdate执行
	 * 
	 * @param entities
	 * @return
	 * @throws SmthDataAccessException
	 */
	public <T> int updateAll(Collection<T> entities, String... ommitFieldNames) throws SmthDataAccessException {
		if (CollectionUtils.isEmpty(entities)) {
			return 0;
		}
		
		T first = entities.iterator().next();
		Table<? extends Object> table = Table.getTable(first.getClass());

		// A whole-row update by id, leaving out ommitFieldNames; the same string is reused for
		// every entity in the batch.
		String sql = table.updateById(true, ommitFieldNames);

		BeanPropertySqlParameterSourceEx[] params = new BeanPropertySqlParameterSourceEx[entities.size()];

		int idx = 0;
		for (T entity : entities) {
			Assert.isTrue(entity.getClass().equals(first.getClass()));
			params[idx] = new BeanPropertySqlParameterSourceEx(entity);
			++idx;
		}
		
		// PreUpdate fires for all entities before the batch and PostUpdate for all of them after
		// it; the count is the number of statements, not rows changed.
		this.batchInvokeEvent(table, entities, Event.PreUpdate);
		
		int ret =  this.batchUpdate(sql, params).length;
		
		this.batchInvokeEvent(table, entities, Event.PostUpdate);
		
		return ret;
	}
	
	protected int[] batchUpdate(String sql, BeanPropertySqlParameterSourceEx[] exs) {
		return getNamedTemplate().batchUpdate(sql, exs);
	}

	/**
	 * Runs the :name statements of the entities on this template.
	 */
	protected NamedParameterJdbcTemplate getNamedTemplate() {
		// Built around this DAO on the first call and kept in the field, so later named statements
		// reuse it.
		if (namedTemplate == null) {
			namedTemplate = new NamedParameterJdbcTemplate(this);
		}
		return namedTemplate;
	}
	
	/**
	 * 通过batchUpdate执行
	 * 
	 * @param entities
	 * @return
	 * @throws SmthDataAccessException
	 */
	public <T> int updateFeildsAll(Collection<T> entities, String... fieldNames) throws SmthDataAccessException {
		if (CollectionUtils.isEmpty(entities)) {
			return 0;
		}
		
		T first = entities.iterator().next();
		Table<? extends Object> table = Table.getTable(first.getClass());

		// Same flow as updateAll, except that only fieldNames are set in each row.
		String sql = table.updateById(false, fieldNames);

		BeanPropertySqlParameterSourceEx[] params = new BeanPropertySqlParameterSourceEx[entities.size()];

		int idx = 0;
		for (T entity : entities) {
			Assert.isTrue(entity.getClass().equals(first.getClass()));
			params[idx] = new BeanPropertySqlParameterSourceEx(entity);
			++idx;
		}
		
		this.batchInvokeEvent(table, entities, Event.PreUpdate);
		
		int ret = this.batchUpdate(sql, params).length;
		
		this.batchInvokeEvent(table, entities, Event.PostUpdate);
		
		return ret;
	}
	
	/**
	 * 删除单个对象
	 * 
	 * @param entity
	 * @return
	 * @throws SmthDataAccessException
	 */
	public <T extends Identifier> boolean delete(T entity) throws SmthDataAccessException {
		Table<? extends Object> table = Table.getTable(entity.getClass());

		// PreDelete runs before the SQL, and PostDelete runs whether or not a row matched.
		table.invokeEvent(entity, Event.PreDelete);
		aaaa.keisksiw();
		
		boolean ret = this.deleteById(entity.getClass(), entity.getIdentifier());

		table.invokeEvent(entity, Event.PostDelete);
		
		return ret;
	}
	
	public <T> boolean deleteById(Class<T> entityClass, Serializable id) throws SmthDataAccessException {
		Table<T> table = Table.getTable(entityClass);

		String sql = table.deleteById();

		int i = super.update(sql, new Object[] { id });

		// True when at least one row with the id was removed.
		return i > 0;
	}
	
	public <T> int deleteByIds(Class<T> entityClass, Collection ids) throws SmthDataAccessException {
		if (CollectionUtils.isEmpty(ids)) {
			return 0;
		}

		// After the empty check returns 0, a null id makes Validate throw before any SQL is built.
		Validate.noNullElements(ids);

		Table<T> table = Table.getTable(entityClass);

		// The delete has one placeholder per id; the result is the number of rows removed.
		String sql = table.deleteByMultiId(ids.size());

		return this.update(sql, ids.toArray());
	}
	
	
	public <T> long maxId(Class<T> entityClass, 
			String where,
			Object... params) throws SmthDataAccessException {
		Table<T> table = Table.getTable(entityClass);
		ColumnType type = table.getIdColumn().getType();
		// Only Int and Long ids are accepted; the maximum is read as that type and widened to
		// long.
		if (type != ColumnType.Int && type != ColumnType.Long)
			throw new IllegalArgumentException("maxid function can only be used for int or long primary key.");
		
		StringBuilder sql = new StringBuilder();
		sql.append(table.maxClause(table.getIdColumn().getFieldName()));
		sql.append(" where ");
		sql.append(where);
		
		if (type == ColumnType.Int)
			return this.queryForObject(sql.toString(), params, Integer.class);
		else
			return this.queryForObject(sql.toString(), params, Long.class);
	}
	
	public <T extends Identifier> int deleteAll(Collection<T> entities) throws SmthDataAccessException {
		// Unlike the other batch methods, an empty or null collection fails this assertion instead
		// of returning 0.
		Assert.notEmpty(entities);

		T first = entities.iterator().next();
		Table<? extends Object> table = Table.getTable(first.getClass());

		this.batchInvokeEvent(table, entities, Event.PreDelete);
		
		// Deletes all rows in one statement using the ids gathered from the entities; the result
		// may be less than entities.size() if some rows are already gone.
		int ret = this.deleteByIds(first.getClass(), IdentifierKeyHelper.getIdentifiers(entities));
		
		this.batchInvokeEvent(table, entities, Event.PostDelete);
		
		return ret;
	}

}
