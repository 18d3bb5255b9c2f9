/*
 * Gives each entity type a service layer over a DAO: most methods forward straight to entityDao,
 * and on top of that it adds typed property reads, optional null checks and condition-driven
 * queries. init, run after construction, requires a DAO and registers this service as the DAO's
 * event callback, so events reaching invokeEvent or batchInvokeEvent are passed on to the optional
 * entityEventCallback. For condition queries, a subclass overrides buildQuery to turn a condition
 * object into a where clause plus a parameter list. The conditionFind methods then hand that
 * clause and list to the DAO, taking page number and size from the condition.
 */
package org.cytatec.jorm.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.Validate;
import org.cytatec.domain.Identifier;
import org.cytatec.exception.SmthDataAccessException;
import org.cytatec.exception.SmthExceptionDictHandler;
import org.cytatec.jorm.domain.IPageConditon;
import org.cytatec.jorm.jdbc.EntityEventCallback;
import org.cytatec.jorm.jdbc.Event;
import org.cytatec.jorm.query.WhereQuery;
import org.cytatec.page.TailPage;
import org.cytatec.util.IdentifierKeyHelper;
import org.cytatec.util.PropertyUtils;
import org.cytatec.util.ValueUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 实体服务
 */
public abstract class EntityService<KEY extends Serializable, MODEL extends Identifier<KEY>, DAO extends EntityDao<KEY, MODEL>>
        implements EntityEventCallback, IEntityService<KEY, MODEL> {
    /**
     * Optional listener that receives relayed entity events; while it is null, invokeEvent and
     * batchInvokeEvent do nothing.
     */
    protected EntityEventCallback entityEventCallback;
    /**
     * Named after the runtime class, since getClass resolves to the concrete subclass, not
     * EntityService.
     */
    protected Logger log = LoggerFactory.getLogger(getClass());
    /**
     * Must be set before init runs, otherwise the Validate.notNull check in init throws.
     */
    protected DAO entityDao;
    /**
     * Built from this instance during field initialisation, before any subclass constructor body
     * runs; extMethods hands out this same object on every call.
     */
    protected ExtentServicePropertyMethod extentPropertyMethods = new ExtentServicePropertyMethod<>(this);

    public ExtentServicePropertyMethod extMethods() {
        return extentPropertyMethods;
    }

    /**
     * Checks for the DAO first and only then registers the callback, so a missing DAO fails with a
     * clear message rather than a NullPointerException; entityDao must be injected before this
     * post-construct step.
     */
    @Override
    @PostConstruct
    public void init() {
        Validate.notNull(entityDao, "entity dao must be set!");
        entityDao.setEntityEventCallback(this);
    }

    /**
     * Reads the property literally called "name", returning an empty string when the model or
     * value is absent.
     */
    @Override
    public String getNameById(KEY id) {
        return getStrPropertyById(id, "name");
    }

    @Override
    public Object getPropertyById(KEY id, String propertyName) {
        // Passes null as the default, so a missing model or failed read returns null.
        return getPropertyById(id, propertyName, null);
    }

    /**
     * Each call loads the model through getById, so reading three properties costs three lookups;
     * a missing model or any exception while reading returns defaultValue, and the stack trace
     * goes to standard error.
     */
    @Override
    public Object getPropertyById(KEY id, String propertyName, Object defaultValue) {
        MODEL model = getById(id);
        if (model == null) return defaultValue;
        try {
            return PropertyUtils.getPropertyValue(model, propertyName);
        } catch (Exception ex) {
            ex.printStackTrace();
            return defaultValue;
        }
    }

    @Override
    public String getStrPropertyById(KEY id, String propertyName) {
        // Uses an empty string as the fallback.
        return getStrPropertyById(id, propertyName, "");
    }

    @Override
    public String getStrPropertyById(KEY id, String propertyName, String defaultValue) {
        // defaultValue is also passed down, so a missing model already yields it; a property that
        // reads as null maps to defaultValue too, and any other value goes through toString, e.g.
        // Integer 7 becomes "7".
        Object value = getPropertyById(id, propertyName, defaultValue);
        return value == null ? defaultValue : value.toString();
    }

    @Override
    public int getIntPropertyById(KEY id, String propertyName) {
        // Uses zero as the fallback.
        return getIntPropertyById(id, propertyName, 0);
    }

    @Override
    public int getIntPropertyById(KEY id, String propertyName, int defaultValue) {
        // Passes null, not defaultValue, as the lookup fallback, leaving ValueUtil.toInt with
        // defaultValue to deal with a missing model or failed read as well as the raw value.
        return ValueUtil.toInt(getPropertyById(id, propertyName, null), defaultValue);
    }

    @Override
    public long getLongPropertyById(KEY id, String propertyName) {
        return getLongPropertyById(id, propertyName, 0);
    }

    @Override
    public long getLongPropertyById(KEY id, String propertyName, long defaultValue) {
        // Same approach as the int variant, with ValueUtil.toLong doing the conversion.
        return ValueUtil.toLong(getPropertyById(id, propertyName, null), defaultValue);
    }

    /**
     * These protected helpers hand the query, where clause and params to the DAO unchanged; they
     * exist for subclasses and are not part of IEntityService.
     */
    protected TailPage<MODEL> pageFindModels(WhereQuery query) {
        return entityDao.pageFindModels(query);
    }

    protected List<MODEL> findModels(WhereQuery query) {
        return entityDao.findModels(query);
    }

    protected TailPage<MODEL> pageFindModels(String where, int pageNumber, int pageSize, Object... params) {
        return entityDao.pageFindModels(where, pageNumber, pageSize, params);
    }

    protected List<MODEL> findModels(String where, Object... params) {
        return entityDao.findModels(where, params);
    }

    protected List<KEY> findIds(String where, Object... params) {
        return entityDao.findIds(where, params);
    }

    /**
     * limit and the ascending flag are passed to the DAO as given.
     */
    protected List<KEY> findIds(int limit, boolean asceding) {
        return entityDao.findIds(limit, asceding);
    }


    /**
     * The condition type is unbounded here because no paging is read; sqlParas starts empty and
     * buildQuery fills it in the same order it writes the clause. With the default buildQuery, the
     * clause is 1=1 with no params.
     */
    protected <CONDITION> MODEL conditionFindModel(CONDITION condition) {
        List sqlParas = new ArrayList();
        String sql = buildQuery(condition, sqlParas);
        return entityDao.getModel(sql, sqlParas.toArray());
    }

    /**
     * Page number and size come from the condition, so a single object drives both the filter and
     * the paging.
     */
    protected <CONDITION extends IPageConditon> TailPage<MODEL> conditionPageFindModels(CONDITION condition) {
        List sqlParas = new ArrayList();
        String sql = buildQuery(condition, sqlParas);
        return entityDao.pageFindModels(sql, condition.getPageNumber(), condition.getPageSize(), sqlParas.toArray());
    }

    /**
     * Pages over one column converted to columnClass instead of whole models, using the same
     * clause and params as the model variants.
     */
    protected <CONDITION extends IPageConditon, COLUMN> TailPage<COLUMN> conditionPageFindColumns(CONDITION condition, Class<COLUMN> columnClass, String columnName) {
        List sqlParas = new ArrayList();
        String sql = buildQuery(condition, sqlParas);
        return entityDao.pageFindColumn(columnClass, columnName, sql, condition.getPageNumber(), condition.getPageSize(), sqlParas.toArray());
    }

    /**
     * The condition's page fields are not passed on, so every matching model comes back in one
     * list.
     */
    protected <CONDITION extends IPageConditon> List<MODEL> conditionFindModels(CONDITION condition) {
        List sqlParas = new ArrayList();
        String sql = buildQuery(condition, sqlParas);

        return entityDao.findModels(sql, sqlParas.toArray());
    }


    /**
     * Unpaged counterpart of conditionPageFindColumns.
     */
    protected <CONDITION extends IPageConditon, COLUMN> List<COLUMN> conditionFindColumns(CONDITION condition, Class<COLUMN> columnClass, String columnName) {

        List sqlParas = new ArrayList();
        String sql = buildQuery(condition, sqlParas);
        return entityDao.findColumn(columnClass, columnName, sql, sqlParas.toArray());

    }

    /**
     * Returns only keys, using the same clause and params that buildQuery produces.
     */
    protected <CONDITION extends IPageConditon> List<KEY> conditionFindIds(CONDITION condition) {

        List sqlParas = new ArrayList();
        String sql = buildQuery(condition, sqlParas);
        return entityDao.findIds(sql, sqlParas.toArray());
    }

    /**
     * 默认匹配全部记录，子类覆盖以根据条件构造 where 子句并填充参数
     */
    protected <CONDITION> String buildQuery(CONDITION condition, List sqlParas) {
        // An always-true clause, so a service that does not override buildQuery matches every row;
        // any entries an override adds to sqlParas reach the DAO as query parameters in list
        // order.
        return "1=1";
    }


    /**
     * 主键过滤
     */
    @Override
    public MODEL getById(KEY id) throws SmthDataAccessException {
        return entityDao.getById(id);
    }

    /**
     * Hands the lookup result and checkNull to SmthCheckExceptionUtil.checkIsNull and returns its
     * result; the two variants below also pass either an error message and code or an exception
     * dictionary entry.
     */
    public MODEL getById(boolean checkNull, KEY id) throws SmthDataAccessException {
        return SmthCheckExceptionUtil.checkIsNull(getById(id), checkNull);

    }

    public MODEL getById(boolean checkNull, String errorMessage, String errorCode, KEY id) throws SmthDataAccessException {
        return SmthCheckExceptionUtil.checkIsNull(getById(id), checkNull, errorMessage, errorCode);
    }

    public MODEL getById(boolean checkNull, SmthExceptionDictHandler exceptionEnum, KEY id) throws SmthDataAccessException {
        return SmthCheckExceptionUtil.checkIsNull(getById(id), checkNull, exceptionEnum);
    }


    @Override
    public MODEL getByIdOrNew(KEY id) throws SmthDataAccessException {
        // Defaults setid to true.
        return getByIdOrNew(id, true);
    }

    @Override
    public MODEL getByIdOrNew(KEY id, boolean setid) throws SmthDataAccessException {
        // Defaults insert to true; the final decision rests with the DAO's three-argument method.
        return getByIdOrNew(id, setid, true);
    }

    @Override
    public MODEL getByIdOrNew(KEY id, boolean setid, boolean insert) throws SmthDataAccessException {
        return entityDao.getByIdOrNew(id, setid, insert);
    }

    @Override
    public MODEL getOrCreateById(KEY id) throws SmthDataAccessException {
        return entityDao.getOrCreateById(id);
    }

    @Override
    public List<MODEL> findAll() throws SmthDataAccessException {
        return entityDao.findAll();
    }


    @Override
    public List<MODEL> findByIds(List<KEY> ids) throws SmthDataAccessException {
        return entityDao.findByIds(ids);
    }

    @Override
    public List<MODEL> findByIds(Set<KEY> ids) throws SmthDataAccessException {
        return entityDao.findByIds(ids);
    }

    @Override
    public List<MODEL> findByIdsOrNew(List<? extends KEY> ids) {
        return entityDao.findByIdsOrNew(ids);
    }

    @Override
    public List<MODEL> findByIdsOrNew(Set<? extends KEY> ids) {
        return entityDao.findByIdsOrNew(ids);
    }


    @Override
    public MODEL insert(MODEL entity) throws SmthDataAccessException {
        return entityDao.insert(entity);
    }

    @Override
    public void insertAll(Collection<MODEL> entities) throws SmthDataAccessException {
        entityDao.insertAll(entities);
    }

    @Override
    public int update(MODEL entity) throws SmthDataAccessException {
        return entityDao.update(entity);
    }

    @Override
    public int updateFields(MODEL entity, String... fieldNames) throws SmthDataAccessException {
        return entityDao.updateFields(entity, fieldNames);
    }


    /**
     * exclude, fieldNames and values go to the DAO together with the where clause and its params;
     * the int returned is the DAO's result.
     */
    protected int updateFeilds(boolean exclude, String[] fieldNames, Object[] values, String where, Object... params) throws SmthDataAccessException {
        return entityDao.updateFeilds(exclude, fieldNames, values, where, params);

    }

    protected int updateFeilds(String[] fieldNames, Object[] values, String where, Object... params) throws SmthDataAccessException {
        return entityDao.updateFeilds(fieldNames, values, where, params);
    }

    protected int updateFeild(String fieldName, Object value, String where, Object... params) throws SmthDataAccessException {
        return entityDao.updateFeild(fieldName, value, where, params);
    }


    /**
     * Unlike the updateFeilds variants, these take no where clause or params.
     */
    protected int updateAllFeilds(boolean exclude, String[] fieldNames, Object values[]) throws SmthDataAccessException {
        return entityDao.updateAllFeilds(exclude, fieldNames, values);

    }

    protected int updateAllFeilds(String[] fieldNames, Object values[]) throws SmthDataAccessException {
        return entityDao.updateAllFeilds(fieldNames, values);
    }

    protected int updateAllFeild(String fieldName, Object value) throws SmthDataAccessException {
        return entityDao.updateAllFeild(fieldName, value);
    }

    @Override
    public int updateAll(Collection<MODEL> entities) throws SmthDataAccessException {
        return entityDao.updateAll(entities);
    }

    @Override
    public int updateFeildsAll(Collection<MODEL> entities, String... fieldNames) throws SmthDataAccessException {
        return entityDao.updateFeildsAll(entities, fieldNames);
    }


    @Override
    public MODEL save(MODEL entity) throws SmthDataAccessException {
        // Goes through getEntityDao() rather than the field, so a subclass that overrides the
        // getter changes the DAO used here.
        return getEntityDao().save(entity);
    }

    @Override
    public boolean delete(MODEL entity) throws SmthDataAccessException {
        return entityDao.delete(entity);
    }

    @Override
    public int deleteAll(Collection<MODEL> entities) throws SmthDataAccessException {
        return entityDao.deleteAll(entities);
    }

    /**
     * 主键删除
     */
    @Override
    public boolean deleteById(KEY id) throws SmthDataAccessException {
        return entityDao.deleteById(id);
    }

    @Override
    public int deleteByIds(Collection<? extends KEY> ids) throws SmthDataAccessException {
        return entityDao.deleteByIds(ids);
    }

    /**
     * Protected delete by where clause; the DAO's count is returned unchanged.
     */
    protected int deleteModels(String where, Object... params) throws SmthDataAccessException {
        return entityDao.deleteModels(where, params);
    }


    public DAO getEntityDao() {
        return entityDao;
    }

    /**
     * Replacing the DAO after init does not register this service as the new DAO's callback; only
     * init does that.
     */
    public void setEntityDao(DAO entityDao) {
        this.entityDao = entityDao;
    }


    public List getFieldsByCollection(Collection beans, String fieldName) {
        // Collects the named field from each bean through IdentifierKeyHelper.getFields; the list
        // is raw-typed, so callers must cast its elements.
        return IdentifierKeyHelper.getFields(beans, fieldName);
    }

    @Override
    public <T> void copyProperties(T orig, T dest) throws Exception {
        // Passes copyNullProperty as true, so null source values are copied as well.
        copyProperties(orig, dest, true);
    }

    public MODEL getModel(boolean exclude, String[] fieldNames, String where, Object... params) throws SmthDataAccessException {
        return entityDao.getModel(exclude, fieldNames, where, params);
    }

    public MODEL getModel(String where, Object... params) throws SmthDataAccessException {
        return entityDao.getModel(where, params);
    }


    public MODEL getModel(boolean checkNull, boolean exclude, String[] fieldNames, String where, Object... params) throws SmthDataAccessException {
        // Each checkNull overload runs the matching plain getModel and passes its result to
        // SmthCheckExceptionUtil.checkIsNull, together with the flag and, where given, a message
        // and code or a dictionary entry.
        return SmthCheckExceptionUtil.checkIsNull(getModel(exclude, fieldNames, where, params), checkNull);
    }


    public MODEL getModel(boolean checkNull, String where, Object... params) throws SmthDataAccessException {
        return SmthCheckExceptionUtil.checkIsNull(getModel(where, params), checkNull);
    }

    public MODEL getModel(boolean checkNull, String errorMessage, String errorCode, boolean exclude, String[] fieldNames, String where, Object... params) throws SmthDataAccessException {
        return SmthCheckExceptionUtil.checkIsNull(getModel(exclude, fieldNames, where, params), checkNull, errorMessage, errorCode);
    }

    public MODEL getModel(boolean checkNull, String errorMessage, String errorCode, String where, Object... params) throws SmthDataAccessException {
        return SmthCheckExceptionUtil.checkIsNull(getModel(where, params), checkNull, errorMessage, errorCode);
    }

    public MODEL getModel(boolean checkNull, SmthExceptionDictHandler exceptionEnum, boolean exclude, String[] fieldNames, String where, Object... params) throws SmthDataAccessException {
        return SmthCheckExceptionUtil.checkIsNull(getModel(exclude, fieldNames, where, params), checkNull, exceptionEnum);
    }

    public MODEL getModel(boolean checkNull, SmthExceptionDictHandler exceptionEnum, String where, Object... params) throws SmthDataAccessException {
        return SmthCheckExceptionUtil.checkIsNull(getModel(where, params), checkNull, exceptionEnum);
    }


    public <E> E getColumn(Class<E> columnClass, String fieldName, String where, Object... params) throws SmthDataAccessException {
        return entityDao.getColumn(columnClass, fieldName, where, params);
    }


    public <E> E getColumn(boolean checkNull, Class<E> columnClass, String fieldName, String where, Object... params) throws SmthDataAccessException {
        // Same null-check wrapping as getModel, applied to a single column value of type E.
        return SmthCheckExceptionUtil.checkIsNull(getColumn(columnClass, fieldName, where, params), checkNull);
    }

    public <E> E getColumn(boolean checkNull, String errorMessage, String errorCode, Class<E> columnClass, String fieldName, String where, Object... params) throws SmthDataAccessException {
        return SmthCheckExceptionUtil.checkIsNull(getColumn(columnClass, fieldName, where, params), checkNull, errorMessage, errorCode);
    }

    public <E> E getColumn(boolean checkNull, SmthExceptionDictHandler exceptionEnum, Class<E> columnClass, String fieldName, String where, Object... params) throws SmthDataAccessException {
        return SmthCheckExceptionUtil.checkIsNull(getColumn(columnClass, fieldName, where, params), checkNull, exceptionEnum);
    }

    @Override
    public MODEL getSortFirstOne(String fieldName, boolean desc) {
        return entityDao.getSortFirstOne(fieldName, desc);
    }


    @Override
    public MODEL getFirstModel() {
        return entityDao.getFirstModel();
    }

    @Override
    public MODEL getLastModel() {
        return entityDao.getLastModel();
    }

    @Override
    public void setBeginKey(KEY beginKey) {
        // Defaults isdelete to true.
        setBeginKey(beginKey, true);

    }

    @Override
    public void setBeginKey(KEY beginKey, boolean isdelete) {
        // Supplies the DAO's own entity class, so the begin key applies to this service's model
        // type.
        entityDao.setBeginKey(beginKey, isdelete, entityDao.getEntityClass());

    }

    @Override
    public void batchInvokeEvent(Collection targets, Event event) {
        // Reached through the callback that init registers on the DAO; the call is dropped while
        // no listener is set.
        if (entityEventCallback != null)
            entityEventCallback.batchInvokeEvent(targets, event);
    }

    @Override
    public void invokeEvent(Object target, Event event) {
        if (entityEventCallback != null)
            entityEventCallback.invokeEvent(target, event);
    }

    public EntityEventCallback getEntityEventCallback() {
        return entityEventCallback;
    }

    /**
     * May be set before or after init; the relay methods read the field on each call, so a change
     * takes effect at once.
     */
    public void setEntityEventCallback(EntityEventCallback entityEventCallback) {
        this.entityEventCallback = entityEventCallback;
    }

    @Override
    public void copyProperties(Object sourceObject, Object targetObject, boolean copyNullProperty) {
        // Passes copyNullProperty through to PropertyUtils.copyProperties, which decides whether
        // null source values overwrite the target.
        PropertyUtils.copyProperties(sourceObject, targetObject, copyNullProperty);
    }

}
