/*
 * Adds native-SQL finds, counts of changed rows, deletes and inserts to Spring Data's
 * SimpleJpaRepository, building each statement from the jorm Table of the entity class. Find
 * methods funnel into query, which appends the where text and hands params to bind for positional
 * binding. Each get method runs the matching find and keeps its first row through first. Write
 * methods carry a plain @Transactional that overrides the class-level readOnly setting, and the
 * model-based update and insert fire the Table's pre and post events around their statement. Map
 * results need Hibernate as the JPA provider.
 */
package org.cytatec.jpa.repository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.apache.commons.lang.StringUtils;
import org.cytatec.jorm.jdbc.BeanPropertySqlParameterSourceEx;
import org.cytatec.jorm.jdbc.Column;
import org.cytatec.jorm.jdbc.ColumnType;
import org.cytatec.jorm.jdbc.Event;
import org.cytatec.jorm.jdbc.Table;
import org.hibernate.SQLQuery;
import org.hibernate.transform.AliasToEntityMapResultTransformer;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.data.jpa.repository.support.JpaEntityInformation;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.transaction.annotation.Transactional;

/**
 * The base class behind EntityDaoRepository: set it as repositoryBaseClass of
 * &#64;EnableJpaRepositories. Each extra method runs native SQL on the entity's table through the
 * EntityManager. As in the jorm DAOs, " where " and the caller's text are appended verbatim, so
 * each where must be a complete condition ("1=1" for all rows) whose "?" placeholders match params
 * in order. A column argument, and each comma-separated name of a columns string, is an entity
 * field name, as in the jorm Table's select clause.
 */
@Transactional(readOnly = true)
public class SimpleEntityDaoRepository<T, ID extends Serializable> extends SimpleJpaRepository<T, ID>
		implements EntityDaoRepository<T, ID> {

	/**
	 * The EntityManager the parent repository is built with; every native query here is created on
	 * it.
	 */
	private final EntityManager em;

	public SimpleEntityDaoRepository(JpaEntityInformation<T, ?> entityInformation, EntityManager entityManager) {
		super(entityInformation, entityManager);
		this.em = entityManager;
	}

	/**
	 * Rows come back as entityClass instances because selectModels passes the class as the native
	 * query's result class.
	 */
	public List<T> findModels(Class<T> entityClass, String where, Object... params) {
		return selectModels(entityClass, where, params);
	}

	public <C> List<C> findColumns(Class entityClass, Class<C> columnClass, String column, String where,
			Object... params) {
		List<C> ret = new ArrayList<C>();
		// The select clause names only the one column and no result class is given, so each row
		// arrives as a single raw value.
		for (Object value : query(Table.getTable(entityClass).selectClause(false, column), null, where, params)
				.getResultList()) {
			// Spring's shared DefaultConversionService turns each raw value into columnClass, for
			// example a driver Number into Integer.
			ret.add(DefaultConversionService.getSharedInstance().convert(value, columnClass));
		}
		return ret;
	}

	public List<Map> findMaps(Class entityClass, String where, Object... params) {
		return selectMaps(Table.getTable(entityClass).selectClause(true), where, params);
	}

	public List<Map> findMaps(Class entityClass, String columns, String where, Object... params) {
		// The names are split on commas and trimmed, so "id, name" selects id and name; a null
		// columns string throws NullPointerException at split.
		return selectMaps(Table.getTable(entityClass).selectClause(false, StringUtils.stripAll(columns.split(","))),
				where, params);
	}

	public <K> List<K> findIds(Class entityClass, Class<K> idClass, String where, Object... params) {
		// The id column's field name is used as the single column, so ids pass through the same
		// conversion as findColumns.
		return findColumns(entityClass, idClass, Table.getTable(entityClass).getIdColumn().getFieldName(), where,
				params);
	}

	/**
	 * Every match is loaded and the first is returned; null when nothing matches.
	 */
	public <M> M getModel(Class<M> entityClass, String where, Object... params) {
		return first(selectModels(entityClass, where, params));
	}

	public <C> C getColumn(Class entityClass, Class<C> columnClass, String column, String where, Object... params) {
		// Like getModel, every matching value is loaded and converted before the first is kept.
		return first(findColumns(entityClass, columnClass, column, where, params));
	}

	public Map getMap(Class entityClass, String where, Object... params) {
		return first(findMaps(entityClass, where, params));
	}

	public Map getMap(Class entityClass, String columns, String where, Object... params) {
		return first(findMaps(entityClass, columns, where, params));
	}

	public <K> K getId(Class entityClass, Class<K> idClass, String where, Object... params) {
		return first(findIds(entityClass, idClass, where, params));
	}

	@Transactional
	public int update(Class entityClass, String set, String where, Object... params) {
		// The set text is appended verbatim ahead of the where, so its placeholders bind first:
		// update(Note.class, "score = ?", "id = ?", 5, 1) binds 5, then 1.
		String sql = "update " + Table.getTable(entityClass).getTableName() + " set " + set;
		return query(sql, null, where, params).executeUpdate();
	}

	/**
	 * Writes every column of the model but its id to the rows the where matches; the column values
	 * are bound before the where params.
	 */
	@Transactional
	public int update(Object model, String where, Object... params) {
		Table table = Table.getTable(model.getClass());
		String idField = table.getIdColumn().getFieldName();
		BeanPropertySqlParameterSourceEx source = new BeanPropertySqlParameterSourceEx(model);
		// The event fires before the column values are read below.
		table.invokeEvent(model, Event.PreUpdate);
		List<Object> values = new ArrayList<Object>();
		for (Column col : (List<Column>) table.selectColumns(true, true)) {
			values.add(source.getValue(col.getFieldName()));
		}
		// A null params array binds only the column values.
		if (params != null) {
			for (Object param : params) {
				values.add(param);
			}
		}
		// Column values fill the set placeholders and the where params follow: columns name and
		// score with where "id = ?" and param 7 bind [name, score, 7].
		int ret = query(table.updateFields(true, idField), null, where, values.toArray()).executeUpdate();
		// If executeUpdate throws, this PostUpdate event is never fired.
		table.invokeEvent(model, Event.PostUpdate);
		return ret;
	}

	@Transactional
	public int delete(Class entityClass, String where, Object... params) {
		return query(Table.getTable(entityClass).deleteClause(), null, where, params).executeUpdate();
	}

	@Transactional
	public int deleteById(Class entityClass, Object id) {
		// The id is bound at position 1 of the Table's delete-by-id statement.
		return bind(em.createNativeQuery(Table.getTable(entityClass).deleteById()), id).executeUpdate();
	}

	@Transactional
	public int insert(Class entityClass, Map<String, Object> values) {
		// Column names come from keySet and values from values(), so {name: "a", score: 1} gives
		// "insert into T(name,score) values(?,?)" bound with "a", 1.
		StringBuilder sql = new StringBuilder("insert into ").append(Table.getTable(entityClass).getTableName())
				.append("(").append(StringUtils.join(values.keySet(), ",")).append(") values(");
		for (int i = 0; i < values.size(); i++) {
			sql.append(i == 0 ? "?" : ",?");
		}
		return bind(em.createNativeQuery(sql.append(")").toString()), values.values().toArray()).executeUpdate();
	}

	/**
	 * Inserts the model as the jorm insert does: an auto-increment id that is unset is left to the
	 * database and read back into the model. Returns the model.
	 */
	@Transactional
	public Object insert(Object model) {
		Table table = Table.getTable(model.getClass());
		Column id = table.getIdColumn();
		BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(model);
		// The key is read back only when the id column auto-increments and the model's id is still
		// null; a preset id is inserted as given.
		boolean readKey = id.isIdAutoIncrease() && bean.getPropertyValue(id.getFieldName()) == null;
		BeanPropertySqlParameterSourceEx source = new BeanPropertySqlParameterSourceEx(model);
		table.invokeEvent(model, Event.PreInsert);
		// The same readKey flag picks the insert text and, below, which columns are bound by name,
		// so both must stay in step.
		Query query = em.createNativeQuery(table.insert(!readKey));
		for (Column col : (List<Column>) table.selectColumns(readKey, true)) {
			query.setParameter(col.getFieldName(), source.getValue(col.getFieldName()));
		}
		query.executeUpdate();
		if (readKey) {
			// last_insert_id() is the MySQL/MariaDB function returning the last auto-increment
			// value generated on the current connection.
			Number key = (Number) em.createNativeQuery("select last_insert_id()").getSingleResult();
			// The key is narrowed to int for an Int column and otherwise stored as a long.
			bean.setPropertyValue(id.getFieldName(),
					id.getType() == ColumnType.Int ? (Object) key.intValue() : (Object) key.longValue());
		}
		table.invokeEvent(model, Event.PostInsert);
		return model;
	}

	private <M> List<M> selectModels(Class<M> entityClass, String where, Object... params) {
		return query(Table.getTable(entityClass).selectClause(true), entityClass, where, params).getResultList();
	}

	private List<Map> selectMaps(String select, String where, Object... params) {
		Query query = query(select, null, where, params);
		// The Hibernate result transformer turns each row into a map from column alias to value;
		// unwrap fails under any other JPA provider.
		query.unwrap(SQLQuery.class).setResultTransformer(AliasToEntityMapResultTransformer.INSTANCE);
		return query.getResultList();
	}

	private Query query(String clause, Class resultClass, String where, Object... params) {
		// The where text is appended verbatim after " where ".
		String sql = clause + " where " + where;
		return bind(resultClass == null ? em.createNativeQuery(sql) : em.createNativeQuery(sql, resultClass), params);
	}

	private static Query bind(Query query, Object... params) {
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				// JPA positions start at 1, so params ("a", 3) bind ?1 = "a" and ?2 = 3.
				query.setParameter(i + 1, params[i]);
			}
		}
		return query;
	}

	private static <E> E first(List<E> list) {
		// An empty list gives null rather than an exception.
		return list.isEmpty() ? null : list.get(0);
	}
}
