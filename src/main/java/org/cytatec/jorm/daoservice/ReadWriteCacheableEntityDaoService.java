/*
 * Wraps a read/write entity DAO with an entity cache that belongs to this class alone. Lookups by
 * id go through EntityCacheHelper against the cache, hitting the master or the slave JdbcDao.
 * Mutations call entityDao and then refresh or evict the matching cache entries. init must run
 * once cacheService is set: it asserts the service, builds the cache and sets
 * useReadWriteEntityDao from entityDao's type. That flag sends the default findByIds and all
 * findAll actions to the slave JdbcDao. The findAll methods create a fresh FindAllAction per call,
 * prepared with the cache and the chosen JdbcDao.
 */
package org.cytatec.jorm.daoservice;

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

/**
 * Jorm Cache Entity Dao服务类, 支持Entity独享Cache
 * @param <KEY>
 * @param <MODEL>
 */
public abstract class ReadWriteCacheableEntityDaoService<KEY extends Serializable, MODEL extends Identifier<KEY>>
	extends ReadWriteEntityDaoService<KEY, MODEL>{

	/**
	 * init overwrites this from the runtime type of entityDao, so a value set earlier is lost.
	 */
	protected boolean useReadWriteEntityDao = false;
	/**
	 * Turning this off bypasses the cache on helper reads and skips the refresh after updates, but
	 * deletes still evict.
	 */
	protected boolean useCache = true;
	
	protected CacheService cacheService;
	/**
	 * This is used only at cache creation, so it must be set before init to take effect.
	 */
	protected int entityCacheMaxSize = 1000;
	/**
	 * The value is 3600 seconds. It is given to the cache at creation and to each helper read and
	 * update call.
	 */
	protected int entityCacheMaxLiveSeconds = 60 * 60;
	/**
	 * This is filled lazily by getEntityCache and then reused.
	 */
	protected Cache entityCache;
	
	public ReadWriteCacheableEntityDaoService(Class<MODEL> entityClass){
		super(entityClass);
	}
	
	/**
	 * 初始化检测
	 */
	@Override
	@PostConstruct
	public void init(){
		super.init();

		Assert.notNull(this.cacheService, "cacheService must be set!");
		// The cache is built now rather than on the first read.
		this.getEntityCache();

		useReadWriteEntityDao = entityDao instanceof ReadWriteEntityDao ? true : false;
	}
	
	/**
	 * 此方法被调用时, 说明cacheService肯定存在
	 * @return
	 */
	protected Cache getEntityCache(){
		if (entityCache == null) {
			// The name comes from the concrete subclass, which gives one cache per service class.
			// cacheService is non-null here because init asserted it.
			entityCache = cacheService.addCache(getClass().getName(), entityCacheMaxSize, entityCacheMaxLiveSeconds);
		}
		return entityCache;
	}
	
	@Override
	public MODEL getById(KEY id) {
        // This defaults to the master JdbcDao even when a slave exists.
        return getById(id, true);
	}
	public MODEL getById(KEY id, boolean useMasterExplicit) {
	    if(useMasterExplicit){
            return EntityCacheHelper.getById(useCache, entityCacheMaxLiveSeconds,
                    entityClass, entityDao.getJdbcDao(), getEntityCache(), id);
	    }else{
	        // The cast fails with ClassCastException unless entityDao is a ReadWriteEntityDao.
	        return EntityCacheHelper.getById(useCache, entityCacheMaxLiveSeconds,
                    entityClass, ((ReadWriteEntityDao) entityDao).getSlaveJdbcDao(),
	                getEntityCache(), id);
	    }
    }


	/**
	 * 如果KEY构成的model不一定存在, 会以该KEY new出新的Model对象
	 */
	@Override
	public MODEL getOrCreateById(KEY id) {
		// The lookup uses the jdbcDao field. On a miss, a no-arg instance gets the id and is
		// inserted, and any checked or unchecked failure is wrapped in RuntimeException.
		MODEL model = EntityCacheHelper.getById(
				useCache,
				entityCacheMaxLiveSeconds,
				entityClass,
				jdbcDao,
				getEntityCache(),
				id);
		if(model == null){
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

	@Override
	public List<MODEL> findByIds(List<KEY> ids) {
        // The slave is used exactly when init detected a ReadWriteEntityDao, because false is
        // passed as useMasterExplicit.
        return findByIds(ids, !useReadWriteEntityDao);
	}
	public List<MODEL> findByIds(List<KEY> ids, boolean useMasterExplicit) {
        if(useMasterExplicit){
            return EntityCacheHelper.findByIds(useCache,
                    entityCacheMaxLiveSeconds,
                    entityClass, jdbcDao, getEntityCache(), ids);
        }else{
            return EntityCacheHelper.findByIds(useCache,
                    entityCacheMaxLiveSeconds,
                    entityClass, ((ReadWriteEntityDao)entityDao).getSlaveJdbcDao(), getEntityCache(), ids);
        }
    }

	@Override
	public MODEL insert(MODEL entity) {
		// The cache is not touched; the entity is cached on its first read.
		return entityDao.insert(entity);
	}

	@Override
	public void insertAll(Collection<MODEL> entities) {
		entityDao.insertAll(entities);
	}

	@Override
	public int update(MODEL entity) {
		// The database is updated before the cache, so an exception leaves cached entries as they
		// were.
		int ret = entityDao.update(entity);
		if (useCache) {
			EntityCacheHelper.onEntityUpdate(
					entityCacheMaxLiveSeconds, 
					getEntityCache(), 
					entity);
		}
		return ret;
	}

	@Override
	public int updateFields(MODEL entity, String... fieldNames)
			throws SmthDataAccessException {
		int ret = entityDao.updateFields(entity, fieldNames);
		if (useCache) {
			EntityCacheHelper.onEntityUpdate(
					entityCacheMaxLiveSeconds, 
					getEntityCache(), 
					entity);
		}
		return ret;
	}

	@Override
	public int updateAll(Collection<MODEL> entities) {
		int ret = entityDao.updateAll(entities);
		if (useCache) {
			// The entities are passed as an Identifier array to match the helper's varargs.
			EntityCacheHelper.onEntityUpdate(
					entityCacheMaxLiveSeconds, 
					getEntityCache(), 
					entities.toArray(new Identifier[entities.size()]));
		}
		return ret;
	}

	@Override
	public int updateFeildsAll(Collection<MODEL> entities, String... fieldNames)
			throws SmthDataAccessException {
		int ret = entityDao.updateFeildsAll(entities, fieldNames);
		if (useCache) {
			EntityCacheHelper.onEntityUpdate(
					entityCacheMaxLiveSeconds, 
					getEntityCache(), 
					entities.toArray(new Identifier[entities.size()]));
		}
		return ret;
	}

	@Override
	public MODEL save(MODEL entity) {
		// A result of 0 rows means no existing row, so the entity is inserted. For example, an
		// unsaved entity gives 0 and is inserted, and a stored one gives 1 and skips the insert.
		int ret = update(entity);
		if(ret == 0){
			insert(entity);
		}
		return entity;
	}

	@Override
	public boolean delete(MODEL entity) {
		// Eviction happens even when useCache is false or the delete returned false.
		boolean ret = entityDao.delete(entity);
		EntityCacheHelper.onEntityDelete(
				getEntityCache(),
				entity);
		return ret;
	}

	@Override
	public int deleteAll(Collection<MODEL> entities) {
		int ret = entityDao.deleteAll(entities);
		EntityCacheHelper.onEntityDelete(
				getEntityCache(),
				entities.toArray(new Identifier[entities.size()]));
		return ret;
	}

	@Override
	public boolean deleteById(KEY id) throws SmthDataAccessException {
		// The delete goes through the parent first, and then this id's entry is removed from the
		// cache.
		boolean ret = super.deleteById(id);
		EntityCacheHelper.onEntityIdsDelete(getEntityCache(), id);
		return ret;
	}

	@Override
	public int deleteByIds(Collection<? extends KEY> ids) throws SmthDataAccessException {
		// The models are loaded before the delete, since the rows are gone afterwards; they are
		// needed to evict their cache entries.
		List<MODEL> models = findByIds(new ArrayList<KEY>(ids));
		// The cache eviction covers only the models that were found before this delete.
		int ret = super.deleteByIds(ids);
		EntityCacheHelper.onEntityDelete(getEntityCache(), models.toArray(new Identifier[models.size()]));
		return ret;
	}

	/**
	 * 返回所有ID的分页结果
	 * @param asc
	 * @param pageNumber
	 * @param pageSize
	 * @return
	 */
	public Page<KEY> findAllIds(boolean asc, int pageNumber, int pageSize) {
		// The ids from the action are copied to a new list and paged with a RollPage.
		return 	new RollPage<KEY>(pageNumber, pageSize, 
				new ArrayList<KEY>(getFindAllCacheAction(asc, pageNumber, pageSize).getIds()));
	}
	/**
	 * 返回FindAll的Page结构
	 * @param asc
	 * @param pageNumber
	 * @param pageSize
	 * @return
	 */
	public Page<MODEL> findAll(boolean asc, int pageNumber, int pageSize) {
		// Each call constructs and prepares its own FindAllAction.
		return getFindAllCacheAction(asc, pageNumber, pageSize).getPage();
	}

	/**
	 * 返回FindAll的TailPage结构
	 * @param asc
	 * @param pageNumber
	 * @param pageSize
	 * @return
	 */
	public TailPage<MODEL> findAllTail(boolean asc, int pageNumber, int pageSize) {
		return getFindAllCacheAction(asc, pageNumber, pageSize).getTailPage();
	}
	
	protected FindAllAction<KEY, MODEL> getFindAllCacheAction(boolean asc, int pageNumber, int pageSize){
		// asc, pageNumber and pageSize are forwarded in that order as prepare's params.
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
	
	protected  <ACTION extends QueryAction<KEY, MODEL>> ACTION buildQueryAction(Class<ACTION> clazz, Object... params){
		ACTION action = null;
		try {
			// This fails with a RuntimeException naming the class when there is no accessible
			// public no-arg constructor.
			action = clazz.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("CacheAction class["+clazz+"] must be public and contains a default Constructor", e);
		}
		// A ReadWriteEntityDao found by init sends action queries to its slave JdbcDao, and any
		// other DAO uses its own JdbcDao.
		if(useReadWriteEntityDao){
			action.prepare(getClass().getName(), isUseCache(),
					getEntityDao().getEntityClass(),
					((ReadWriteEntityDao) getEntityDao()).getSlaveJdbcDao(),
					getEntityCache(), params);
		}else{
			action.prepare(getClass().getName(), isUseCache(),
					getEntityDao().getEntityClass(),
					getEntityDao().getJdbcDao(),
					getEntityCache(), params);
		}
		return action;
	}
	
	public boolean isUseReadWriteEntityDao() {
		return useReadWriteEntityDao;
	}
	public void setUseReadWriteEntityDao(boolean useReadWriteEntityDao) {
		this.useReadWriteEntityDao = useReadWriteEntityDao;
	}
}
