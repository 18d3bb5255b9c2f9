package org.cytatec.data.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.cytatec.cache.Cache;
import org.cytatec.data.jdbc.JdbcDao;
import org.cytatec.domain.Identifier;
import org.cytatec.util.IdentifierKeyHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EntityCacheHelper {

	protected static Logger log = LoggerFactory.getLogger(EntityCacheHelper.class);

	/**
	 * 根据id,获取对应的对象,先从缓存里获取,再从数据库获取。
	 * 
	 * @param <KEY>
	 *            数据对象ID类型
	 * @param <MODEL>
	 *            数据对象类型
	 * @param useCache
	 *            是否使用缓存
	 * @param entityClass
	 *            数据对象类
	 * @param jdbcDao
	 *            jdbcDao
	 * @param entityCache
	 *            单个对象数据缓存
	 * @param id
	 *            对象ID
	 * @return
	 */
	public static <KEY extends Serializable, MODEL extends Identifier> MODEL getById(boolean useCache,
			Class<MODEL> entityClass, JdbcDao jdbcDao, Cache entityCache, KEY id) {
		return getById(useCache, entityCache.getDefaultMaxLiveSeconds(), entityClass, jdbcDao, entityCache, id);
	}

	/**
	 * 根据id,获取对应的对象,先从缓存里获取,再从数据库获取。
	 * 
	 * @param <KEY>
	 *            数据对象ID类型
	 * @param <MODEL>
	 *            数据对象类型
	 * @param useCache
	 *            是否使用缓存
	 * @param maxLiveSeconds
	 *            缓存时间(单位秒)
	 * @param entityClass
	 *            数据对象类类
	 * @param jdbcDao
	 *            jdbcDao
	 * @param entityCache
	 *            单个对象数据缓存
	 * @param id
	 *            对象ID
	 * @return
	 */
	public static <KEY extends Serializable, MODEL extends Identifier> MODEL getById(boolean useCache,
			int maxLiveSeconds, Class<MODEL> entityClass, JdbcDao jdbcDao, Cache entityCache, KEY id) {
		// When useCache is false the cache is neither read nor written. A hit returns the cached
		// object without touching jdbcDao.
		if (useCache) {
			// Cache keys are the id's string form, so ids that print alike share one entry; for
			// example, Long 5 and Integer 5 both use "5".
			String strid = String.valueOf(id);
			Object o = entityCache.get(strid);
			if (o != null) {
				return (MODEL) o;
			} else {
				MODEL byId = jdbcDao.getById(entityClass, id);
				// On a miss, whatever jdbcDao returned is stored under the same string key for
				// maxLiveSeconds.
				entityCache.put(strid, byId, maxLiveSeconds);
				return byId;
			}
		} else {
			return jdbcDao.getById(entityClass, id);
		}
	}

	/**
	 * 根据ids,获取对应的对象列表,先从缓存获取，再从数据库获取.
	 * 
	 * @param <KEY>
	 *            数据对象ID类型
	 * @param <MODEL>
	 *            数据对象类型
	 * @param useCache
	 *            是否使用缓存
	 * @param entityClass
	 *            数据对象类
	 * @param jdbcDao
	 *            jdbcDao
	 * @param entityCache
	 *            单个对象数据缓存
	 * @param ids
	 *            数据对象ID列表
	 * @return
	 */
	public static <KEY extends Serializable, MODEL extends Identifier> List<MODEL> findByIds(boolean useCache,
			Class<MODEL> entityClass, JdbcDao jdbcDao, Cache entityCache, List<KEY> ids) {
		return findByIds(useCache, entityCache.getDefaultMaxLiveSeconds(), entityClass, jdbcDao, entityCache, ids);
	}

	/**
	 * 根据ids,获取对应的对象列表,先从缓存获取，再从数据库获取.
	 * 
	 * @param <KEY>
	 *            数据对象ID类型
	 * @param <MODEL>
	 *            数据对象类型
	 * @param useCache
	 *            是否使用缓存
	 * @param maxLiveSeconds
	 *            缓存时间(单位秒)
	 * @param entityClass
	 *            数据对象类
	 * @param jdbcDao
	 *            jdbcDao
	 * @param entityCache
	 *            单个对象数据缓存
	 * @param ids
	 *            数据对象ID列表
	 * @return
	 */
	public static <KEY extends Serializable, MODEL extends Identifier> List<MODEL> findByIds(boolean useCache,
			int maxLiveSeconds, Class<MODEL> entityClass, JdbcDao jdbcDao, Cache entityCache, List<KEY> ids) {

		// A null or empty id list returns an empty list without reading the cache or the database.
		if (CollectionUtils.isEmpty(ids)) {
			return Collections.emptyList();
		}

		if (useCache) {
			Map<String, Object> cacheModels = entityCache.getMulti(IdentifierKeyHelper.getStringList(ids));
			// 缓存中不存在的数据对象ID
			List<KEY> notCacheModelIds = new ArrayList<KEY>();
			// Hits are looked up by key.toString(), the same form used for the getMulti request.
			for (KEY key : ids) {
				Object o = cacheModels.get(key.toString());
				if (o == null) {
					notCacheModelIds.add(key);
				}
			}

			List<MODEL> addCacheModels = new ArrayList<MODEL>();
			List<MODEL> dbModels = findAlignedByIds(entityClass, jdbcDao, notCacheModelIds);
			List<MODEL> resultModels = new ArrayList<MODEL>();
			// count walks dbModels in step with the misses, and findAlignedByIds gives one slot per
			// missing id, in the same order. With ids [1,2,3] and only 2 cached, dbModels[0] is
			// used for 1 and dbModels[1] for 3.
			int count = 0;
			for (KEY key : ids) {
				MODEL o = (MODEL) cacheModels.get(key.toString());
				if (o != null) {
					resultModels.add(o);
					continue;
				}
				MODEL model = dbModels.get(count);
				// An id with no row is left out, so the result can be shorter than ids; otherwise
				// it follows the order of ids.
				if (model != null) {
					resultModels.add(model);
					addCacheModels.add(model);
				}
				count++;
			}

			// Only models loaded from the database are written back, each keyed by its own
			// identifier.
			if (addCacheModels.size() > 0) {
				List<String> addCacheModelIds = IdentifierKeyHelper.getStringIdentifiers(addCacheModels);
				entityCache.putMulti(addCacheModelIds, addCacheModels, maxLiveSeconds);
			}
			return resultModels;
		} else {
			return jdbcDao.queryByIds(entityClass, ids);
		}
	}

	/**
	 * 根据ids,获取对应的对象列表,先从缓存获取，再从数据库获取.
	 * 
	 * @param <KEY>
	 *            数据对象ID类型
	 * @param <MODEL>
	 *            数据对象类型
	 * @param useCache
	 *            是否使用缓存
	 * @param maxLiveSeconds
	 *            缓存时间(单位秒)
	 * @param entityClass
	 *            数据对象类
	 * @param jdbcDao
	 *            jdbcDao
	 * @param entityCache
	 *            单个对象数据缓存
	 * @param ids
	 *            数据对象ID列表
	 * @return
	 */
	public static <KEY extends Serializable, MODEL extends Identifier> List<MODEL> findByIds1(boolean useCache,
			int maxLiveSeconds, Class<MODEL> entityClass, JdbcDao jdbcDao, Cache entityCache, List<KEY> ids) {

		if (CollectionUtils.isEmpty(ids)) {
			return Collections.emptyList();
		}

		if (useCache) {
			Map<String, Object> multi = entityCache.getMulti(IdentifierKeyHelper.getStringList(ids));
			List<KEY> nullids = new ArrayList<KEY>();
			for (KEY key : ids) {
				Object o = multi.get(key.toString());
				if (o == null) {
					nullids.add(key);
				}
			}

			List<MODEL> tofill = findAlignedByIds(entityClass, jdbcDao, nullids);

			List<MODEL> ret = new ArrayList<MODEL>();
			int count = 0;
			for (KEY key : ids) {
				MODEL o = (MODEL) multi.get(key.toString());
				if (o != null) {
					ret.add(o);
					continue;
				}
				// As in findByIds, tofill must line up with nullids, one slot per missing id, in
				// order.
				MODEL model = tofill.get(count);
				if (model != null) {
					ret.add(model);
				}
				count++;
			}

			// When every id is resolved, only the models loaded from the database are cached.
			if (ret.size() == ids.size()) {
				List<String> tofillkeys = IdentifierKeyHelper.getStringIdentifiers(tofill);
				entityCache.putMulti(tofillkeys, tofill, maxLiveSeconds);
				return ret;
			}

			// When some id has no row, all ids are queried again and that fresh result is
			// returned.
			List<MODEL> fresh = jdbcDao.queryByIds(entityClass, ids);
			List<String> freshkeys = IdentifierKeyHelper.getStringIdentifiers(fresh);
			entityCache.putMulti(freshkeys, fresh, maxLiveSeconds);
			return fresh;
		} else {
			return jdbcDao.queryByIds(entityClass, ids);
		}
	}

	/**
	 * One slot per id, in the order of ids, null where no row was found; no SQL for no ids.
	 */
	private static <KEY extends Serializable, MODEL extends Identifier> List<MODEL> findAlignedByIds(
			Class<MODEL> entityClass, JdbcDao jdbcDao, List<KEY> ids) {
		List<MODEL> ret = new ArrayList<MODEL>(ids.size());
		if (ids.isEmpty()) {
			return ret;
		}
		Map<String, MODEL> found = new HashMap<String, MODEL>();
		for (MODEL model : jdbcDao.queryByIds(entityClass, ids)) {
			found.put(String.valueOf(model.getIdentifier()), model);
		}
		for (KEY id : ids) {
			ret.add(found.get(String.valueOf(id)));
		}
		return ret;
	}

	/**
	 * DAO对象更新成功后调用，将更新的对象重新放入缓存.
	 * 
	 * @param <MODEL>
	 * @param entityCache
	 *            单个对象数据缓存
	 * @param entities
	 *            更新成功的对象
	 */
	public static <MODEL extends Identifier> void onEntityUpdate(Cache entityCache, MODEL... entities) {
		onEntityUpdate(entityCache.getDefaultMaxLiveSeconds(), entityCache, entities);
	}

	/**
	 * DAO对象更新成功后调用，将更新的对象重新放入缓存.
	 * 
	 * @param <MODEL>
	 * @param maxLiveSeconds
	 *            缓存时间(单位秒)
	 * @param entityCache
	 *            单个对象数据缓存
	 * @param entities
	 *            更新成功的对象
	 */
	public static <MODEL extends Identifier> void onEntityUpdate(int maxLiveSeconds, Cache entityCache,
			MODEL... entities) {
		// A null or empty array does nothing.
		if (ArrayUtils.isEmpty(entities)) {
			return;
		}
		List<MODEL> list = Arrays.asList(entities);
		// The keys are built from the same list, so each key pairs with the entity at the same
		// position.
		List<String> ids = IdentifierKeyHelper.getStringIdentifiers(list);
		entityCache.putMulti(ids, list, maxLiveSeconds);
	}

	/**
	 * DAO对象删除成功后调用，将删除的对象从缓存中删除.
	 * 
	 * @param <MODEL>
	 * @param entityCache
	 *            单个对象数据缓存
	 * @param entities
	 *            删除成功的对象
	 */
	public static <MODEL extends Identifier> void onEntityDelete(Cache entityCache, MODEL... entities) {
		if (ArrayUtils.isEmpty(entities)) {
			return;
		}
		entityCache.removeMulti(IdentifierKeyHelper.getStringIdentifiers(Arrays.asList(entities)));
	}

	/**
	 * DAO对象删除成功后调用，将删除的对象从缓存中删除.
	 * 
	 * @param <KEY>
	 * @param entityCache
	 *            单个对象数据缓存
	 * @param keys
	 *            需要删除的对象ID列表
	 */
	public static <KEY extends Serializable> void onEntityIdsDelete(Cache entityCache, Collection<KEY> keys) {
		if (CollectionUtils.isEmpty(keys)) {
			return;
		}
		Collection<String> cacheKeys = new ArrayList<String>();
		// Keys use toString(), the form under which findByIds and getById store entries.
		for (KEY key : keys) {
			cacheKeys.add(key.toString());
		}
		entityCache.removeMulti(cacheKeys);
	}

	/**
	 * DAO对象删除成功后调用，将删除的对象从缓存中删除.
	 * 
	 * @param <KEY>
	 * @param entityCache
	 *            单个对象数据缓存
	 * @param keys
	 *            需要删除的对象ID列表
	 */
	public static <KEY extends Serializable> void onEntityIdsDelete(Cache entityCache, KEY... keys) {
		if (ArrayUtils.isEmpty(keys)) {
			return;
		}
		Collection<String> cacheKeys = new ArrayList<String>();
		for (KEY key : keys) {
			cacheKeys.add(key.toString());
		}
		entityCache.removeMulti(cacheKeys);
	}

	/**
	 * 根据keys,获取对应的对象列表,先从缓存获取，缓存中没有的再通过action从数据库获取.
	 * 
	 * @param maxLiveTime
	 *            缓存时间(单位秒)
	 * @param entityCache
	 *            单个对象数据缓存
	 * @param action
	 *            数据库查询及取键的操作
	 * @param keys
	 *            数据对象键列表
	 * @return
	 */
	public static List findByIds(int maxLiveTime, Cache entityCache, DBAction action, List<String> keys) {
		// These keys are used as cache keys as given; no string conversion happens here.
		if (CollectionUtils.isEmpty(keys)) {
			return Collections.emptyList();
		}
		Map multi = entityCache.getMulti(keys);
		List<String> nullkeys = new ArrayList<String>();
		for (String key : keys) {
			Object o = multi.get(key);
			if (o == null) {
				nullkeys.add(key);
			}
		}

		List tofill = action.queryInDB(nullkeys);

		List ret = new ArrayList(keys.size());
		int count = 0;
		for (String key : keys) {
			Object o = multi.get(key);
			if (o != null) {
				ret.add(o);
				continue;
			}
			// A null from tofill is still added, so each result slot keeps the position of its
			// key.
			ret.add(tofill.get(count));
			count++;
		}

		if (ret.size() == keys.size()) {
			List<String> tofillkeys = new ArrayList<String>();
			// The key list runs parallel to tofill, with null where the entry is null, so putMulti
			// gets lists of equal length.
			for (Object o : tofill) {
				if (o == null) {
					tofillkeys.add(null);
				} else {
					tofillkeys.add(action.getKey(o));
				}
			}
			entityCache.putMulti(tofillkeys, tofill, maxLiveTime);
			return ret;
		}

		// Here every key is queried again and the fresh list is both cached and returned.
		List fresh = action.queryInDB(keys);
		List<String> freshkeys = new ArrayList<String>();
		for (Object o : fresh) {
			if (o == null) {
				freshkeys.add(null);
			} else {
				freshkeys.add(action.getKey(o));
			}
		}
		entityCache.putMulti(freshkeys, fresh, maxLiveTime);
		return fresh;
	}

	/**
	 * queryInDB must return one entry per key, in key order, with null for a key that has no row.
	 * getKey must produce the same string the caller uses as that model's cache key.
	 */
	public static interface DBAction {
		List queryInDB(List<String> keys);

		String getKey(Object model);
	}
}
