package org.cytatec.jorm.action;

import java.io.Serializable;
import java.util.List;

import org.cytatec.cache.Cache;
import org.cytatec.domain.Identifier;
import org.cytatec.jorm.jdbc.JdbcDao;
import org.cytatec.jorm.service.EntityCacheHelper;

/**
 * A query run for a service: it finds the ids, then loads the models, through the service's
 * entity cache when useCache is set. Created by newInstance, then prepared.
 *
 * @param <KEY>
 * @param <MODEL>
 */
public abstract class QueryAction<KEY extends Serializable, MODEL extends Identifier> {

	protected String cacheName;
	protected boolean useCache;
	protected Class<MODEL> entityClass;
	protected JdbcDao jdbcDao;
	protected Cache entityCache;

	public QueryAction() {
	}

	/**
	 * Subclasses read their own query parameters from params.
	 */
	public void prepare(String cacheName, boolean useCache, Class<MODEL> entityClass, JdbcDao jdbcDao,
			Cache entityCache, Object... params) {
		this.cacheName = cacheName;
		this.useCache = useCache;
		this.entityClass = entityClass;
		this.jdbcDao = jdbcDao;
		this.entityCache = entityCache;
	}

	public abstract List<KEY> getIds();

	/**
	 * The models of getIds(), in their order.
	 */
	public List<MODEL> getModels() {
		return EntityCacheHelper.findByIds(useCache, entityClass, jdbcDao, entityCache, getIds());
	}
}
