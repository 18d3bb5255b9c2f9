/*
 * Gives each entity type a generic service layer that hands persistence work to an injected entity
 * DAO. Condition queries seed a WHERE string with "1=1", let the SearchCondition add clauses and
 * parameters through buildWhere, and then call the matching DAO query. Property readers load one
 * entity by id and read a named property, falling back to a default. The DAO must be set before
 * init runs, because init registers this service as the DAO's event callback. Events from the DAO
 * are then forwarded to entityEventCallback when it is set.
 */
package org.cytatec.data.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.persistence.MappedSuperclass;

import org.apache.commons.lang.Validate;
import org.cytatec.data.dao.IEntityDao;
import org.cytatec.data.jdbc.Query;
import org.cytatec.domain.Identifier;
import org.cytatec.domain.SearchCondition;
import org.cytatec.exception.SmthDataAccessException;
import org.cytatec.jorm.jdbc.EntityEventCallback;
import org.cytatec.jorm.jdbc.Event;
import org.cytatec.page.CommonPage;
import org.cytatec.page.Page;
import org.cytatec.util.BeanUtils;
import org.cytatec.util.PropertyUtils;
import org.cytatec.util.ValueUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * KEY is the identifier type, MODEL an entity that exposes its own key class, and ENTITYDAO the
 * DAO that every call is handed to.
 */
@MappedSuperclass public class EntityService<KEY extends Serializable, MODEL extends Identifier<KEY>,
        ENTITYDAO extends IEntityDao<KEY, MODEL>> implements EntityEventCallback,
        IEntityService<KEY, MODEL, ENTITYDAO> {
    /**
     * Every query, write and key-class lookup goes through this field, so it must be set before
     * init and before any other call.
     */
    protected ENTITYDAO entityDao;
    /**
     * Built from getClass(), so log output carries the name of the concrete subclass rather than
     * EntityService.
     */
    protected Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Optional target for events the DAO raises; while it is null, incoming events are dropped
     * without error.
     */
    protected EntityEventCallback entityEventCallback;

    /**
     * Validate.notNull throws IllegalArgumentException when no DAO was injected, so setup fails
     * before any query runs. Registration then makes this service the DAO's callback.
     */
    @PostConstruct public void init() {
        Validate.notNull(entityDao, "entity dao must be set!");
        entityDao.setEntityEventCallback(this);
    }

    /**
     * Reads the "name" property; gives "" when the entity is absent, the read fails, or the value
     * is null.
     */
    public String getNameById(KEY id) {
        return getStrPropertyById(id, "name");
    }

    public Object getPropertyById(KEY id, String propertyName) {
        return getPropertyById(id, propertyName, null);
    }

    /**
     * A missing entity and a failed property read both give defaultValue, and a failure also
     * prints its stack trace. A property that exists but holds null is returned as null, not
     * replaced by the default.
     */
    public Object getPropertyById(KEY id, String propertyName, Object defaultValue) {
        MODEL model = getById(id);
        if (model == null) { return defaultValue; }
        try { return PropertyUtils.getPropertyValue(model, propertyName); }
        catch (Exception ex) { ex.printStackTrace(); }
        return defaultValue;
    }

    public String getStrPropertyById(KEY id, String propertyName) {
        return this.getStrPropertyById(id, propertyName, "");
    }

    /**
     * The default is passed down and also applied to a null result, so a missing id with the
     * two-argument form gives "".
     */
    public String getStrPropertyById(KEY id, String propertyName, String defaultValue) {
        Object value = getPropertyById(id, propertyName, defaultValue);
        return value == null ? defaultValue : value.toString();
    }

    public int getIntPropertyById(KEY id, String propertyName) {
        return getIntPropertyById(id, propertyName, 0);
    }

    /**
     * Passes null rather than the int default down, so ValueUtil.toInt gets the raw value or null
     * together with defaultValue and makes the conversion.
     */
    public int getIntPropertyById(KEY id, String propertyName, int defaultValue) {
        return ValueUtil.toInt(getPropertyById(id, propertyName, null), defaultValue);
    }

    public long getLongPropertyById(KEY id, String propertyName) {
        return getLongPropertyById(id, propertyName, 0);
    }

    /**
     * Works like the int version, using ValueUtil.toLong.
     */
    public long getLongPropertyById(KEY id, String propertyName, long defaultValue) {
        return ValueUtil.toLong(getPropertyById(id, propertyName, null), defaultValue);
    }

    /**
     * With the "1=1" seed the WHERE clause is valid text even when the condition adds nothing, and
     * then it matches every row.
     */
    public Page<MODEL> pageByCondition(int pageNumber, int pageSize, boolean totalRecord, SearchCondition condition) {
        List<Object> params = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder("1=1");
        buildWhere(params, sql, condition);
        return this.pageModels(pageNumber, pageSize, totalRecord, sql.toString(), params.toArray());
    }

    public List<MODEL> findByCondition(SearchCondition condition) {
        List<Object> params = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder("1=1");
        buildWhere(params, sql, condition);
        return this.findModels(sql.toString(), params.toArray());
    }

    /**
     * Loads every matching row and keeps the first in the order the DAO returns. Gives null when
     * nothing matches.
     */
    public MODEL getByCondition(SearchCondition condition) {
        List<MODEL> models = findByCondition(condition);
        if (models != null && models.size() > 0) {
            return models.get(0);
        }
        return null;
    }

    public List<KEY> findIdsByCondition(SearchCondition condition) {
        List<Object> params = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder("1=1");
        buildWhere(params, sql, condition);
        return this.findIds(sql.toString(), params.toArray());
    }

    public <K extends Serializable> List<K> findColumnsByCondition(Class<K> kClass, String columnName, SearchCondition condition) {
        List<Object> params = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder("1=1");
        buildWhere(params, sql, condition);
        return this.findColumns(kClass, columnName, sql.toString(), params.toArray());
    }

    public <K extends Serializable> Page<K> pageColumnsByCondition(int pageNumber, int pageSize, boolean totalRecord, Class<K> kClass, String columnName, SearchCondition condition) {
        List<Object> params = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder("1=1");
        buildWhere(params, sql, condition);
        return this.pageColumns(pageNumber, pageSize, totalRecord, kClass, columnName, sql.toString(), params.toArray());
    }

    /**
     * Subclasses can override this to add their own clauses. The default lets the condition add to
     * sql and params, and a null condition throws NullPointerException here.
     */
    protected void buildWhere(List params, StringBuilder sql, SearchCondition condition) {
        condition.buildWhere(params, sql);
    }

    protected Page<MODEL> pageModels(int pageNumber, int pageSize, boolean totalRecord, String where, Object... params) {
        return getEntityDao().pageModels(pageNumber, pageSize, totalRecord, where, params);
    }

    protected Page<MODEL> pageModels(int pageNumber, int pageSize, boolean totalRecord, Query query) {
        return getEntityDao().pageModels(pageNumber, pageSize, totalRecord, query);
    }

    protected List<MODEL> findModels(Query query) {
        return getEntityDao().findModels(query);
    }

    protected List<MODEL> findModels(String where, Object... params) {
        return getEntityDao().findModels(where, params);
    }

    protected List<KEY> findIds(String where, Object... params) {
        // getKeyClass builds a throwaway entity instance on every call.
        return getEntityDao().findIds(getKeyClass(), where, params);
    }


    protected List<KEY> findIds(Query query) {
        return getEntityDao().findIds(getKeyClass(), query);
    }

    protected <K extends Serializable> List<K> findColumns(Class<K> kClass, String columnName, String where, Object... params) {
        return getEntityDao().findColumns(kClass, columnName, where, params);
    }

    protected <K extends Serializable> List<K> findColumns(Class<K> kClass, String columnName, Query query) {
        return getEntityDao().findColumns(kClass, columnName, query);
    }

    /**
     * Hands over to pageFindColumn, whose arguments come in a different order: the WHERE string
     * comes before the page number and size.
     */
    protected <K extends Serializable> Page<K> pageColumns(int pageNumber, int pageSize, boolean totalRecord, Class<K> kClass, String columnName, String where, Object... params) {
        return getEntityDao().pageFindColumn(kClass, columnName, where, pageNumber, pageSize, params);
    }

    protected <K extends Serializable> Page<K> pageColumns(int pageNumber, int pageSize, boolean totalRecord, Class<K> kClass, String columnName, Query query) {
        return getEntityDao().pageFindColumn(kClass, columnName, pageNumber, pageSize, query);
    }

    public MODEL save(MODEL model) {
        return entityDao.save(model);
    }

    public MODEL insert(MODEL model) {
        return entityDao.insert(model);
    }

    public int update(MODEL model) {
        return entityDao.update(model);
    }

    protected int updateByIdAndWhere(MODEL model, String where, Object... params) {
        return entityDao.updateByIdAndWhere(model, where, params);
    }

    protected int updateByWhere(MODEL model, String where, Object... params) {
        return entityDao.updateByWhere(model, where, params);
    }

    public int delete(MODEL model) {
        return entityDao.delete(model);
    }

    public int deleteById(KEY id) {
        return entityDao.deleteById(id);
    }

    public MODEL getById(KEY id) {
        return entityDao.getById(id);
    }

    /**
     * Defaults insert to true.
     */
    public MODEL getByIdOrNew(KEY id) throws SmthDataAccessException {
        return getByIdOrNew(id, true);
    }

    public MODEL getByIdOrNew(KEY id, boolean insert) throws SmthDataAccessException {
        return entityDao.getByIdOrNew(id, true, insert);
    }

    /**
     * Creates a throwaway entity by reflection to find the key class. Any failure is printed and
     * gives an empty list, which looks the same as a table with no rows.
     */
    public List<KEY> findIds() {
        try {
            MODEL model = entityDao.getEntityClass().newInstance();
            return entityDao.findIds(model.getKeyClass(), "1=1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Pages the "id" column, taking the key class from the DAO. Any exception is printed and gives
     * an empty CommonPage.
     */
    public Page<KEY> pageIds(int pageNumber, int pageSize) {
        try {
            return entityDao.pageFindColumn(entityDao.getKeyClass(), "id", "1=1", pageNumber, pageSize);
        } catch (Exception e) {
            e.printStackTrace();
            return new CommonPage<KEY>();
        }

    }

    public List<MODEL> findAll() {
        return entityDao.findAll();
    }

    public Page<MODEL> findAll(int pageNumber, int pageSize) {
        return entityDao.findAll(pageNumber, pageSize);
    }

    /**
     * A null or empty list returns a new empty list without calling the DAO.
     */
    public List<MODEL> findByIds(List<KEY> ids) throws SmthDataAccessException {
        if (ids == null || ids.size() == 0) return new ArrayList<>();
        return entityDao.findByIds(ids);
    }

    /**
     * Has the same short-cut for null or empty input as findByIds.
     */
    public List<MODEL> findByIdsOrNew(List<? extends KEY> ids) {
        if (ids == null || ids.size() == 0) {
            return new ArrayList<>();
        }
        return entityDao.findByIdsOrNew(ids);
    }

    /**
     * Unlike the public pageIds, this takes the key class from getKeyClass, so it creates an
     * entity instance on each call.
     */
    protected Page<KEY> pageIds(int pageNumber, int pageSize, boolean totalRecord, String where, Object... params) {
        return entityDao.pageIds(getKeyClass(), pageNumber, pageSize, totalRecord, where, params);
    }

    public int deleteAll(Collection<MODEL> entities) throws SmthDataAccessException {
        return entityDao.deleteAll(entities);
    }

    public int deleteByIds(Collection<? extends KEY> ids) throws SmthDataAccessException {
        return entityDao.deleteByIds(ids);
    }

    protected int deleteModels(String where, Object... params) throws SmthDataAccessException {
        return entityDao.deleteModels(where, params);
    }

    public MODEL getModel(String where, Object... params) throws SmthDataAccessException {
        return entityDao.getModel(where, params);
    }

    protected MODEL getModel(Query query) throws SmthDataAccessException {
        return entityDao.getModel(query);
    }

    public ENTITYDAO getEntityDao() {
        return entityDao;
    }

    public void setEntityDao(ENTITYDAO entityDao) {
        this.entityDao = entityDao;
    }

    /**
     * Forwards the batch only when a callback is set; otherwise the event is ignored.
     */
    @Override public void batchInvokeEvent(Collection targets, Event event) {
        if (entityEventCallback != null) {
            entityEventCallback.batchInvokeEvent(targets, event);
        }
    }

    @Override public void invokeEvent(Object target, Event event) {
        if (entityEventCallback != null) {
            entityEventCallback.invokeEvent(target, event);
        }
    }

    /**
     * Creates a new instance of the entity class on every call and asks it for its key class, so
     * the entity class must be instantiable by BeanUtils.
     */
    @Override public Class<KEY> getKeyClass() {
        MODEL instance = BeanUtils.createInstance(entityDao.getEntityClass());
        return instance.getKeyClass();
    }

    @Override public <K extends Serializable> void setBeginKey(K beginKey, boolean isdelete, Class... entityClasss) {
         entityDao.setBeginKey(beginKey, isdelete, entityClasss);
    }
}
