/*
 * Puts a per-class entity cache in front of an entity DAO. Reads go through EntityCacheHelper,
 * using the cache and either the master or the slave JdbcDao. Writes go to entityDao first and
 * then refresh or evict the affected cache entries. init must run after cacheService is injected:
 * it checks the service, creates the cache and records whether entityDao is a ReadWriteEntityDao.
 * That flag routes the default findByIds and every built query action to the slave JdbcDao. Each
 * paged findAll call builds a new FindAllAction prepared with the class name, the cache flag, the
 * entity class, the chosen JdbcDao and the cache.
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
import org.cytatec.jorm.jdbc.JdbcDao;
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
public abstract class EntityCacheableDaoService<KEY extends Serializable, MODEL extends Identifier<KEY>>
	extends EntityDaoService<KEY, MODEL>{

	/**
	 * init sets this from entityDao's runtime type, so a value set through the setter before init
	 * is overwritten.
	 */
	protected boolean useReadWriteEntityDao = false;
	/**
	 * When false, the helper reads bypass the cache and the update methods skip the refresh, but
	 * the delete methods still evict.
	 */
	protected boolean useCache = true;
	
	protected CacheService cacheService;
	/**
	 * This value is read only when the cache is first created, so changing it after init does not
	 * resize the existing cache.
	 */
	protected int entityCacheMaxSize = 1000;
	/**
	 * 60 * 60 gives 3600 seconds, one hour. The value is passed when the cache is created and
	 * again on every helper read and update call.
	 */
	protected int entityCacheMaxLiveSeconds = 60 * 60;
	protected Cache entityCache;
	
	public EntityCacheableDaoService(Class<MODEL> entityClass){
		super(entityClass);
	}
	
	/**
	 * 初始化检测
	 */
	@Override
	@PostConstruct
	public void init(){
		// The parent's initialization runs before the cache checks below.
		super.init();
		
		Assert.notNull(this.cacheService, "cacheService must be set!");
		// This creates the cache eagerly, so later calls reuse the same instance.
		this.getEntityCache();
		
		useReadWriteEntityDao = entityDao instanceof ReadWriteEntityDao ? true : false;
		
		
	}
	
	/**
	 * 此方法被调用时, 说明cacheService肯定存在
	 * @return
	 */
	protected Cache getEntityCache(){
		if (entityCache == null) {
			// The cache is named after the runtime subclass, so each concrete service gets its own
			// cache. This relies on cacheService being non-null, which init asserts.
			entityCache = cacheService.addCache(getClass().getName(), entityCacheMaxSize, entityCacheMaxLiveSeconds);
		}
		return entityCache;
	}
	
	@Override
	public MODEL getById(KEY id) {
        // The one-argument lookup always reads through the master JdbcDao, whatever
        // useReadWriteEntityDao holds.
        return getById(id, true);
	}
	public MODEL getById(KEY id, boolean useMasterExplicit) {
	    if(useMasterExplicit){
            return EntityCacheHelper.getById(useCache, entityCacheMaxLiveSeconds,
                    entityClass, entityDao.getJdbcDao(), getEntityCache(), id);
	    }else{
	        // This casts entityDao to ReadWriteEntityDao, so passing false for any other DAO type
	        // throws ClassCastException.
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
		// On a miss, a new instance is made with the no-arg constructor, given the id and
		// inserted. Any failure, including one from insert, is rethrown as a RuntimeException.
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
        // For example, if init found a ReadWriteEntityDao, false is passed and the slave JdbcDao
        // serves the ids; otherwise the jdbcDao field is used.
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
		// Inserts do not populate the cache; the first read of the entity does.
		return entityDao.insert(entity);
	}

	@Override
	public void insertAll(Collection<MODEL> entities) {
		entityDao.insertAll(entities);
	}

	@Override
	public int update(MODEL entity) {
		// The database is written first, so if update throws, the cache is left unchanged.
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
			// The collection is copied into an Identifier array to fit the helper's varargs
			// parameter.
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
		// update returns the number of affected rows, and 0 means no row matched. For example, a
		// new entity updates 0 rows and is then inserted, while an existing one updates 1 row and
		// is returned as is.
		int ret = update(entity);
		if(ret == 0){
			insert(entity);
		}
		return entity;
	}

	@Override
	public boolean delete(MODEL entity) {
		boolean ret = entityDao.delete(entity);
		// The entity is evicted whether or not useCache is set and whatever the delete returned.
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
		// The parent performs the delete, and then the id's cache entry is evicted.
		boolean ret = super.deleteById(id);
		EntityCacheHelper.onEntityIdsDelete(getEntityCache(), id);
		return ret;
	}

	@Override
	public int deleteByIds(Collection<? extends KEY> ids) throws SmthDataAccessException {
		// The models are loaded before the delete, since the rows are gone afterwards; they are
		// needed to evict their cache entries.
		List<MODEL> models = findByIds(new ArrayList<KEY>(ids));
		// Only the models that findByIds returned are evicted afterwards.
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
		// The page's ids are copied into a new ArrayList and wrapped in a RollPage with the
		// requested number and size.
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
		// A new action is built on each call, so no paging state carries over between calls.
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
		// The three arguments reach prepare as its params varargs, in the order asc, pageNumber,
		// pageSize.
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
			// Any action class needs a public no-arg constructor, and any instantiation failure is
			// rethrown naming the class.
			action = clazz.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("CacheAction class["+clazz+"] must be public and contains a default Constructor", e);
		}
		// When init found a ReadWriteEntityDao, actions query the slave JdbcDao; otherwise they
		// use entityDao's own JdbcDao.
		if(useReadWriteEntityDao){
			action.prepare(getClass().getName(), isUseCache(),
					getEntityDao().getEntityClass(),
					((ReadWriteEntityDao)getEntityDao()).getSlaveJdbcDao(),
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
	@Override
	public void setJdbcDao(JdbcDao jdbcDao){
		// This only stores the field, which getOrCreateById and the master branch of findByIds
		// read from.
		this.jdbcDao = jdbcDao;
	}
}
