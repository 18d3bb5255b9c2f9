/*
 * Wraps the base entity service with a per-class entity cache so that reads by id are served from
 * the cache and writes keep it in step. Reads by id go through EntityCacheHelper, which is given
 * the cache, the entity class and either the master or the slave JDBC DAO. Every write runs on the
 * DAO first and then refreshes or evicts the touched entries. Writes whose affected rows are
 * unknown clear the whole cache. init must run before use: it checks that cacheService is set,
 * creates the cache and detects a read/write DAO.
 */
package org.cytatec.jorm.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.cytatec.cache.Cache;
import org.cytatec.cache.CacheService;
import org.cytatec.domain.Identifier;
import org.cytatec.exception.SmthDataAccessException;
import org.cytatec.jorm.action.FindAllAction;
import org.cytatec.jorm.action.QueryAction;
import org.cytatec.page.Page;
import org.cytatec.page.RollPage;
import org.cytatec.page.TailPage;
import org.springframework.util.Assert;

/**
 * 提供 基本服务 + 集中缓存受理能力
 * <p>
 * 通过缓存方式，减轻数据库的压力
 * </p>
 */
public abstract class EntityCacheableService<KEY extends Serializable, MODEL extends Identifier<KEY>, DAO extends EntityDao<KEY, MODEL>>
    extends EntityService<KEY, MODEL, DAO> {
  /**
   * Set by init from the DAO's type, so a value given through the setter before init is replaced.
   */
  protected boolean useReadWriteEntityDao = false;
  protected boolean useCache = true;
  protected CacheService cacheService;
  /**
   * Read only when the cache is first created; changing it after init has no effect on the
   * existing cache.
   */
  protected int entityCacheMaxSize = 1000;
  /**
   * Used both when the cache is created and on every helper call as the lifetime of entries
   * written into it.
   */
  protected int entityCacheMaxLiveSeconds = 3600;
  protected Cache entityCache;

  @PostConstruct
  public void init() {
    super.init();

    Assert.notNull(cacheService, "cacheService must be set!");
    getEntityCache();
    // When true, findByIds without a flag and every query action read from the slave DAO, while
    // getById still defaults to the master.
    useReadWriteEntityDao = entityDao instanceof ReadWriteEntityDao;
  }

  protected Cache getEntityCache() {
    // The cache is created once per service instance and named after the concrete class, the same
    // name later handed to query actions.
    if (entityCache == null)
      entityCache = cacheService.addCache(getClass().getName(), entityCacheMaxSize, entityCacheMaxLiveSeconds);
    return entityCache;
  }

  @Override
  public MODEL getById(KEY id) {
    return getById(id, true);
  }

  public MODEL getById(KEY id, boolean useMasterExplicit) {
    // The false branch casts the DAO, so it requires a ReadWriteEntityDao.
    if (useMasterExplicit)
      return EntityCacheHelper.getById(useCache, entityCacheMaxLiveSeconds, entityDao.getEntityClass(),
          entityDao.getJdbcDao(), getEntityCache(), id);
    else
      return EntityCacheHelper.getById(useCache, entityCacheMaxLiveSeconds, entityDao.getEntityClass(),
          ((ReadWriteEntityDao<KEY, MODEL>) entityDao).getSlaveJdbcDao(),
          getEntityCache(), id);
  }

  @Override
  public MODEL getOrCreateById(KEY id) {
    // The lookup always uses the master DAO.
    MODEL model =EntityCacheHelper.getById(useCache, entityCacheMaxLiveSeconds, entityDao.getEntityClass(),
        entityDao.getJdbcDao(), getEntityCache(), id);

    // On a miss a new entity is built with the no-argument constructor, given the id and inserted;
    // insert leaves the cache untouched.
    if (model == null) {
      try {
        model = entityDao.getEntityClass().newInstance();
        model.setIdentifier(id);
        insert(model);
      } catch (Exception e) {
        // Reflection and insert failures are all rethrown unchecked.
        throw new RuntimeException(e);
      }
    }

    return model;
  }

  @Override
  public MODEL getModel(String where, Object... params) throws SmthDataAccessException {
    // Ids are found first and then resolved through the cache, so only the id query reaches the
    // database when entries are cached.
    List<KEY> ids = findIds(where, params);
    List<MODEL> models = findByIds(ids);

    // With several matches only the first model of findByIds is returned; with none the result is
    // null.
    if (models == null || models.size() == 0) return null;

    return models.get(0);
  }

  @Override
  public List<MODEL> findByIds(List<KEY> ids) {
    // Defaults to the master DAO unless the DAO is a read/write DAO, in which case the slave is
    // used.
    return findByIds(ids, !useReadWriteEntityDao);
  }

  public List<MODEL> findByIds(List<KEY> ids, boolean useMasterExplicit) {
    // A null or empty id list returns a new empty list without touching the cache or the DAO.
    if (ids == null || ids.size() == 0) return new ArrayList<MODEL>();

    if (useMasterExplicit) {
      return EntityCacheHelper.findByIds(useCache, entityCacheMaxLiveSeconds, entityDao.getEntityClass(), entityDao.getJdbcDao(),
          getEntityCache(), ids);
    } else {
      return EntityCacheHelper.findByIds(useCache, entityCacheMaxLiveSeconds, entityDao.getEntityClass(),
          ((ReadWriteEntityDao<KEY, MODEL>) entityDao).getSlaveJdbcDao(), getEntityCache(), ids);
    }
  }

  @Override
  public MODEL insert(MODEL entity) {
    return entityDao.insert(entity);
  }

  @Override
  public void insertAll(Collection<MODEL> entities) {
    entityDao.insertAll(entities);
  }

  @Override
  public int update(MODEL entity) {
    int ret = entityDao.update(entity);
    // The database is written first, so the cache is refreshed only after the DAO call returns
    // without an exception.
    doUpdateEntityCache(entity);
    return ret;
  }

  @Override
  public int updateFields(MODEL entity, String... fieldNames) throws SmthDataAccessException {
    int ret = entityDao.updateFields(entity, fieldNames);
    doUpdateEntityCache(entity);
    return ret;
  }

  @Override
  public int updateAll(Collection<MODEL> entities) {
    int ret = entityDao.updateAll(entities);
    doUpdateEntityCache(entities);
    return ret;
  }

  @Override
  public int updateFeildsAll(Collection<MODEL> entities, String... fieldNames) throws SmthDataAccessException {
    int ret = entityDao.updateFeildsAll(entities, fieldNames);
    doUpdateEntityCache(entities);
    return ret;
  }

  @Override
  public MODEL save(MODEL entity) {
    // A zero row count is taken to mean the row does not exist yet; for example a fresh entity
    // updates 0 rows and is then inserted.
    int ret = update(entity);
    if (ret == 0) {
      insert(entity);
    }

    // Returns the argument itself, not the value returned by insert.
    return entity;
  }

  @Override
  public boolean delete(MODEL entity) {
    boolean ret = entityDao.delete(entity);
    // Eviction does not check useCache, unlike the update paths.
    doDeleteEntityCache(entity);
    return ret;
  }

  @Override
  public int deleteAll(Collection<MODEL> entities) {
    int ret = entityDao.deleteAll(entities);
    doDeleteEntityCache(entities);
    return ret;
  }

 /*
  * 覆盖更新update 方法
  */

  @Override
  protected int updateFeilds(boolean exclude, String[] fields, Object[] values, String where, Object... params) throws
      SmthDataAccessException {
    // The ids are read before the update, so rows that no longer match where once the new values
    // are written are refreshed too.
    List<KEY> ids = getEntityDao().getJdbcDao().findIds(getEntityDao().getEntityClass(), where, params);
    int result = super.updateFeilds(exclude, fields, values, where, params);
    doUpdateEntityCacheByIds(ids);
    return result;
  }

  @Override
  protected int updateFeilds(String[] fields, Object[] values, String where, Object... params) throws
      SmthDataAccessException {
    // The ids are collected before the update for the same reason as in the method above.
    List<KEY> ids = getEntityDao().getJdbcDao().findIds(getEntityDao().getEntityClass(), where, params);
    int result = super.updateFeilds(fields, values, where, params);
    doUpdateEntityCacheByIds(ids);
    return result;
  }

  @Override
  protected int updateFeild(String field, Object value, String where, Object... params) throws SmthDataAccessException {
    // Same read-before-write order as the other where-based updates.
    List<KEY> ids = getEntityDao().getJdbcDao().findIds(getEntityDao().getEntityClass(), where, params);
    int result = super.updateFeild(field, value, where, params);
    doUpdateEntityCacheByIds(ids);
    return result;
  }

  @Override
  protected int updateAllFeilds(boolean exclude, String[] fields, Object[] values) throws SmthDataAccessException {
    int result = super.updateAllFeilds(exclude, fields, values);
    // No ids are collected for an update of all rows, so the whole cache is cleared instead.
    doDeleteAllEntityCache();
    return result;
  }

  @Override
  protected int updateAllFeilds(String[] fields, Object[] values) throws SmthDataAccessException {
    int result = super.updateAllFeilds(fields, values);
    doDeleteAllEntityCache();
    return result;
  }

  @Override
  protected int updateAllFeild(String field, Object value) throws SmthDataAccessException {
    int result = super.updateAllFeild(field, value);
    doDeleteAllEntityCache();
    return result;
  }

  /*
   * 覆盖删除delete 方法
   */
  @Override
  public boolean deleteById(KEY id) throws SmthDataAccessException {
    boolean result = super.deleteById(id);
    // Eviction here needs only the id, so nothing is loaded before the delete.
    doDeleteEntityCacheById(id);
    return result;
  }

  @Override
  public int deleteByIds(Collection<? extends KEY> ids) throws SmthDataAccessException {
    // The models are loaded before the delete, when their rows still exist, so they can be evicted
    // afterwards; this load may go through the cache and the slave DAO.
    List<MODEL> models = findByIds(new LinkedList<KEY>(ids));
    int result = super.deleteByIds(ids);
    doDeleteEntityCache(models);
    return result;
  }

  @Override
  protected int deleteModels(String where, Object... params) throws SmthDataAccessException {
    // Loaded straight from the DAO before the rows are removed, since the where clause matches
    // nothing afterwards.
    List<MODEL> models = getEntityDao().findModels(where, params);
    int result = super.deleteModels(where, params);
    //delete可以传入实体列表
    doDeleteEntityCache(models);
    return result;
  }

  public Page<KEY> findAllIds(boolean asc, int page, int size) {
    // The ids are copied into a new list before being wrapped as a RollPage.
    return new RollPage<KEY>(page, size, new ArrayList<KEY>(getFindAllCacheAction(asc, page, size).getIds()));
  }


  public Page<MODEL> findAll(boolean asc, int pageNumber, int pageSize) {
    return getFindAllCacheAction(asc, pageNumber, pageSize).getPage();
  }

  public TailPage<MODEL> findAllTail(boolean asc, int pageNumber, int pageSize) {
    return getFindAllCacheAction(asc, pageNumber, pageSize).getTailPage();
  }

  protected FindAllAction<KEY, MODEL> getFindAllCacheAction(boolean asc, int pageNumber, int pageSize) {
    // asc, pageNumber and pageSize are passed on in that order as the action's query parameters.
    return buildQueryAction(FindAllAction.class, asc, pageNumber, pageSize);
  }


  /*
   * 实体缓存及缓存服务相关属性管理
   */
  public boolean isUseCache() {
    return useCache;
  }

  public CacheService getCacheService() {
    return cacheService;
  }

  public int getEntityCacheMaxSize() {
    return entityCacheMaxSize;
  }

  public int getEntityCacheMaxLiveSeconds() {
    return entityCacheMaxLiveSeconds;
  }

  public void setUseCache(boolean useCache) {
    this.useCache = useCache;
  }

  public void setCacheService(CacheService cacheService) {
    this.cacheService = cacheService;
  }

  public void setEntityCacheMaxSize(int entityCacheMaxSize) {
    this.entityCacheMaxSize = entityCacheMaxSize;
  }

  public void setEntityCacheMaxLiveSeconds(int entityCacheMaxLiveSeconds) {
    this.entityCacheMaxLiveSeconds = entityCacheMaxLiveSeconds;
  }

  protected void doDeleteAllEntityCache() {
    getEntityCache().clear();
  }

  protected void doDeleteEntityCache(MODEL entity) {
    EntityCacheHelper.onEntityDelete(getEntityCache(), entity);
  }

  protected void doDeleteEntityCacheById(KEY id) {
    EntityCacheHelper.onEntityIdsDelete(getEntityCache(), id);
  }

  protected void doDeleteEntityCache(Collection<MODEL> entities) {
    // The collection is copied into an Identifier array because the helper takes varargs.
    EntityCacheHelper.onEntityDelete(getEntityCache(), entities.toArray(new Identifier<?>[entities.size()]));
  }

  protected void doDeleteEntityCacheByIds(Collection<KEY> ids) {
    List<KEY> keys = new LinkedList<KEY>(ids);
    //从db中直接加载 entity
    List<MODEL> models = getEntityDao().findByIds(keys);
    doDeleteEntityCache(models);
  }

  protected void doDeleteEntityCacheByWhere(String where, Object... params) {
    List<MODEL> models = getEntityDao().findModels(where, params);
    doDeleteEntityCache(models);
  }

  protected void doUpdateEntityCache(MODEL entity) {
    // Skipped entirely when caching is turned off.
    if (useCache) EntityCacheHelper.onEntityUpdate(entityCacheMaxLiveSeconds, getEntityCache(), entity);
  }

  protected void doUpdateEntityCache(Collection<MODEL> entities) {
    //刷新缓存数据
    if (useCache) EntityCacheHelper.onEntityUpdate(entityCacheMaxLiveSeconds,
        getEntityCache(), entities.toArray(new Identifier<?>[entities.size()]));
  }

  protected void doUpdateEntityCacheByIds(Collection<KEY> ids) {
    List<KEY> keys = new LinkedList<KEY>(ids);
    //从db中直接加载 entity
    List<MODEL> models = getEntityDao().findByIds(keys);
    doUpdateEntityCache(models);
  }

  protected void doUpdateEntityCacheByWhere(String where, Object... params) {
    List<MODEL> models = getEntityDao().findModels(where, params);
    doUpdateEntityCache(models);
  }

  /**
   * 开始创建Cache Action job
   *
   * @param clazz  action 类型，需为 public 且有默认构造器
   * @param params 传给 action 的查询参数
   * @return 已准备好的 action
   */
  protected <ACTION extends QueryAction<KEY, MODEL>> ACTION buildQueryAction(Class<ACTION> clazz, Object... params) {
    // The action class must be public with a no-argument constructor; any failure is wrapped with
    // a message saying so.
    ACTION action;

    try {
      action = clazz.newInstance();
    } catch (Exception e) {
      throw new RuntimeException("CacheAction class[" + clazz + "]" + " must be public and " +
          "contains a default Constructor", e);
    }
    // Query actions read from the slave DAO whenever the DAO is a read/write DAO, and otherwise
    // from the master, sharing this service's cache and cache name.
    if (useReadWriteEntityDao)
      action.prepare(getClass().getName(), isUseCache(), getEntityDao().getEntityClass(),
          ((ReadWriteEntityDao<KEY, MODEL>) getEntityDao()).getSlaveJdbcDao(), getEntityCache(), params);
    else
      action.prepare(getClass().getName(), isUseCache(), getEntityDao().getEntityClass(),
          getEntityDao().getJdbcDao(), getEntityCache(), params);

    return action;
  }

  public boolean isUseReadWriteEntityDao() {
    return useReadWriteEntityDao;
  }

  public void setUseReadWriteEntityDao(boolean useReadWriteEntityDao) {
    this.useReadWriteEntityDao = useReadWriteEntityDao;
  }
}
