/*
 * Generic entity DAO that binds one entity class to a BaseJdbcDao and forwards each query method
 * to it with that class as the first argument. It also acts as the jdbc dao's event callback:
 * setBaseJdbcDao registers this object on the BaseJdbcDao, and invokeEvent and batchInvokeEvent
 * relay those events to an optional outer EntityEventCallback. A BaseJdbcDao must be set, through
 * a constructor or the setter, before any query method runs, because the query methods dereference
 * getBaseJdbcDao() without a null check.
 */
package org.cytatec.jorm.service;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.cytatec.exception.SmthDataAccessException;
import org.cytatec.jorm.jdbc.BaseJdbcDao;
import org.cytatec.jorm.jdbc.EntityEventCallback;
import org.cytatec.jorm.jdbc.Event;
import org.cytatec.page.RollPage;
import org.cytatec.page.TailPage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseEntityDao<MODEL> implements EntityEventCallback {
    protected Logger log = LoggerFactory.getLogger(getClass());
    /**
     * Outer listener that receives forwarded events; while it is null, events coming from the jdbc
     * dao are dropped.
     */
    protected EntityEventCallback entityEventCallback;
    /**
     * Backs every query method; assign it through setBaseJdbcDao so that the event callback
     * registration happens too.
     */
    protected BaseJdbcDao baseJdbcDao;
    protected Class<MODEL> entityClass;

    /**
     * Sets the listener but no jdbc dao, so setBaseJdbcDao has to be called before any query.
     */
    public BaseEntityDao(Class<MODEL> entityClass, EntityEventCallback entityEventCallback) {
        this.entityClass = entityClass;
        this.entityEventCallback = entityEventCallback;
    }

    public BaseEntityDao(Class<MODEL> entityClass) {
        this.entityClass = entityClass;
    }

    /**
     * Goes through the setter rather than the field so this instance becomes the jdbc dao's event
     * callback.
     */
    public BaseEntityDao(Class<MODEL> entityClass, BaseJdbcDao baseJdbcDao) {
        this.entityClass = entityClass;
        setBaseJdbcDao(baseJdbcDao);
    }

    public BaseJdbcDao getBaseJdbcDao() {
        return baseJdbcDao;
    }

    /**
     * Registers this object, not entityEventCallback, on the jdbc dao, so its events pass through
     * invokeEvent and batchInvokeEvent here; a null argument throws NullPointerException on the
     * registration line.
     */
    public void setBaseJdbcDao(BaseJdbcDao baseJdbcDao) {
        this.baseJdbcDao = baseJdbcDao;
        this.baseJdbcDao.setEntityEventCallback(this);
    }

    public Class<MODEL> getEntityClass() {
        return entityClass;
    }

    public void setEntityClass(Class<MODEL> entityClass) {
        this.entityClass = entityClass;
    }

    public List<MODEL> findAll() throws SmthDataAccessException {
        return getBaseJdbcDao().findAll(entityClass);
    }

    /**
     * pageNumber and pageSize are passed through unchecked, so their base and allowed range are
     * whatever pageFindAll accepts.
     */
    public TailPage<MODEL> findAll(int pageNumber, int pageSize) throws SmthDataAccessException {
        return getBaseJdbcDao().pageFindAll(entityClass, pageNumber, pageSize);
    }

    public RollPage<MODEL> RollFindAll(int pageNumber, int pageSize) throws SmthDataAccessException {
        return getBaseJdbcDao().rollFindAll(entityClass, pageNumber, pageSize);
    }

    /**
     * The where condition and params go to BaseJdbcDao.find unchanged, together with entityClass.
     */
    public List<MODEL> findModels(String where, Object... params) throws SmthDataAccessException {
        return getBaseJdbcDao().find(entityClass, where, params);
    }

    public TailPage<MODEL> pageFindModels(String where, int pageNumber, int pageSize, Object... params) throws SmthDataAccessException {
        return getBaseJdbcDao().pageFind(entityClass, where, pageNumber, pageSize, params);
    }

    public RollPage<MODEL> rollFindModels(String where, int pageNumber, int pageSize, Object... params) throws SmthDataAccessException {
        return getBaseJdbcDao().rollFind(entityClass, where, pageNumber, pageSize, params);
    }

    /**
     * The column-level queries pass columnClass and fieldName through along with entityClass, so
     * the caller picks the element type of the result.
     */
    public <T, E> List<E> groupColumn(Class<E> columnClass, String fieldName, String where, Object... params) throws SmthDataAccessException {
        return getBaseJdbcDao().groupColumn(entityClass, columnClass, fieldName, where, params);
    }

    public <T> List<T> findColumn(Class<T> columnClass, String fieldName, String where, Object... params) throws SmthDataAccessException {
        return getBaseJdbcDao().findColumn(entityClass, columnClass, fieldName, where, params);
    }

    public <T> TailPage<T> pageFindColumn(Class<T> columnClass, String fieldName, String where, int pageNumber, int pageSize, Object... params) throws SmthDataAccessException {
        return getBaseJdbcDao().pageFindColumn(entityClass, columnClass, fieldName, where, pageNumber, pageSize, params);
    }

    public <T> RollPage<T> rollFindColumn(Class<T> columnClass, String fieldName, String where, int pageNumber, int pageSize, Object... params) throws SmthDataAccessException {
        return getBaseJdbcDao().rollFindColumn(entityClass, columnClass, fieldName, where, pageNumber, pageSize, params);
    }

    /**
     * The grouped aggregate queries return entries pairing a value of columnClass with an Integer,
     * exactly as produced by the matching BaseJdbcDao method.
     */
    public <T, E> List<Map.Entry<E, Integer>> groupCountColumn(Class<E> columnClass,
                                                               String fieldName, String countFieldName,
                                                               String where, Object... params) throws SmthDataAccessException {
        return getBaseJdbcDao().groupCountColumn(entityClass, columnClass, fieldName, countFieldName, where, params);
    }

    public <T, E> List<Map.Entry<E, Integer>> groupMaxColumn(Class<E> columnClass,
                                                             String fieldName, String maxFieldName,
                                                             String where, Object... params) throws SmthDataAccessException {
        return getBaseJdbcDao().groupMaxColumn(entityClass, columnClass, fieldName, maxFieldName, where, params);
    }

    public <T, E> List<Map.Entry<E, Integer>> groupMinColumn(Class<E> columnClass,
                                                             String fieldName, String minFieldName,
                                                             String where, Object... params) throws SmthDataAccessException {
        return getBaseJdbcDao().groupMinColumn(entityClass, columnClass, fieldName, minFieldName, where, params);
    }


    public <T, E> List<Map.Entry<E, Integer>> groupSumColumn(Class<E> columnClass,
                                                             String fieldName, String sumFieldName,
                                                             String where, Object... params) throws SmthDataAccessException {
        return getBaseJdbcDao().groupSumColumn(entityClass, columnClass, fieldName, sumFieldName, where, params);
    }


    /**
     * Number of rows matching where, as computed by BaseJdbcDao.count for this entity class.
     */
    public int countModels(String where, Object... params) throws SmthDataAccessException {
        return getBaseJdbcDao().count(entityClass, where, params);
    }


    /**
     * Runs the full findModels query and keeps only the first row, so extra matches are ignored
     * and their order decides which one is returned; no match gives null.
     */
    public MODEL findUnique(String where, Object... params) throws SmthDataAccessException {
        List<MODEL> model = findModels(where, params);
        if (model.isEmpty()) {
            return null;
        }
        return model.get(0);
    }

    @Override
    public void batchInvokeEvent(Collection targets, Event event) {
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

    public EntityEventCallback getEntityEventCallback() {
        return entityEventCallback;
    }

    /**
     * Can be set or replaced at any time, since invokeEvent and batchInvokeEvent read the field on
     * each call.
     */
    public void setEntityEventCallback(EntityEventCallback entityEventCallback) {
        this.entityEventCallback = entityEventCallback;
    }
}
