/*
 * Gives a DAO bound to one entity class that reads rows through an ITableJdbcDao, turning where
 * strings, WhereWrap, EntityQuery or Query objects into lists, single models, column values or
 * Page results. Most methods pass entityClass, or a caller's column class, straight to the table
 * DAO, so entityClass and tableJdbcDao are the state every call shares. The table DAO must be set
 * before any query. setTableJdbcDao also registers this object as the table DAO's event callback,
 * and this object passes each event on to its own optional callback.
 */
package org.cytatec.data.dao;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.MappedSuperclass;

import org.cytatec.data.jdbc.ITableJdbcDao;
import org.cytatec.data.jdbc.Query;
import org.cytatec.data.jdbc.TableJdbcDao;
import org.cytatec.data.sql.EntityQuery;
import org.cytatec.data.sql.wrap.WhereWrap;
import org.cytatec.domain.Identifier;
import org.cytatec.jorm.jdbc.EntityEventCallback;
import org.cytatec.jorm.jdbc.Event;
import org.cytatec.jorm.jdbc.Table;
import org.cytatec.page.CommonPage;
import org.cytatec.page.Page;
import org.cytatec.util.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic base that subclasses fix to one model type; it is both the query entry point and the
 * relay for events between the table DAO and an outside callback.
 */
@MappedSuperclass
public class BaseEntityDao<MODEL> implements IBaseEntityDao<MODEL>, EntityEventCallback {

    /**
     * Built from getClass(), so the logger carries the concrete subclass name rather than this
     * base class.
     */
    protected Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Optional receiver for entity events; while it is null, both invoke methods do nothing.
     */
    protected EntityEventCallback entityEventCallback;

    /**
     * Left null by the first two constructors, so queries fail until setTableJdbcDao is called.
     */
    protected ITableJdbcDao tableJdbcDao;
    /**
     * Model type used to find the table and map rows in most queries; setEntityClass can replace
     * it later.
     */
    protected Class<MODEL> entityClass;

    public BaseEntityDao(Class<MODEL> entityClass) {
        this.entityClass = entityClass;
    }

    public BaseEntityDao(Class<MODEL> entityClass, EntityEventCallback entityEventCallback) {
        this.entityClass = entityClass;
        this.entityEventCallback = entityEventCallback;
    }

    /**
     * Goes through setTableJdbcDao rather than the field, so this DAO is registered as the given
     * table DAO's callback at once.
     */
    public BaseEntityDao(Class<MODEL> entityClass, TableJdbcDao baseJdbcDao) {
        this.entityClass = entityClass;
        this.setTableJdbcDao(baseJdbcDao);
    }

    @Override
    public List<MODEL> findAll() {
        return getTableJdbcDao().queryAll(entityClass);
    }

    @Override
    public Page<MODEL> findAll(int pageNumber, int pageSize) {
        return getTableJdbcDao().queryAllForPage(entityClass, pageNumber, pageSize);
    }

    @Override
    public Page<MODEL> findPageModels(WhereWrap wrap, int pageNumber, int pageSize, boolean totalRecord) {
        return getTableJdbcDao().queryPage(entityClass, wrap, pageNumber, pageSize, totalRecord);
    }

    @Override
    public Page<MODEL> findPageModels(EntityQuery query) {
        return getTableJdbcDao().queryPage(entityClass, query);
    }


    @Override
    public Page<MODEL> pageModels(int pageNumber, int pageSize, boolean totalRecord, String where, Object... params) {
        // The table DAO counts the rows and reads only this page of them.
        return getTableJdbcDao().queryPage(entityClass, pageNumber, pageSize, totalRecord, "*", where, params);
    }

    @Override
    public List<MODEL> findModels(WhereWrap wrap) {
        return getTableJdbcDao().query(entityClass, wrap);
    }

    @Override
    public List<MODEL> findModels(EntityQuery query) {
        return getTableJdbcDao().query(entityClass, query);
    }

    @Override
    public <K> List<K> findColumns(Class<K> kClass, WhereWrap wrap) {
        return getTableJdbcDao().query(kClass, wrap);
    }

    @Override
    public <K> List<K> findColumns(Class<K> kClass, EntityQuery query) {
        return getTableJdbcDao().queryColumn(kClass, query);
    }

    @Override
    public <K> List<K> findColumns(Class<K> kClass, String columnName, String where, Object... params) {
        return getTableJdbcDao().queryColumn(entityClass, kClass, columnName, where, params);
    }

    @Override
    public <K> Page<K> pageIds(Class<K> kClass, int pageNumber, int pageSize, boolean totalRecord, String where, Object... params) {
        // Pages over the "id" column only, through pageColumns, so each page holds ids as kClass
        // values rather than whole models.
        return pageColumns(kClass, pageNumber, pageSize, totalRecord, "id", where, params);
    }

    @Override
    public Page<MODEL> pageModels(int pageNumber, int pageSize, boolean totalRecord, Query query) {
        // Table metadata for entityClass supplies the table name the Query uses when building its
        // conditions.
        Table table = Table.getTable(entityClass);
        // Receives the parameters from buildWhere; its array becomes the varargs that match the
        // where text it returns.
        List sqlParas = new LinkedList();
        String sql = query.buildWhere(table.getTableName(), sqlParas);
        return pageModels(pageNumber, pageSize, totalRecord, sql, sqlParas.toArray());
    }

    @Override
    public <K> Page<K> pageColumns(Class<K> kClass, int pageNumber, int pageSize, boolean totalRecord, String select, String where, Object... params) {
        return getTableJdbcDao().queryPageColumn(entityClass, kClass, select, pageNumber, pageSize, totalRecord, where, params);
    }

    @Override
    public <K> Page<K> pageColumns(Class<K> kClass, WhereWrap wrap, int pageNumber, int pageSize, boolean totalRecord) {
        return getTableJdbcDao().queryPage(kClass, wrap, pageNumber, pageSize, totalRecord);
    }

    @Override
    public <K> Page<K> pageColumns(Class<K> kClass, EntityQuery query) {
        return getTableJdbcDao().queryPageColumn(kClass, query);
    }

    @Override
    public MODEL getModel(WhereWrap where) {
        return getTableJdbcDao().queryForObject(entityClass, where);
    }

    @Override
    public MODEL getModel(EntityQuery query) {
        return getTableJdbcDao().queryForObject(entityClass, query);
    }

    @Override
    public List<MODEL> findModels(String where, Object... params) {
        // Wraps the raw where text and its parameters in a WhereWrap so the wrap-based query
        // overload does the work.
        WhereWrap whereWrap = new WhereWrap();
        whereWrap.placeholderW(where, params);
        return getTableJdbcDao().query(entityClass, whereWrap);
    }

    /**
     * Paged form of findModels with a where string; isGetTotal is passed on as the totalRecord
     * flag of queryPage.
     */
    public Page<MODEL> pageFindModels(String where, int pageNumber, int pageSize, boolean isGetTotal, Object... params) {
        WhereWrap whereWrap = new WhereWrap();
        whereWrap.placeholderW(where, params);
        return getTableJdbcDao().queryPage(entityClass, whereWrap, pageNumber, pageSize, isGetTotal);
    }

    @Override
    public <T, E> List<E> groupColumn(Class<E> columnClass, String fieldName, String where, Object... params) {
        WhereWrap whereWrap = new WhereWrap();
        whereWrap.placeholderW(where, params);
        // Same delegation as findColumn: reads one field of the entityClass rows as columnClass
        // values.
        return getTableJdbcDao().queryColumn(entityClass, columnClass, fieldName, whereWrap);
    }

    @Override
    public <T> List<T> findColumn(Class<T> columnClass, String fieldName, String where,
                                  Object... params) {
        WhereWrap whereWrap = new WhereWrap();
        whereWrap.placeholderW(where, params);
        return getTableJdbcDao().queryColumn(entityClass, columnClass, fieldName, whereWrap);
    }

    @Override
    public <T> Page<T> pageFindColumn(Class<T> columnClass, String fieldName, String where, int pageNumber,
                                      int pageSize, Object... params) {
        // Always passes true for the total record flag, and uses fieldName as the select list.
        return pageColumns(columnClass, pageNumber, pageSize, true, fieldName, where, params);
    }

    @Override
    public <T> Page<T> pageFindColumn(Class<T> columnClass, String fieldName, int pageNumber, int pageSize, Query query) {
        // Builds the where text and parameters the same way as pageModels with a Query, then
        // reuses the string overload.
        Table table = Table.getTable(entityClass);
        List sqlParas = new LinkedList();
        String sql = query.buildWhere(table.getTableName(), sqlParas);
        return pageFindColumn(columnClass, fieldName, sql,pageNumber, pageSize, sqlParas.toArray());
    }

    @Override
    public void rebuildSchema(Class... entityClass) {
        // The parameter shadows the entityClass field, so the classes passed in are rebuilt, not
        // necessarily this DAO's model.
        tableJdbcDao.rebuildSchema(entityClass);
    }

    @Override
    public List<MODEL> query(WhereWrap where) {
        return tableJdbcDao.query(entityClass, where);
    }

    @Override
    public MODEL queryForObject(WhereWrap where) {
        return tableJdbcDao.queryForObject(entityClass, where);
    }

    @Override
    public List<Map<String, Object>> queryForList(WhereWrap where) {
        return tableJdbcDao.queryForList(entityClass, where);
    }
    @SuppressWarnings("all")
    @Override
    public void batchInvokeEvent(Collection targets, Event event) {
        // With no outside callback set, events are dropped without error.
        if (entityEventCallback != null) {
            entityEventCallback.batchInvokeEvent(targets, event);
        }
    }

    @Override
    public void invokeEvent(Object target, Event event) {
        if (entityEventCallback != null) {
            entityEventCallback.invokeEvent(target, event);
        }
    }


    @Override
    public final ITableJdbcDao getTableJdbcDao() {
        return tableJdbcDao;
    }

    @Override
    public List<Map<String, Object>> queryForListMap(String sql) {
        return getTableJdbcDao().queryForListMap(sql);
    }

    public final void setTableJdbcDao(ITableJdbcDao tableJdbcDao) {
        this.tableJdbcDao = tableJdbcDao;
        // Makes the table DAO call back into invokeEvent and batchInvokeEvent here; a null
        // argument throws NullPointerException on this line.
        this.tableJdbcDao.setEntityEventCallback(this);
    }

    @Override
    public Class<MODEL> getEntityClass() {
        return entityClass;
    }


    @Override
    public Class getKeyClass() {
        // The key class comes from an instance method, so a model is created first; MODEL must be
        // creatable by BeanUtils and must implement Identifier, or the cast throws
        // ClassCastException.
        MODEL instance = BeanUtils.createInstance(getEntityClass());
        Identifier identifier = (Identifier) instance;
        return identifier.getKeyClass();
    }

    /**
     * Replacing the class sends every later query to the new model's table.
     */
    public void setEntityClass(Class<MODEL> entityClass) {
        this.entityClass = entityClass;
    }

    @Override
    public EntityEventCallback getEntityEventCallback() {
        return entityEventCallback;
    }

    @Override
    public void setEntityEventCallback(EntityEventCallback entityEventCallback) {
        this.entityEventCallback = entityEventCallback;
    }
}
