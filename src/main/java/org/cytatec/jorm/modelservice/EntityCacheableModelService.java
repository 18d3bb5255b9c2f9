/*
 * Entity service that puts a per-class cache in front of reads and keeps it in step with writes.
 * Reads go through EntityCacheHelper with the master JdbcDao or, when the DAO is a
 * ReadWriteEntityDao, its slave JdbcDao; updates write first and refresh cached entries only if
 * useCache is set, while deletes evict regardless. Paged find-all queries are QueryAction
 * instances given the same cache and DAO choice. cacheService must be set before the first
 * getEntityCache call, which init checks.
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
import org.cytatec.jorm.jdbc.JdbcDao;
import org.cytatec.jorm.service.EntityCacheHelper;
import org.cytatec.jorm.service.ReadWriteEntityDao;
import org.cytatec.page.Page;
import org.cytatec.page.RollPage;
import org.cytatec.page.TailPage;
import org.springframework.util.Assert;

@Deprecated
public abstract class EntityCacheableModelService<
	KEY extends Serializable, MODEL extends Identifier<KEY>>
	extends EntityModelService<KEY, MODEL> {

	/**
	 * Overwritten in init from the DAO type, so a value set earlier does not survive init.
	 */
	protected boolean useReadWriteEntityDao = false;
	protected boolean useCache = true;
	protected CacheService cacheService;
	/**
	 * Read once, when getEntityCache creates the cache.
	 */
	protected int entityCacheMaxSize = 1000;
	/**
	 * Lifetime in seconds (3600 is one hour); used when the cache is created and also passed to
	 * every EntityCacheHelper call.
	 */
	protected int entityCacheMaxLiveSeconds = 3600;
	protected Cache entityCache;

	public EntityCacheableModelService(Class<MODEL> entityClass) {
		super(entityClass);
	}
	
	
	@Override
	@PostConstruct
	public void init() {
		// super.init runs first, then the assertion fails fast on a missing cacheService before
		// the cache is created eagerly.
		super.init();
		Assert.notNull(cacheService, "cacheService must be set!");
		getEntityCache();
		useReadWriteEntityDao = this.entityDao instanceof ReadWriteEntityDao;
	}

	protected Cache getEntityCache() {
		// Lazily created and named after the runtime subclass, so each concrete service has its
		// own cache.
		if (entityCache == null) {
			entityCache = cacheService.addCache(getClass().getName(),
					entityCacheMaxSize, entityCacheMaxLiveSeconds);
		}
		return entityCache;
	}
	
	/**
	 * 根据id获取对应的实例, 默认使用主库
	 * @param id {@link KEY}
	 * @return {@link MODEL}
	 */
	@Override
	public MODEL getById(KEY id) {
		return getById(id, true);
	}
	
	/**
	 * With useMasterExplicit false the DAO is cast to ReadWriteEntityDao, so a plain DAO raises
	 * ClassCastException.
	 */
	public MODEL getById(KEY id, boolean useMasterExplicit) {
		if(useMasterExplicit){
			return EntityCacheHelper.getById(useCache, 
					entityCacheMaxLiveSeconds, 
					entityClass, entityDao.getJdbcDao(), getEntityCache(), id);}
		else{
			return EntityCacheHelper.getById(useCache, 
					entityCacheMaxLiveSeconds, 
					entityClass, ((ReadWriteEntityDao)entityDao).getSlaveJdbcDao(), getEntityCache(), id);
		}
	}
	

	@Override
	public MODEL getOrCreateById(KEY id) {
		// Reads through the jdbcDao field rather than entityDao.getJdbcDao(), so setJdbcDao
		// decides which DAO is used here.
		MODEL model =  EntityCacheHelper.getById(useCache, entityCacheMaxLiveSeconds, 
				entityClass, jdbcDao, getEntityCache(), id);
		if(model == null){
			try {
				// On a miss the entity class's no-arg constructor builds a model with the given id
				// and insert stores it; any exception, including one from insert, is rethrown
				// wrapped in RuntimeException.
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
		// Defaults to the slave when the DAO is read-write, unlike getById, which defaults to the
		// master.
		return findByIds(ids, !useReadWriteEntityDao);
	}
	
	public List<MODEL> findByIds(List<KEY> ids, boolean useMasterExplicit) {
		if(useMasterExplicit)
			return EntityCacheHelper.findByIds(useCache, entityCacheMaxLiveSeconds, 
				entityClass, jdbcDao, getEntityCache(), ids);
		else
			return EntityCacheHelper.findByIds(useCache, entityCacheMaxLiveSeconds, 
					entityClass, ((ReadWriteEntityDao)entityDao).getSlaveJdbcDao(), getEntityCache(), ids);
	}

	/*
	 * 增删改查
	*/

	@Override
	public MODEL insert(MODEL entity){
		return entityDao.insert(entity);
	}

	@Override
	public void insertAll(Collection<MODEL> entities) {
		entityDao.insertAll(entities);
	}
	
	@Override
	public int update(MODEL entity){
		// The database write happens before the cache refresh, which runs only when useCache is
		// true.
		int ret = entityDao.update(entity);
		if (useCache)
			EntityCacheHelper.onEntityUpdate(entityCacheMaxLiveSeconds, getEntityCache(), entity);
		return ret;
	}
	
	@Override
	public int updateFields(MODEL entity, String ...fieldNames) throws SmthDataAccessException {
		int ret = entityDao.updateFields(entity, fieldNames);
		if (useCache)
			EntityCacheHelper.onEntityUpdate(entityCacheMaxLiveSeconds, getEntityCache(), entity);
		return ret;
	}

	@Override
	public int updateAll(Collection<MODEL> entities){
		int ret = entityDao.updateAll(entities);
		if (useCache)
			EntityCacheHelper.onEntityUpdate(entityCacheMaxLiveSeconds, getEntityCache(), entities.toArray(new Identifier[entities.size()]));
		return ret;
	}

	@Override
	public int updateFeildsAll(Collection<MODEL> entities, String... fieldNames) throws SmthDataAccessException{
		int ret = entityDao.updateFeildsAll(entities, fieldNames);
		if (useCache)
			EntityCacheHelper.onEntityUpdate(entityCacheMaxLiveSeconds, getEntityCache(), entities.toArray(new Identifier[entities.size()]));
		return ret;
	}
	
	@Override
	public MODEL save(MODEL entity) {
		// Zero affected rows means no row matched, so the entity is inserted; the argument itself
		// is returned, not the result of insert.
		int ret = this.update(entity);
		if(ret==0){
			this.insert(entity);
		}
		return entity;
	}

	@Override
	public boolean delete(MODEL entity){
		boolean ret = entityDao.delete(entity);
		// Eviction runs even when useCache is false.
		EntityCacheHelper.onEntityDelete(getEntityCache(), entity);
		return ret;
	}

	@Override
	public int deleteAll(Collection<MODEL> entities){
		int ret = entityDao.deleteAll(entities);
		EntityCacheHelper.onEntityDelete(getEntityCache(), entities.toArray(new Identifier[entities.size()]));
		return ret;
	}

	@Override
	public boolean deleteById(KEY id) throws SmthDataAccessException {
		// super.deleteById does the delete; the id alone is then evicted.
		boolean ret = super.deleteById(id);
		EntityCacheHelper.onEntityIdsDelete(getEntityCache(), id);
		return ret;
	}

	@Override
	public int deleteByIds(Collection<? extends KEY> ids) throws SmthDataAccessException {
		// The models are loaded before the delete, since the rows are gone afterwards; they are
		// needed to evict their cache entries.
		List<MODEL> models = findByIds(new ArrayList<KEY>(ids));
		// The models were looked up with the default routing, which reads from the slave when the
		// DAO is read-write.
		int ret = super.deleteByIds(ids);
		EntityCacheHelper.onEntityDelete(getEntityCache(), models.toArray(new Identifier[models.size()]));
		return ret;
	}
	
	public Page<KEY> findAllIds(boolean asc, int pageNumber,
			int pageSize) {
		// Copies the action's ids into an ArrayList and wraps them in a RollPage for the requested
		// page.
		return new RollPage(pageNumber, pageSize, new ArrayList(getFindAllCacheAction(asc, pageNumber, pageSize).getIds()));
	}

	public Page<MODEL> findAll(boolean asc, int pageNumber, int pageSize) {
		return getFindAllCacheAction(asc, pageNumber, pageSize).getPage();
	}

	public TailPage<MODEL> findAllTail(boolean asc, int pageNumber, int pageSize) {
		return getFindAllCacheAction(asc, pageNumber, pageSize).getTailPage();
	}
	
	protected FindAllAction<KEY, MODEL> getFindAllCacheAction(boolean asc, int pageNumber, int pageSize){
		// asc, pageNumber and pageSize reach prepare as the params array in that order.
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
	
	protected <ACTION extends QueryAction<KEY, MODEL>>
		ACTION buildQueryAction(Class<ACTION> clazz, Object ...params) {
		ACTION action;
		try {
			// Needs a public no-arg constructor; otherwise the failure is rethrown naming the
			// class.
			action = clazz.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("CacheAction class[" + clazz + "] must be public and contains a default Constructor", e);
		}
		// Queries read from the slave JdbcDao when the DAO is read-write, otherwise the master;
		// both branches pass the class name, useCache and the shared entity cache.
		if(useReadWriteEntityDao) {
			action.prepare(getClass().getName(), isUseCache(), getEntityDao().getEntityClass(), 
					((ReadWriteEntityDao)getEntityDao()).getSlaveJdbcDao(), getEntityCache(), params);
		} else {
			action.prepare(getClass().getName(), isUseCache(), getEntityDao().getEntityClass(), 
					getEntityDao().getJdbcDao(), getEntityCache(), params);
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
	public void setJdbcDao(JdbcDao jdbcDao) {
		// Only stores the field; getOrCreateById and the master path of findByIds use it, while
		// getById uses entityDao.getJdbcDao().
		this.jdbcDao = jdbcDao;
	}
	
}
