/*
 * Wraps an entity DAO with a per-class entity cache: reads go through EntityCacheHelper, and
 * writes keep that cache in step. init must run after construction; it requires a CacheService,
 * creates the cache, and records whether the DAO is a ReadWriteEntityDao. That flag later sends
 * batch reads and query actions to the slave JDBC DAO, while getById(id) defaults to the master.
 * Updates hand changed entities to the cache only when useCache is on, but deletes call
 * EntityCacheHelper's delete hooks whatever useCache says. The paged findAll variants are served
 * by a FindAllAction built through buildQueryAction.
 */
package org.cytatec.jorm.modelservice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.PostConstruct;

import org.cytatec.cache.Cache;
import org.cytatec.cache.CacheService;
import org.cytatec.domain.Identifier;
import org.cytatec.exception.SmthDataAccessException;
import org.cytatec.jorm.action.FindAllAction;
import org.cytatec.jorm.action.QueryAction;
import org.cytatec.jorm.service.EntityCacheHelper;
import org.cytatec.jorm.service.ReadWriteEntityDao;
import org.cytatec.page.Page;
import org.cytatec.page.RollPage;
import org.cytatec.page.TailPage;
import org.springframework.util.Assert;

@Deprecated
public abstract class ReadWriteCacheableEntityModelService<KEY extends Serializable, MODEL extends Identifier<KEY>>
        extends ReadWriteEntityModelService<KEY, MODEL> {

    /**
     * Set by init from the DAO's runtime type. While true, findByIds(ids) and buildQueryAction
     * read through the slave JDBC DAO. The setter can change it after init.
     */
    protected boolean useReadWriteEntityDao = false;

    protected boolean useCache = true;
    protected CacheService cacheService;
    /**
     * entityCacheMaxSize is used only when getEntityCache first creates the cache.
     * entityCacheMaxLiveSeconds is passed there and also to every EntityCacheHelper read and
     * update call.
     */
    protected int entityCacheMaxSize = 1000;
    protected int entityCacheMaxLiveSeconds = 3600;
    /**
     * Created lazily by getEntityCache. Read it through that method rather than directly, so a
     * call made before init still gets a cache.
     */
    protected Cache entityCache;

    public ReadWriteCacheableEntityModelService(Class<MODEL> entityClass) {
        super(entityClass);
    }

    @Override
    @PostConstruct
    public void init() {
        super.init();

        // Fails fast at startup, since getEntityCache below dereferences cacheService.
        Assert.notNull(cacheService, "cacheService must be set!");
        getEntityCache(); // init cache
        // With a DAO lacking slave support the flag stays false, so the default read paths never
        // cast to ReadWriteEntityDao.
        this.useReadWriteEntityDao = this.entityDao instanceof ReadWriteEntityDao;
    }

    protected Cache getEntityCache() {
        // The cache is named after the concrete subclass, so each subclass gets its own cache.
        if (entityCache == null)
            entityCache = cacheService.addCache(getClass().getName(), entityCacheMaxSize, entityCacheMaxLiveSeconds);
        return entityCache;
    }

    /**
     * 通过主键获取Model对象，使用主库
     *
     * @param id primary key
     * @return entity, null is not Exists.
     */
    @Override
    public MODEL getById(KEY id) {
        return getById(id, true);
    }

    /**
     * The false branch casts entityDao to ReadWriteEntityDao, so passing false requires a
     * read/write DAO.
     */
    public MODEL getById(KEY id, boolean useMasterExplicit) {
        if (useMasterExplicit)
            return EntityCacheHelper.getById(useCache, entityCacheMaxLiveSeconds,
                    entityClass, entityDao.getJdbcDao(), getEntityCache(), id);
        else
            return EntityCacheHelper.getById(useCache, entityCacheMaxLiveSeconds,
                    entityClass, ((ReadWriteEntityDao<KEY, MODEL>) entityDao).getSlaveJdbcDao(), getEntityCache(), id);
    }

    @Override
    public MODEL getOrCreateById(KEY id) {
        // Looks the id up through the cache and jdbcDao first. Only a null result creates a new
        // instance, sets the id and inserts it; reflection or insert failures are rethrown wrapped
        // in RuntimeException.
        MODEL model = EntityCacheHelper.getById(useCache, entityCacheMaxLiveSeconds,
                entityClass, jdbcDao, getEntityCache(), id);
        if (model == null) {
            try {
                model = entityDao.getEntityClass().newInstance();
                model.setIdentifier(id);
                insert(model);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return model;
    }

    /**
     * 按ID批量get，使用读写分离dao时默认从从库中get
     */
    @Override
    public List<MODEL> findByIds(List<KEY> ids) {
        // Example: with a ReadWriteEntityDao the flag is true, so useMasterExplicit is false and
        // the batch read goes to the slave. Otherwise it goes to jdbcDao.
        return findByIds(ids, !useReadWriteEntityDao);
    }

    public List<MODEL> findByIds(List<KEY> ids, boolean useMasterExplicit) {
        if (useMasterExplicit)
            return EntityCacheHelper.findByIds(useCache, entityCacheMaxLiveSeconds,
                    entityClass, jdbcDao, getEntityCache(), ids);
        else
            return EntityCacheHelper.findByIds(useCache, entityCacheMaxLiveSeconds,
                    entityClass, ((ReadWriteEntityDao<KEY, MODEL>) entityDao)
                            .getSlaveJdbcDao(), getEntityCache(), ids);
    }

    /**
     * 插入方法使用主库
     */
    @Override
    public MODEL insert(MODEL entity) {
        // Writes straight through the DAO without touching the entity cache.
        return entityDao.insert(entity);
    }

    @Override
    public void insertAll(Collection<MODEL> entities) {
        entityDao.insertAll(entities);
    }

    /**
     * 更新cache，主库
     */
    @Override
    public int update(MODEL entity) {
        // The DAO update runs before the cache update, so if the DAO throws, the cache is left
        // unchanged.
        int ret = entityDao.update(entity);
        if (useCache)
            EntityCacheHelper.onEntityUpdate(entityCacheMaxLiveSeconds, getEntityCache(), entity);
        return ret;
    }

    @Override
    public int updateFields(MODEL entity, String... fieldNames) throws SmthDataAccessException {
        int ret = entityDao.updateFields(entity, fieldNames);
        if (useCache)
            EntityCacheHelper.onEntityUpdate(entityCacheMaxLiveSeconds, getEntityCache(), entity);
        return ret;
    }

    @Override
    public int updateAll(Collection<MODEL> entities) {
        int ret = entityDao.updateAll(entities);
        // The collection is handed to the helper as an Identifier array.
        if (useCache)
            EntityCacheHelper.onEntityUpdate(entityCacheMaxLiveSeconds, getEntityCache(),
                    entities.toArray(new Identifier[entities.size()]));
        return ret;
    }

    @Override
    public int updateFeildsAll(Collection<MODEL> entities, String... fieldNames) throws SmthDataAccessException {
        int ret = entityDao.updateFeildsAll(entities, fieldNames);
        if (useCache)
            EntityCacheHelper.onEntityUpdate(entityCacheMaxLiveSeconds, getEntityCache(),
                    entities.toArray(new Identifier[entities.size()]));
        return ret;
    }

    /**
     * 先调用update,成功则返回，如果没有更新到记录，再调用insert（适用model具有id值，不确定是否插入过的情况）
     */
    @Override
    public MODEL save(MODEL entity) {
        // Example: for an id not yet stored, update returns 0 rows, so insert runs. The return is
        // always the same entity object, not the insert result.
        int ret = update(entity);
        if (ret == 0) {
            insert(entity);
        }
        return entity;
    }

    /**
     * 始终使用主库，并从cache中移除
     */
    @Override
    public boolean delete(MODEL entity) {
        // Eviction runs after the DAO delete even when it returned false, and it does not check
        // useCache.
        boolean ret = entityDao.delete(entity);
        EntityCacheHelper.onEntityDelete(getEntityCache(), entity);
        return ret;
    }

    @Override
    public int deleteAll(Collection<MODEL> entities) {
        int ret = entityDao.deleteAll(entities);
        EntityCacheHelper.onEntityDelete(getEntityCache(), entities.toArray(new Identifier[entities.size()]));
        return ret;
    }

    @Override
    public boolean deleteById(KEY id) throws SmthDataAccessException {
        // Only the id is known here, so eviction goes through the id-based hook and nothing has to
        // be loaded.
        boolean ret = super.deleteById(id);
        EntityCacheHelper.onEntityIdsDelete(getEntityCache(), id);
        return ret;
    }

    @Override
    public int deleteByIds(Collection<? extends KEY> ids) throws SmthDataAccessException {
        // The models are loaded before the delete, since the rows are gone afterwards; they are
        // needed to evict their cache entries.
        List<MODEL> models = findByIds(new ArrayList<KEY>(ids));
        int ret = super.deleteByIds(ids);
        // These models come from findByIds(ids), which reads from the slave when a
        // ReadWriteEntityDao is used. Ids that it did not return get no eviction call.
        EntityCacheHelper.onEntityDelete(getEntityCache(), models.toArray(new Identifier[models.size()]));
        return ret;
    }

    /**
     * 查询所有id,分页返回
     */
    public Page<KEY> findAllIds(boolean asc, int pageNumber, int pageSize) {
        // Copies the action's ids into a RollPage for the requested page. The same action type
        // backs findAll and findAllTail.
        return new RollPage<KEY>(pageNumber, pageSize,
                new ArrayList<KEY>(getFindAllCacheAction(asc, pageNumber, pageSize).getIds()));
    }

    /**
     * 尽量用游标Tail查询代替
     */
    public Page<MODEL> findAll(boolean asc, int pageNumber, int pageSize) {
        return getFindAllCacheAction(asc, pageNumber, pageSize).getPage();
    }

    public TailPage<MODEL> findAllTail(boolean asc, int pageNumber, int pageSize) {
        return getFindAllCacheAction(asc, pageNumber, pageSize).getTailPage();
    }

    protected FindAllAction<KEY, MODEL> getFindAllCacheAction(boolean asc, int pageNumber, int pageSize) {
        // The parameters reach prepare in the order asc, pageNumber, pageSize.
        return buildQueryAction(FindAllAction.class, asc, pageNumber, pageSize);
    }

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

    protected <ACTION extends QueryAction<KEY, MODEL>> ACTION buildQueryAction(Class<ACTION> clazz, Object... params) {
        ACTION action;
        try {
            // Each call builds a fresh action, so the class needs a public no-argument
            // constructor.
            action = clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("CacheAction class[" + clazz + "] must be public and contains a default Constructor", e);
        }
        // Query actions read from the slave when the read/write flag is set, otherwise from the
        // DAO's master JDBC DAO. The cache name passed is the same class name used for the entity
        // cache.
        if (useReadWriteEntityDao) {
            action.prepare(this.getClass().getName(), isUseCache(),
                    getEntityDao().getEntityClass(),
                    ((ReadWriteEntityDao<KEY, MODEL>) getEntityDao()).getSlaveJdbcDao(), getEntityCache(), params);
        } else {
            action.prepare(this.getClass().getName(), isUseCache(),
                    getEntityDao().getEntityClass(),
                    getEntityDao().getJdbcDao(), getEntityCache(), params);
        }

        return action;
    }

    public boolean isUseReadWriteEntityDao() {
        return useReadWriteEntityDao;
    }

    public void setUseReadWriteEntityDao(boolean useReadWriteEntityDao) {
        // Setting this to true with a DAO that is not a ReadWriteEntityDao makes the slave
        // branches' casts throw.
        this.useReadWriteEntityDao = useReadWriteEntityDao;
    }

}
