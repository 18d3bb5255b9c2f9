/*
 * Builds SQL from entity classes and wrap objects (where, update-field, insert-field and
 * insert-value) through EntityUpdate, EntityDelete, EntityInsert and EntityQuery, then runs it
 * with the executors inherited from BaseJdbcDao. The where wrap's SqlQueryType picks the binding:
 * SQL runs the text with nothing bound, Placeholder binds a positional array, and NameParam binds
 * a map by name. Paged reads compute the offset (pageNumber - 1) * pageSize, wrap the SQL with the
 * dialect's limit form, and can run a count query first. Schema methods emit create, drop and
 * truncate table statements and per-index statements. Entity events go to the table metadata first
 * and then to an optional callback.
 */
package org.cytatec.data.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.persistence.MappedSuperclass;
import javax.sql.DataSource;

import org.cytatec.data.dialect.Dialect;
import org.cytatec.data.schema.ObjectTableMeta;
import org.cytatec.data.sql.CreateIndexSchemaClause;
import org.cytatec.data.sql.CreateTableSchemaClause;
import org.cytatec.data.sql.DropIndexSchemaClause;
import org.cytatec.data.sql.DropTableSchemaClause;
import org.cytatec.data.sql.EntityDelete;
import org.cytatec.data.sql.EntityInsert;
import org.cytatec.data.sql.EntityQuery;
import org.cytatec.data.sql.EntityUpdate;
import org.cytatec.data.sql.SqlQueryType;
import org.cytatec.data.sql.item.CreateIndexItem;
import org.cytatec.data.sql.item.DropIndexItem;
import org.cytatec.data.sql.item.PageableItem;
import org.cytatec.data.sql.wrap.IWhereWrap;
import org.cytatec.data.sql.wrap.InsertFieldWrap;
import org.cytatec.data.sql.wrap.InsertValueWrap;
import org.cytatec.data.sql.wrap.UpdateFieldWrap;
import org.cytatec.data.sql.wrap.WhereWrap;
import org.cytatec.exception.SmthDataAccessException;
import org.cytatec.exception.SmthExceptionDict;
import org.cytatec.jorm.jdbc.EntityEventCallback;
import org.cytatec.jorm.jdbc.Event;
import org.cytatec.jorm.jdbc.JPARowMapper;
import org.cytatec.page.CommonPage;
import org.cytatec.page.Page;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * Maps entity classes and wrap objects to SQL for ITableJdbcDao, on top of the BaseJdbcDao
 * plumbing. Most write methods print a failed statement's exception and throw it on to the
 * caller.
 */
@MappedSuperclass
public class TableJdbcDao extends BaseJdbcDao implements ITableJdbcDao {
    /**
     * Optional listener. While it is null, invokeEvent and batchInvokeEvent run only the
     * table-level hooks.
     */
    protected EntityEventCallback entityEventCallback;

    /**
     * Each constructor only forwards its arguments to BaseJdbcDao. The dialect that every builder
     * below is given comes from there.
     */
    public TableJdbcDao(DataSource dataSource) {
        super(dataSource);
    }

    public TableJdbcDao(SmthDataSource dataSource) {
        super(dataSource);
    }

    public TableJdbcDao(DataSource dataSource, String dialectString) {
        super(dataSource, dialectString);
    }

    public TableJdbcDao(DataSource dataSource, Dialect dialect) {
        super(dataSource, dialect);
    }

    @Override
    @PostConstruct
    public void init() {
        super.init();
    }

    /**
     * Packs the two wraps into an EntityUpdate and hands it to the dispatching overload, so the
     * where wrap's query type decides how values are bound.
     */
    @Override
    public <T> int update(Class<T> entityClass, UpdateFieldWrap updateFieldWrap, IWhereWrap whereWrap) {
        EntityUpdate entityUpdate = new EntityUpdate(entityClass, dialect);
        entityUpdate.setWhereWrapInterface(whereWrap);
        entityUpdate.setWrapUpdateField(updateFieldWrap);
        return update(entityClass, entityUpdate);
    }

    @Override
    public <T> int update(Class<T> entityClass, EntityUpdate entityUpdate) {
        // A caller-built EntityUpdate has its dialect overwritten here, so the generated SQL
        // always follows this DAO's dialect.
        entityUpdate.setDialect(dialect);
        // With the SQL type the where text is already inline in the statement, so it runs with no
        // bound parameters.
        if (entityUpdate.getWrapWhere().getSqlQueryType() == SqlQueryType.SQL) {
            String sql = entityUpdate.getSql();
            try {
                return update(sql);
            } catch (Exception ex) {
                ex.printStackTrace();
                throw ex;
            }
        } else if (entityUpdate.getWrapWhere().getSqlQueryType() == SqlQueryType.Placeholder) {
            // getPlaceholderSql appends one value per ? marker in statement order. The list keeps
            // that order, so the array it becomes lines up with the markers.
            List sqlParas = new LinkedList();
            String sql = entityUpdate.getPlaceholderSql(sqlParas);
            try {
                return update(sql, sqlParas.toArray());
            } catch (Exception ex) {
                ex.printStackTrace();
                throw ex;
            }
        } else if (entityUpdate.getWrapWhere().getSqlQueryType() == SqlQueryType.NameParam) {
            // The map is keyed by parameter name, and values bind by name rather than by position.
            Map sqlParas = new LinkedHashMap();
            String sql = entityUpdate.getNameParamSql(sqlParas);
            try {
                return update(sql, sqlParas);
            } catch (Exception ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
        // Reached only when the query type is none of the three above. It gives the same 0 as a
        // statement that matched no row.
        return 0;
    }

    /**
     * The placeholder SQL is always used here, whatever the where wrap's query type is. The model
     * supplies only its class.
     */
    @Override
    public <T> int updateModel(T model, UpdateFieldWrap updateFieldWrap, IWhereWrap whereWrap) {
        EntityUpdate entityUpdate = new EntityUpdate(model.getClass(), dialect);
        entityUpdate.setWhereWrapInterface(whereWrap);
        entityUpdate.setWrapUpdateField(updateFieldWrap);

        List sqlParas = new ArrayList();
        String sql = entityUpdate.getPlaceholderSql(sqlParas);
        try {
            return update(sql, sqlParas.toArray());
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * The statement is built with named parameters, and their values come from a
     * BeanPropertySqlParameterSourceEx over the model. Unlike updateModel, the model object itself
     * matters here, not just its class.
     */
    @Override
    public <T> int updateField(T model, UpdateFieldWrap updateFieldWrap, IWhereWrap whereWrap) {
        EntityUpdate entityUpdate = new EntityUpdate(model.getClass(), dialect);
        entityUpdate.setWhereWrapInterface(whereWrap);
        entityUpdate.setWrapUpdateField(updateFieldWrap);

        Map sqlParas = new HashMap();
        String sql = entityUpdate.getNameParamSql(sqlParas);
        try {
            return update(sql, new BeanPropertySqlParameterSourceEx(model));
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Wraps the where in an EntityDelete and sends it through the dispatching delete below.
     */
    @Override
    public <T> int delete(Class<T> entityClass, IWhereWrap whereWrap) {
        EntityDelete entityDelete = new EntityDelete(entityClass, dialect);
        entityDelete.setWhereWrapInterface(whereWrap);
        return delete(entityDelete);
    }

    @Override
    public <T> int delete(EntityDelete entityDelete) {
        // Same dispatch on the where type as update(Class, EntityUpdate), with the same 0 result
        // on an unknown type.
        entityDelete.setDialect(dialect);
        if (entityDelete.getWrapWhere().getSqlQueryType() == SqlQueryType.SQL) {
            String sql = entityDelete.getSql();
            try {
                return update(sql);
            } catch (Exception ex) {
                ex.printStackTrace();
                throw ex;
            }
        } else if (entityDelete.getWrapWhere().getSqlQueryType() == SqlQueryType.Placeholder) {
            List sqlParas = new LinkedList();
            String sql = entityDelete.getPlaceholderSql(sqlParas);
            try {
                return update(sql, sqlParas.toArray());
            } catch (Exception ex) {
                ex.printStackTrace();
                throw ex;
            }
        } else if (entityDelete.getWrapWhere().getSqlQueryType() == SqlQueryType.NameParam) {
            Map sqlParas = new LinkedHashMap();
            String sql = entityDelete.getNameParamSql(sqlParas);
            try {
                return update(sql, sqlParas);
            } catch (Exception ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
        return 0;
    }

    /**
     * Runs the named insert with a Spring GeneratedKeyHolder. When no row is affected it returns
     * null without reading the holder. Otherwise it returns keyholder.getKey(), which Spring
     * expects to hold a single generated key; several generated key columns make it throw.
     */
    @Override
    public <T> Number insertBackKey(Class<T> entityClass, InsertFieldWrap insertFieldWrap, InsertValueWrap insertValueWrap) {
        EntityInsert entityInsert = new EntityInsert(entityClass, dialect);
        entityInsert.setWrapInsertField(insertFieldWrap);
        entityInsert.setWrapInsertValue(insertValueWrap);
        // getNameParamSql fills this map with parameter names and their values.
        // MapSqlParameterSourceEx then hands the map to the executor.
        Map sqlParas = new HashMap();
        String sql = entityInsert.getNameParamSql(sqlParas);

        KeyHolder keyholder = new GeneratedKeyHolder();
        try {
            int update = update(sql, new MapSqlParameterSourceEx(sqlParas), keyholder);
            if (update <= 0) {
                return null;
            }
            return keyholder.getKey();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Same named SQL as insertBackKey, but it runs through executeNoQuery and no generated key is
     * collected.
     */
    @Override
    public <T> int insert(Class<T> entityClass, InsertFieldWrap insertFieldWrap, InsertValueWrap insertValueWrap) {
        EntityInsert entityInsert = new EntityInsert(entityClass, dialect);
        entityInsert.setWrapInsertField(insertFieldWrap);
        entityInsert.setWrapInsertValue(insertValueWrap);
        Map sqlParas = new HashMap();
        String sql = entityInsert.getNameParamSql(sqlParas);
        try {
            return executeNoQuery(sql, sqlParas);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Turns a name-to-value map into the two insert wraps and reuses the wrap-based insert.
     */
    @Override
    public <T> int insert(Class<T> entityClass,Map<String, Object> fieldValue){
        InsertFieldWrap insertFieldWrap = new InsertFieldWrap();
        InsertValueWrap insertValueWrap = new InsertValueWrap();
        // Each key goes on the field wrap with an empty second argument and, with its value, on
        // the value wrap under the same key. This keeps fields and values paired key by key in the
        // map's iteration order.
        for (Map.Entry<String, Object> entry : fieldValue.entrySet()) {
            insertFieldWrap.f(entry.getKey(), "");
            insertValueWrap.v(entry.getKey(), entry.getValue());
        }
        try {
            return insert(entityClass, insertFieldWrap, insertValueWrap);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Runs the wrap-based query with a fresh WhereWrap that has no conditions added.
     */
    @Override
    public <T> List<T> queryAll(Class<T> entityClass) {
        WhereWrap where = new WhereWrap();
        return query(entityClass, where);
    }

    /**
     * Delegates to the string-where page query with a total count requested and an empty where
     * text.
     */
    @Override
    public <T> Page<T> queryAllForPage(Class<T> entityClass,int pageNumber,int pageSize){
        return this.queryPage(entityClass,pageNumber,pageSize,true,"*","");
    }

    /**
     * Wraps the where in an EntityQuery and sends it through the dispatching query below.
     */
    @Override
    public <T> List<T> query(Class<T> entityClass, IWhereWrap where) {
        EntityQuery query = new EntityQuery(entityClass, dialect);
        query.setWhereWrapInterface(where);
        return query(entityClass, query);
    }

    /**
     * Dispatches on the where type in the same way as the update method, and maps each row into
     * tClass with JPARowMapper.
     */
    @Override
    public <T> List<T> query(Class<T> tClass, EntityQuery query) {
        query.setDialect(dialect);
        if (query.getWrapWhere().getSqlQueryType() == SqlQueryType.SQL) {
            String sql = query.getSql();
            return query(sql, new JPARowMapper<>(tClass));
        } else if (query.getWrapWhere().getSqlQueryType() == SqlQueryType.Placeholder) {
            List sqlParas = new LinkedList();
            String sql = query.getPlaceholderSql(sqlParas);
            return query(sql, sqlParas.toArray(), new JPARowMapper<>(tClass));
        } else if (query.getWrapWhere().getSqlQueryType() == SqlQueryType.NameParam) {
            Map sqlParas = new LinkedHashMap();
            String sql = query.getNameParamSql(sqlParas);
            return query(sql, sqlParas, new JPARowMapper<>(tClass));
        }
        // An unknown query type yields null here, not an empty list. Callers such as
        // queryForObject check for that.
        return null;
    }

    /**
     * buildQuerySql combines the select list and where text for the entity's table. The params are
     * passed on with that SQL to queryForEntityList.
     */
    @Override
    public <T> List<T> query(Class<T> entityClass, String select, String where, Object... params) {
        String sql = buildQuerySql(entityClass, select, where);
        return queryForEntityList(entityClass, sql, params);
    }

    /**
     * Asks for no total, so no count query runs and the page's total is not set.
     */
    @Override
    public <T> Page<T> queryPage(Class<T> entityClass, IWhereWrap where, int pageNumber, int pageSize) {
        return queryPage(entityClass, where, pageNumber, pageSize, false);
    }

    /**
     * The PageableItem carries the page number, page size and count flag that the EntityQuery page
     * method reads.
     */
    @Override
    public <T> Page<T> queryPage(Class<T> entityClass, IWhereWrap where, int pageNumber, int pageSize, boolean totalRecord) {
        EntityQuery query = new EntityQuery(entityClass, dialect);
        query.setWhereWrapInterface(where);
        query.setPageableItem(new PageableItem(pageNumber, pageSize, totalRecord));
        return queryPage(entityClass, query);
    }

    @Override
    public <T> Page<T> queryPage(Class<T> entityClass, int pageNumber, int pageSize, boolean totalRecord, String select, String where, Object... params) {
        // The count query, when asked for, runs first with the same params, so the where text must
        // be valid both after select count(*) and after select *.
        String sql = buildQuerySql(entityClass, "count(*)", where);
        // When totalRecord is false, no count statement runs and the page reports a total of 0.
        Integer count = totalRecord ? queryForObject(Integer.class, sql, params) : 0;
        sql = buildQuerySql(entityClass, "*", where);
        CommonPage<T> page = new CommonPage<>();
        page.setPageNumber(pageNumber);
        page.setPageSize(pageSize);
        page.setTotalItemsCount(count);
        // Pages are numbered from 1. For example, pageNumber 3 with pageSize 20 gives offset 40
        // and limit 20, while pageNumber 1 gives offset 0. A pageNumber of 0 would give an offset
        // of -pageSize.
        sql = dialect.getLimitString(sql, (pageNumber - 1) * pageSize, pageSize);
        page.setItems(queryForEntityList(entityClass, sql, params));
        return page;
    }

    /**
     * Builds the row SQL first and then adds the limit clause. The count SQL comes from separate
     * getPage*Sql builders and is filled into fresh containers, so its parameters never mix with
     * those of the row query.
     */
    @Override
    public <T> Page<T> queryPage(Class<T> entityClass, EntityQuery query) {
        query.setDialect(dialect);

        Map sqlParas = new HashMap();
        List list = new LinkedList();
        boolean named = isNamed(query);
        String sql = named ? query.getNameParamSql(sqlParas) : query.getPlaceholderSql(list);
        PageableItem pageableItem = query.getPageableItem();
        CommonPage<T> page = new CommonPage<>();
        // With no PageableItem or a page size of 0 or less, no limit is applied and no count runs.
        // Every matching row is returned, and the page's number and size are left as CommonPage
        // sets them.
        if (pageableItem != null && pageableItem.getPageSize() > 0) {
            page.setPageNumber(pageableItem.getPageNumber());
            page.setPageSize(pageableItem.getPageSize());
            sql = dialect.getLimitString(sql, (pageableItem.getPageNumber() - 1) * pageableItem.getPageSize(), pageableItem.getPageSize());
            if (pageableItem.isTotalRecord()) {
                Map sqlParas2 = new HashMap();
                List list2 = new LinkedList();
                String totalSql = named ? query.getPageNameParamSql(sqlParas2) : query.getPagePlaceholderSql(list2);
                // The named count goes through queryForInt, which turns a null result into 0. The
                // positional count is read with queryForObject as an Integer.
                int total = named ? queryForInt(totalSql, sqlParas2) : queryForObject(Integer.class, totalSql, list2.toArray());
                page.setTotalItemsCount(total);
            }
        }
        // This uses the limited SQL built above, so only the requested page of rows is mapped.
        page.setItems(named ? query(sql, sqlParas, new JPARowMapper<T>(entityClass)) : query(sql, list.toArray(), new JPARowMapper<T>(entityClass)));
        return page;
    }

    /**
     * Wraps the map in a MapSqlParameterSource so both Number overloads share one path.
     */
    @Override
    public Number queryForNumber(String sql, Map<String, ?> paramMap) {
        return queryForNumber(sql, new MapSqlParameterSource(paramMap));
    }

    @Override
    public Number queryForNumber(String sql, SqlParameterSource paramSource) {
        return queryForObject(sql, paramSource, Number.class);
    }

    /**
     * A null number becomes 0. intValue narrows, so a result beyond int range wraps and a decimal
     * loses its fraction.
     */
    @Override
    public int queryForInt(String sql, Map<String, ?> paramMap) {
        Number number = queryForNumber(sql, paramMap);
        return (number != null ? number.intValue() : 0);
    }

    @Override
    public int queryForInt(String sql, SqlParameterSource paramSource) {
        Number number = queryForNumber(sql, paramSource);
        return (number != null ? number.intValue() : 0);
    }

    /**
     * Same null-to-0 rule as queryForInt, but read as a long, so large counts keep their value.
     */
    @Override
    public long queryForLong(String sql, Map<String, ?> paramMap) {
        Number number = queryForNumber(sql, paramMap);
        return (number != null ? number.longValue() : 0);
    }

    @Override
    public long queryForLong(String sql, SqlParameterSource paramSource) {
        Number number = queryForNumber(sql, paramSource);
        return (number != null ? number.longValue() : 0);
    }

    @Override
    public <T> T queryForObject(Class<T> entityClass, IWhereWrap where) {
        EntityQuery query = new EntityQuery(entityClass, dialect);
        query.setWhereWrapInterface(where);
        return queryForObject(entityClass, query);
    }

    /**
     * The query has no limit, so every matching row is fetched and mapped before all but the first
     * are dropped. It returns null both for no rows and when query returns null for an unknown
     * where type.
     */
    @Override
    public <T> T queryForObject(Class<T> entityClass, EntityQuery query) {
        List<T> list = query(entityClass, query);
        if (list != null) {
            if (list.size() != 0) {
                return list.get(0);
            }
        }

        return null;
    }

    /**
     * Zero rows give null and several rows give the first one, so this never fails on the row
     * count. The integer and column helpers below rely on that for their named paths.
     */
    @Override
    public <T> T queryForObject(String sql, Map<String, ?> paramMap, RowMapper<T> rowMapper) throws DataAccessException {
        List<T> list = query(sql, paramMap, rowMapper);
        if (list != null) {
            if (list.size() != 0) {
                return list.get(0);
            }
        }

        return null;
    }

    @Override
    public <T> int queryForInt(Class<T> entityClass, IWhereWrap where) {
        // Counts the rows the where matches.
        EntityQuery query = new EntityQuery(entityClass, dialect).s("count(*)");
        query.setWhereWrapInterface(where);
        return queryForInt(entityClass, query);
    }

    /**
     * Each path reads the first row through a SingleColumnRowMapper for Integer, so the query must
     * select exactly one column, such as the count(*) set by the overload above.
     */
    @Override
    public <T> int queryForInt(Class<T> entityClass, EntityQuery query) {
        query.setDialect(dialect);
        if (query.getWrapWhere().getSqlQueryType() == SqlQueryType.SQL) {
            String sql = query.getSql();
            return queryForObject(sql, new SingleColumnRowMapper<Integer>(Integer.class));
        } else if (query.getWrapWhere().getSqlQueryType() == SqlQueryType.Placeholder) {
            List sqlParas = new LinkedList();
            String sql = query.getPlaceholderSql(sqlParas);
            return queryForObject(sql, sqlParas.toArray(), new SingleColumnRowMapper<Integer>(Integer.class));
        } else if (query.getWrapWhere().getSqlQueryType() == SqlQueryType.NameParam) {
            Map sqlParas = new LinkedHashMap();
            String sql = query.getNameParamSql(sqlParas);
            // The named path goes through the first-row-or-null overload of queryForObject defined
            // in this class.
            return (Integer) queryForObject(sql, sqlParas, new SingleColumnRowMapper<Integer>(Integer.class));
        }
        // Returned when the where type is none of the three, without running any statement.
        return 0;
    }

    @Override
    public Map<String, Object> queryForMap(Class<?> entityClass, IWhereWrap where) {
        EntityQuery query = new EntityQuery(entityClass, dialect);
        query.setWhereWrapInterface(where);
        return queryForMap(entityClass, query);
    }

    /**
     * The where text and its params are handed to placeholderW on a fresh WhereWrap, and the
     * wrap-based overload does the rest.
     */
    @Override
    public Map<String, Object> queryForMap(Class<?> entityClass, String where, Object... params) {
        WhereWrap whereWrap = new WhereWrap();
        whereWrap.placeholderW(where, params);
        return queryForMap(entityClass, whereWrap);
    }

    @Override
    public Map<String, Object> queryForMap(Class<?> entityClass, EntityQuery query) {
        query.setDialect(dialect);

        Map sqlParas = new HashMap();
        // Named where text binds by name, the other where kinds by position.
        List list = new LinkedList();
        boolean named = isNamed(query);
        String sql = named ? query.getNameParamSql(sqlParas) : query.getPlaceholderSql(list);
        // Reads a single row as a column-name-to-value map, using the inherited queryForMap that
        // matches the binding style.
        return named ? queryForMap(sql, sqlParas) : queryForMap(sql, list.toArray());
    }

    /**
     * fieldName is passed to s on the query before the where is attached. The result goes through
     * SingleColumnRowMapper, which in Spring rejects a result set that has more than one column.
     */
    @Override
    public <C> List<C> queryColumn(Class<?> entityClass, Class<C> cClass, String fieldName, IWhereWrap where) {
        EntityQuery query = new EntityQuery(entityClass, dialect);
        query.s(fieldName);
        query.setWhereWrapInterface(where);
        return queryColumn(cClass, query);
    }

    @Override
    public <C> List<C> queryColumn(Class<?> entityClass, Class<C> cClass, String fieldName, String where, Object... params) {
        WhereWrap whereWrap = new WhereWrap();
        whereWrap.placeholderW(where, params);
        return queryColumn(entityClass, cClass, fieldName, whereWrap);
    }

    /**
     * Same three-way dispatch as the entity query, mapping each row's single column to tClass. An
     * unknown where type gives null.
     */
    @Override
    public <T> List<T> queryColumn(Class<T> tClass, EntityQuery query) {
        query.setDialect(dialect);
        if (query.getWrapWhere().getSqlQueryType() == SqlQueryType.SQL) {
            String sql = query.getSql();
            return query(sql, new SingleColumnRowMapper(tClass));
        } else if (query.getWrapWhere().getSqlQueryType() == SqlQueryType.Placeholder) {
            List sqlParas = new LinkedList();
            String sql = query.getPlaceholderSql(sqlParas);
            return query(sql, sqlParas.toArray(), new SingleColumnRowMapper(tClass));
        } else if (query.getWrapWhere().getSqlQueryType() == SqlQueryType.NameParam) {
            Map sqlParas = new LinkedHashMap();
            String sql = query.getNameParamSql(sqlParas);
            return query(sql, sqlParas, new SingleColumnRowMapper(tClass));
        }
        return null;
    }

    /**
     * Defaults to no count query, so the page's total is left unset.
     */
    @Override
    public <T, C> Page<C> queryPageColumn(Class<T> entityClass, Class<C> cClass, String columnName, IWhereWrap where, int pageNumber, int pageSize) {
        return queryPageColumn(entityClass, cClass, columnName, where, pageNumber, pageSize, false);
    }

    /**
     * Builds the column query with s(columnName) and a PageableItem, then runs the EntityQuery
     * page method.
     */
    @Override
    public <T, C> Page<C> queryPageColumn(Class<T> entityClass, Class<C> cClass, String columnName, IWhereWrap where, int pageNumber, int pageSize, boolean totalRecord) {
        EntityQuery query = new EntityQuery(entityClass, dialect);
        query.s(columnName);
        query.setWhereWrapInterface(where);
        query.setPageableItem(new PageableItem(pageNumber, pageSize, totalRecord));
        return queryPageColumn(cClass, query);
    }

    @Override
    public <T, C> Page<C> queryPageColumn(Class<T> entityClass, Class<C> cClass, String columnName, int pageNumber, int pageSize, boolean totalRecord, String where, Object... params) {
        // Same count-then-select sequence as the entity queryPage overload with a where string.
        String sql = buildQuerySql(entityClass, "count(*)", where);
        Integer count = totalRecord ? queryForObject(Integer.class, sql, params) : 0;
        // Unlike the count statement, the row statement selects columnName. The limit offset is
        // then computed as (pageNumber - 1) * pageSize, the same as in the entity version.
        sql = buildQuerySql(entityClass, columnName, where);
        CommonPage<C> page = new CommonPage<>();
        page.setPageNumber(pageNumber);
        page.setPageSize(pageSize);
        page.setTotalItemsCount(count);
        sql = dialect.getLimitString(sql, (pageNumber - 1) * pageSize, pageSize);
        page.setItems(queryForList(cClass, sql, params));
        return page;
    }

    /**
     * Follows the same steps as the EntityQuery entity page method, with rows mapped to a single
     * column instead of an entity.
     */
    @Override
    public <C> Page<C> queryPageColumn(Class<C> cClass, EntityQuery query) {
        query.setDialect(dialect);

        Map sqlParas = new HashMap();
        List list = new LinkedList();
        boolean named = isNamed(query);
        String sql = named ? query.getNameParamSql(sqlParas) : query.getPlaceholderSql(list);
        PageableItem pageableItem = query.getPageableItem();
        CommonPage<C> page = new CommonPage<>();
        // Without a positive page size the whole column is returned and no count runs.
        if (pageableItem != null && pageableItem.getPageSize() > 0) {
            page.setPageNumber(pageableItem.getPageNumber());
            page.setPageSize(pageableItem.getPageSize());
            sql = dialect.getLimitString(sql, (pageableItem.getPageNumber() - 1) * pageableItem.getPageSize(), pageableItem.getPageSize());
            if (pageableItem.isTotalRecord()) {
                Map sqlParas2 = new HashMap();
                List list2 = new LinkedList();
                String totalSql = named ? query.getPageNameParamSql(sqlParas2) : query.getPagePlaceholderSql(list2);
                int total = named ? queryForInt(totalSql, sqlParas2) : queryForObject(Integer.class, totalSql, list2.toArray());
                page.setTotalItemsCount(total);
            }
        }
        // The selected column must convert to cClass.
        page.setItems(named ? query(sql, sqlParas, new SingleColumnRowMapper<C>(cClass)) : query(sql, list.toArray(), new SingleColumnRowMapper<C>(cClass)));
        return page;
    }

    /**
     * Runs the entity query and returns every matching row as a map rather than as an entity.
     */
    @Override
    public List<Map<String, Object>> queryForList(Class<?> entityClass, IWhereWrap where) {
        EntityQuery query = new EntityQuery(entityClass, dialect);
        query.setWhereWrapInterface(where);
        return queryForList(entityClass, query);
    }

    @Override
    public List<Map<String, Object>> queryForList(Class<?> entityClass, EntityQuery query) {
        query.setDialect(dialect);

        Map sqlParas = new HashMap();
        List list = new LinkedList();
        boolean named = isNamed(query);
        String sql = named ? query.getNameParamSql(sqlParas) : query.getPlaceholderSql(list);
        // The positional path uses the separately named queryForListMap, which takes the parameter
        // array.
        return named ? queryForList(sql, sqlParas) : queryForListMap(sql, list.toArray());
    }

    @Override
    public SqlRowSet queryForRowSet(Class<?> entityClass, IWhereWrap where) {
        EntityQuery query = new EntityQuery(entityClass, dialect);
        query.setWhereWrapInterface(where);
        return queryForRowSet(entityClass, query);
    }

    /**
     * A Spring SqlRowSet holds its rows after the statement and connection are released.
     */
    @Override
    public SqlRowSet queryForRowSet(Class<?> entityClass, EntityQuery query) {
        query.setDialect(dialect);
        Map sqlParas = new HashMap();
        List list = new LinkedList();
        boolean named = isNamed(query);
        String sql = named ? query.getNameParamSql(sqlParas) : query.getPlaceholderSql(list);
        // The positional path calls the JdbcOperations behind the template directly, passing the
        // array of values.
        return named ? queryForRowSet(sql, sqlParas) : getJdbcTemplate().getJdbcOperations().queryForRowSet(sql, list.toArray());
    }

    /**
     * Returns null when no connection can be obtained. The metadata is handed back on its open
     * connection, which the caller closes through getConnection() when done; on a failure the
     * connection is closed in finally.
     */
    public DatabaseMetaData getDatabaseMetaData() {
        Connection connection = null;
        DatabaseMetaData metaData = null;
        try {
            // dataSource is the pool handed to the constructor. Each call borrows a new
            // connection.
            connection = dataSource.getConnection();
            metaData = connection.getMetaData();
            return metaData;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        } finally {
            // metaData is set only when getMetaData succeeded, so the connection stays open
            // exactly on the success path.
            if (connection != null && metaData == null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                connection = null;
            }
        }
    }

    /**
     * Rebuilds the tables and always recreates their indexes.
     */
    @Override
    public void rebuildSchema(Class... entityClass) throws DataAccessException {
        rebuildSchema(true, entityClass);
    }

    /**
     * Classes are handled in argument order. A drop failure, such as a table that does not exist
     * yet, is only logged at debug level. A failure while creating a table or index stops the
     * loop, so earlier classes are rebuilt and later ones are untouched. An empty argument list
     * does nothing.
     */
    public void rebuildSchema(boolean createIndex, Class... entityClass) throws DataAccessException {
        for (Class clazz : entityClass) {
            try {
                doDropTable(clazz);
            } catch (Exception ex) {
                logger.debug("doDropTable error " + ex.getMessage());
            }
            doCreateTable(clazz);
            if (createIndex) {
                doCreateIndexs(clazz);
            }
        }
    }

    /**
     * CreateTableSchemaClause builds the DDL from the entity class with this DAO's dialect, and
     * executeNoQuery runs it.
     */
    @Override
    public <T> int doCreateTable(Class<T> entityClass) {
        CreateTableSchemaClause clause = new CreateTableSchemaClause(dialect, entityClass);
        String sql = clause.getSql();
        return executeNoQuery(sql);
    }

    @Override
    public <T> int doDropTable(Class<T> entityClass) {
        DropTableSchemaClause clause = new DropTableSchemaClause(dialect, entityClass);
        String sql = clause.getSql();
        return executeNoQuery(sql);
    }

    /**
     * The table name comes from the entity's ObjectTableMeta, and the dialect supplies the
     * truncate statement for it.
     */
    @Override
    public <T> int doTruncateTable(Class<T> entityClass) {
        ObjectTableMeta<? extends Object> table = ObjectTableMeta.getTable(entityClass);
        String sql = dialect.sqlTruncateTable(table.getTableName());
        return executeNoQuery(sql);
    }

    @Override
    public <T> int doCreateIndexs(Class<T> entityClass) {
        CreateIndexSchemaClause clause = new CreateIndexSchemaClause(dialect, entityClass);
        // builds the index items; each one is then executed on its own
        clause.getSql();
        List<CreateIndexItem> items = clause.getCreateIndexWrap().getItems();
        for (CreateIndexItem item:items){
            executeNoQuery(item.getSql());
        }
        // Returns 1 however many index statements ran, including none. A failing statement throws
        // out of the loop, leaving the earlier indexes in place.
        return 1;
    }

    @Override
    public <T> int doDropIndexs(Class<T> entityClass) {
        DropIndexSchemaClause clause = new DropIndexSchemaClause(dialect, entityClass);
        // builds the index items; each one is then executed on its own
        clause.getSql();
        List<DropIndexItem> items = clause.getDropIndexWrap().getItems();
        for (DropIndexItem item:items){
            executeNoQuery(item.getSql());
        }
        // Same rule as the create version: the result is always 1, and a failure leaves the
        // earlier drops done.
        return 1;
    }

    /**
     * A NameParam where binds by name; a Placeholder or SQL where binds its values by position.
     */
    private boolean isNamed(EntityQuery query) {
        return query.getWrapWhere().getSqlQueryType() == SqlQueryType.NameParam;
    }

    /**
     * Accepts the arguments as trailing varargs and reorders them into the inherited sql, args,
     * extractor form.
     */
    public <T> T query(String sql, ResultSetExtractor<T> rsExtractor, Object... args) {
        return query(sql, args, rsExtractor);
    }

    /**
     * Every target's table-level hook runs first, one target at a time. Then the callback, if one
     * is set, receives the whole collection once.
     */
    void batchInvokeEvent(ObjectTableMeta table, Collection targets, Event event) {
        for (Object target : targets) {
            table.invokeEvent(target, event);
        }
        if (entityEventCallback != null) {
            entityEventCallback.batchInvokeEvent(targets, event);
        }
    }

    /**
     * Fires the table-level hook before the optional callback, so the callback sees the target
     * after the hook has run.
     */
    void invokeEvent(ObjectTableMeta table, Object target, Event event) {
        table.invokeEvent(target, event);
        if (entityEventCallback != null) {
            entityEventCallback.invokeEvent(target, event);
        }
    }

    public EntityEventCallback getEntityEventCallback() {
        return entityEventCallback;
    }

    /**
     * A later call replaces the listener, and passing null turns off the callback for events fired
     * afterwards.
     */
    @Override
    public void setEntityEventCallback(EntityEventCallback entityEventCallback) {
        this.entityEventCallback = entityEventCallback;
    }

    /**
     * When checkNull is true this always throws a SmthDataAccessException with the given code;
     * otherwise it returns null typed as T. That lets it serve as a method's return expression.
     * tClass is used only to fix T.
     */
    protected <T> T ThrowDataAccessException(boolean checkNull, Class<T> tClass, SmthExceptionDict smthExceptionCode) {
        if (checkNull) {
            throw new SmthDataAccessException(smthExceptionCode);
        }
        return null;
    }

}
