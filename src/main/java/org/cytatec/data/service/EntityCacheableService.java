package org.cytatec.data.service;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.persistence.MappedSuperclass;

import org.cytatec.cache.Cache;
import org.cytatec.cache.ICacheService;
import org.cytatec.data.dao.IEntityDao;
import org.cytatec.data.dao.IReadWriteEntityDao;
import org.cytatec.domain.Identifier;
import org.springframework.util.Assert;

/**
 * The Class EntityCacheableService.
 * 
 */
@MappedSuperclass
public class EntityCacheableService<KEY extends Serializable, MODEL extends Identifier<KEY>, ENTITYDAO extends IEntityDao<KEY, MODEL>>
		extends EntityService<KEY, MODEL, ENTITYDAO> implements IEntityCacheableService<KEY, MODEL, ENTITYDAO> {

	/**
	 * Set in init from the actual type of entityDao.
	 */
	protected boolean useReadWriteEntityDao = false;
	/** 是否使用缓存. */
	protected boolean useCache = true;
	/** 缓存服务. */
	protected ICacheService cacheService;

	/** 实体缓存(单个对象缓存)最大容量. */
	protected int entityCacheMaxSize = 1000;
	/** 实体缓存(单个对象缓存)最大存活时间(单位秒). */
	protected int entityCacheMaxLiveSeconds = 3600;

	/**
	 * Created lazily by getEntityCache. Nothing here assigns it before that.
	 */
	protected Cache entityCache;

	/*
	 * @see org.cytatec.data.service.EntityService#init()
	 */
	@Override
	@PostConstruct
	public void init() {
		// The parent init runs first. cacheService is then checked because getEntityCache
		// dereferences it.
		super.init();
		Assert.notNull(cacheService, "cacheService must be set!");

		getEntityCache();

		useReadWriteEntityDao = entityDao instanceof IReadWriteEntityDao;

	}

	/**
	 * Gets the entity cache.
	 *
	 * @return the entity cache
	 */
	protected Cache getEntityCache() {
		if (entityCache == null) {
			// The cache is named after the runtime class, so each subclass uses its own cache
			// name.
			entityCache = cacheService.addCache(getClass().getName(), entityCacheMaxSize, entityCacheMaxLiveSeconds);
		}
		return entityCache;
	}

	/*
	 * @see org.cytatec.data.service.EntityService#findModels(java.lang.String, java.lang.Object[])
	 */
	@Override
	protected List<MODEL> findModels(String where, Object... params) {
		// Only ids come from the query; the rows themselves are resolved through the entity cache.
		List<KEY> ids = findIds(where, params);
		return findByIds(ids);
	}

	/**
	 * Resolves the ids through the entity cache, in their order. As in the jorm twin, list reads
	 * use the slave when the DAO is read-write.
	 */
	@Override
	public List<MODEL> findByIds(List<KEY> ids) {
		return EntityCacheHelper.findByIds(useCache, entityCacheMaxLiveSeconds, entityDao.getEntityClass(),
				useReadWriteEntityDao ? ((IReadWriteEntityDao) entityDao).getSlaveJdbcDao() : entityDao.getJdbcDao(),
				getEntityCache(), ids);
	}

	/*
	 * @see org.cytatec.data.service.EntityService#findIds(java.lang.String, java.lang.Object[])
	 */
	@Override
	protected List<KEY> findIds(String where, Object... params) {
		return getEntityDao().findIds(getEntityDao().getKeyClass(), where, params);
	}

	/**
	 * Insert.
	 *
	 * @param model
	 *            the model
	 * @return the model
	 * @see org.cytatec.data.jdbc.JdbcDao#insert(org.cytatec.domain.Identifier) 插入记录 并清除更新对象缓存
	 */
	@Override
	public MODEL insert(MODEL model) {
		model = super.insert(model);
		// 清除对象缓存
		doDeleteEntityCache(model);
		// Reading back through getById loads the row from the master and puts it into the cache.
		if (model.isIdModified()) {// 自增长ID
			getById(model.getIdentifier());
		}
		return model;
	}

	/*
	 * @see org.cytatec.data.service.EntityService#update(org.cytatec.domain.Identifier)
	 */
	@Override
	public int update(MODEL model) {
		int update = super.update(model);

		// 清除对象缓存
		doDeleteEntityCache(model);

		if (model.isIdModified()) {// 自增长ID
			getById(model.getIdentifier());
		}
		return update;
	}

	/**
	 * Delete.
	 *
	 * @param model
	 *            the model
	 * @return the int
	 * @see org.cytatec.data.jdbc.JdbcDao#delete(org.cytatec.domain.Identifier) 删除记录 并清除更新对象缓存
	 */
	@Override
	public int delete(MODEL model) {
		// The entry is evicted after the row is deleted, so a later read loads it again from the
		// database.
		int update = super.delete(model);

		doDeleteEntityCache(model);

		return update;
	}

	/**
	 * Delete by id.
	 *
	 * @param id
	 *            the id
	 * @return the int
	 * @see org.cytatec.data.jdbc.JdbcDao#deleteById(java.lang.Class, java.lang.Object) 根据id删除对象,并更新缓存
	 */
	@Override
	public int deleteById(KEY id) {
		int update = super.deleteById(id);

		doDeleteEntityCacheById(id);

		return update;
	}

	/**
	 * Gets the by id.
	 *
	 * @param id
	 *            the id
	 * @return the by id
	 * @see org.cytatec.data.jdbc.JdbcDao#getById(java.lang.Class, java.lang.Object) 主库获取对象
	 */
	@Override
	public MODEL getById(KEY id) {
		return getById(id, true);
	}

	/**
	 * See {@link org.cytatec.data.jdbc.JdbcDao#getById(Class, Object)}
	 * 
	 * @param id
	 *            id
	 * @param useMasterExplicit
	 *            是否制定使用主库获取对象
	 * @return the by id
	 */
	public MODEL getById(KEY id, boolean useMasterExplicit) {
		// true reads from the master JdbcDao. false reads from the slave, which needs entityDao to
		// be an IReadWriteEntityDao or the cast throws ClassCastException. Both paths share the
		// same cache entries.
		if (useMasterExplicit) {
			return EntityCacheHelper.getById(useCache, entityCacheMaxLiveSeconds,
					entityDao.getEntityClass(), entityDao.getJdbcDao(), getEntityCache(), id);
		}
		return EntityCacheHelper.getById(useCache, entityCacheMaxLiveSeconds,
				entityDao.getEntityClass(), ((IReadWriteEntityDao) entityDao).getSlaveJdbcDao(), getEntityCache(), id);
	}

	/**
	 * Gets the cacheService.
	 * 
	 * @return the cacheService
	 */
	public ICacheService getCacheService() {
		return cacheService;
	}

	/**
	 * Sets the cacheService.
	 * 
	 * @param cacheService
	 *            the cacheService to set
	 */
	public void setCacheService(ICacheService cacheService) {
		this.cacheService = cacheService;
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
		// The collection is turned into an Identifier array to fit the varargs helper; an empty
		// collection does nothing.
		EntityCacheHelper.onEntityDelete(getEntityCache(), entities.toArray(new Identifier[entities.size()]));
	}

	protected void doDeleteEntityCacheByIds(Collection<KEY> ids) {
		List<KEY> keys = new LinkedList<KEY>(ids);
		// The eviction keys come from the loaded models, so this has to run while the rows still
		// exist.
		List<MODEL> models = getEntityDao().findByIds(keys);
		doDeleteEntityCache(models);
	}

	protected void doDeleteEntityCacheByWhere(String where, Object... params) {
		List<MODEL> models = getEntityDao().findModels(where, params);
		doDeleteEntityCache(models);
	}

	/**
	 * The write is skipped when useCache is false, while the delete helpers above evict either
	 * way.
	 */
	protected void doUpdateEntityCache(MODEL entity) {
		if (useCache) {
			EntityCacheHelper.onEntityUpdate(entityCacheMaxLiveSeconds, getEntityCache(), entity);
		}
	}

	protected void doUpdateEntityCache(Collection<MODEL> entities) {
		if (useCache) {
			EntityCacheHelper.onEntityUpdate(entityCacheMaxLiveSeconds, getEntityCache(),
					entities.toArray(new Identifier[entities.size()]));
		}
	}

	protected void doUpdateEntityCacheByIds(Collection<KEY> ids) {
		List<KEY> keys = new LinkedList<KEY>(ids);
		List<MODEL> models = getEntityDao().findByIds(keys);
		this.doUpdateEntityCache(models);
	}

	protected void doUpdateEntityCacheByWhere(String where, Object... params) {
		// This reloads the current rows and writes them into the cache, so it belongs after the
		// change is stored.
		List<MODEL> models = getEntityDao().findModels(where, params);
		this.doUpdateEntityCache(models);
	}
}
