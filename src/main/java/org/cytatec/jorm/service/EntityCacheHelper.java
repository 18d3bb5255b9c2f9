/*
 * Static helpers that put a Cache keyed by string ids in front of a JdbcDao for entity lookups by
 * id, and keep that cache in step on update and delete. Single lookups read the cache under
 * String.valueOf(id), fall back to the database and write the result back. Batch lookups read all
 * ids from the cache at once, load only the misses through findAlignedByIds, then merge both in
 * the caller's id order using a counter that walks the miss list. Overloads without maxLiveSeconds
 * take the cache's default lifetime and delegate to the fuller ones.
 */
package org.cytatec.jorm.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.cytatec.cache.Cache;
import org.cytatec.domain.Identifier;
import org.cytatec.jorm.jdbc.JdbcDao;
import org.cytatec.util.IdentifierKeyHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EntityCacheHelper {
    protected static Logger log = LoggerFactory.getLogger(EntityCacheHelper.class);

    /**
     * Uses the cache's default lifetime and delegates; entityCache is dereferenced here even when
     * useCache is false, so it must not be null.
     */
    public static <KEY extends Serializable, MODEL extends Identifier> MODEL getById(
            boolean useCache,
            Class<MODEL> entityClass, JdbcDao jdbcDao, Cache entityCache, KEY id) {
        return getById(useCache, entityCache.getDefaultMaxLiveSeconds(), entityClass, jdbcDao, entityCache, id);
    }

    /**
     * Fixes checkNull to false and passes it through to JdbcDao.getById.
     */
    public static <KEY extends Serializable, MODEL extends Identifier> MODEL getById(
            boolean useCache,
            int maxLiveSeconds, Class<MODEL> entityClass, JdbcDao jdbcDao, Cache entityCache, KEY id) {
        return getById(false, useCache, maxLiveSeconds, entityClass, jdbcDao, entityCache, id);
    }

    public static <KEY extends Serializable, MODEL extends Identifier> MODEL getById(boolean checkNull,
                                                                                     boolean useCache,
                                                                                     int maxLiveSeconds,
                                                                                     Class<MODEL> entityClass,
                                                                                     JdbcDao jdbcDao,
                                                                                     Cache entityCache,
                                                                                     KEY id) {
        // With useCache false the cache is neither read nor written, and the call goes straight to
        // the database.
        if (useCache) {
            // The cache key is the id's string form, so an id of 42 and the string "42" share one
            // entry.
            String strid = String.valueOf(id);
            Object o = entityCache.get(strid);
            if (o != null) {
                return (MODEL) o;
            }
            // On a miss the loaded value is stored under the same key for maxLiveSeconds before it
            // is returned.
            MODEL byId = jdbcDao.getById(checkNull, entityClass, id);
            entityCache.put(strid, byId, maxLiveSeconds);
            return byId;
        } else {
            return jdbcDao.getById(checkNull, entityClass, id);
        }
    }

    public static <KEY extends Serializable, MODEL extends Identifier> List<MODEL> findByIds(boolean useCache,
                                                                                             Class<MODEL> entityClass,
                                                                                             JdbcDao jdbcDao,
                                                                                             Cache entityCache,
                                                                                             List<KEY> ids) {
        // Same default-lifetime delegation as the single getById, so entityCache must be non-null
        // here too.
        return findByIds(useCache, entityCache.getDefaultMaxLiveSeconds(), entityClass, jdbcDao, entityCache, ids);
    }

    public static <KEY extends Serializable, MODEL extends Identifier> List<MODEL> findByIds(boolean useCache,
                                                                                             int maxLiveSeconds,
                                                                                             Class<MODEL> entityClass,
                                                                                             JdbcDao jdbcDao,
                                                                                             Cache entityCache
            , List<KEY> ids) {
        // A null or empty id list returns an immutable empty list without touching the cache or
        // the database.
        if (CollectionUtils.isEmpty(ids)) {
            return Collections.emptyList();
        }
        if (useCache) {
            // One bulk cache read covers all ids; entries are then looked up by key.toString().
            Map<String, Object> cacheModels = entityCache.getMulti(IdentifierKeyHelper.getStringList(ids));
            List<KEY> notCacheModelIds = new ArrayList<>();

            // Misses keep their order from ids, which lets the merge loop below consume dbModels
            // with a single counter.
            for (KEY key : ids) {
                Object o = cacheModels.get(key.toString());
                if (o == null) {
                    notCacheModelIds.add(key);
                }
            }
            List<MODEL> addCacheModels = new ArrayList<>();
            // one entry per uncached id, in the same order as notCacheModelIds
            List<MODEL> dbModels = findAlignedByIds(entityClass, jdbcDao, notCacheModelIds);

            List<MODEL> resultModels = new ArrayList<>();
            // count indexes dbModels and advances only on a cache miss, whether or not a row was
            // found; e.g. ids [1,2,3] with only 2 cached gives misses [1,3], dbModels [m1,null],
            // result [m1,m2], and only m1 is written to the cache.
            int count = 0;
            for (KEY key : ids) {
                MODEL o = (MODEL) cacheModels.get(key.toString());
                if (o != null) {
                    resultModels.add(o);
                } else {
                    MODEL model = dbModels.get(count);
                    // Ids with no row are dropped, so the result can be shorter than ids, and
                    // nothing is cached for them.
                    if (model != null) {
                        resultModels.add(model);
                        addCacheModels.add(model);
                    }
                    count++;
                }
            }
            // Only rows newly loaded from the database are written back; cache hits are not
            // refreshed.
            if (addCacheModels.size() > 0) {
                List<String> addCacheModelIds = IdentifierKeyHelper.getStringIdentifiers(addCacheModels);
                entityCache.putMulti(addCacheModelIds, addCacheModels, maxLiveSeconds);
            }

            return resultModels;
        } else {
            // Without the cache, the aligned list holds nulls for missing rows, and removeAll
            // strips every null so only found entities remain, still in id order.
            List<MODEL> models = findAlignedByIds(entityClass, jdbcDao, ids);
            models.removeAll(Collections.singleton(null));
            return models;
        }
    }

    /**
     * Variant of findByIds whose merge differs: when any missed id has no row, it discards the
     * merged list and reloads all ids with jdbcDao.findByIds, caching and returning that result
     * instead.
     */
    public static <KEY extends Serializable, MODEL extends Identifier> List<MODEL> findByIds1(boolean useCache,
                                                                                              int maxLiveSeconds,
                                                                                              Class<MODEL> entityClass,
                                                                                              JdbcDao jdbcDao,
                                                                                              Cache entityCache,
                                                                                              List<KEY> ids) {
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
                } else {
                    MODEL model = tofill.get(count);
                    if (model != null) {
                        ret.add(model);
                    }
                    count++;

                }
            }
            // The merged list has as many entries as ids only when every miss was found in the
            // database; then the newly loaded rows are cached and the merged list is returned.
            if (ret.size() == ids.size()) {
                List<String> tofillkeys = IdentifierKeyHelper.getStringIdentifiers(tofill);
                entityCache.putMulti(tofillkeys, tofill, maxLiveSeconds);
                return ret;
            } else {
                // Otherwise every id is queried again, and the fresh list is both cached and
                // returned in place of the merged one.
                List<MODEL> fresh = jdbcDao.findByIds(entityClass, ids, true);
                List<String> freshkeys = IdentifierKeyHelper.getStringIdentifiers(fresh);
                entityCache.putMulti(freshkeys, fresh, maxLiveSeconds);
                return fresh;
            }
        } else {
            return jdbcDao.findByIds(entityClass, ids, true);
        }
    }

    /**
     * One slot per id, in the order of ids, null where no row was found; no SQL for no ids.
     */
    private static <KEY extends Serializable, MODEL extends Identifier> List<MODEL> findAlignedByIds(
            Class<MODEL> entityClass, JdbcDao jdbcDao, List<KEY> ids) {
        List<MODEL> ret = new ArrayList<MODEL>(ids.size());
        for (Map.Entry<KEY, MODEL> entry : jdbcDao.findObjectsByIds(entityClass, ids, true)) {
            ret.add(entry.getValue());
        }
        return ret;
    }

    /**
     * Default-lifetime overload; entityCache must be non-null even when entities is empty.
     */
    public static <MODEL extends Identifier> void onEntityUpdate(Cache entityCache,
                                                                 MODEL... entities) {
        onEntityUpdate(entityCache.getDefaultMaxLiveSeconds(), entityCache, entities);
    }

    /**
     * Writes the given entities into the cache under their string identifiers for maxLiveSeconds;
     * a null or empty array does nothing.
     */
    public static <MODEL extends Identifier> void onEntityUpdate(int maxLiveSeconds, Cache entityCache,
                                                                 MODEL... entities) {
        if (ArrayUtils.isEmpty(entities)) {
            return;
        }
        // Arrays.asList wraps the array in place, so the derived ids and the list line up
        // one-to-one for putMulti.
        List<MODEL> list = Arrays.asList(entities);
        List<String> ids = IdentifierKeyHelper.getStringIdentifiers(list);
        entityCache.putMulti(ids, list, maxLiveSeconds);
    }

    /**
     * Removes the cache entries for the given entities by their string identifiers; a null or
     * empty array does nothing.
     */
    public static <MODEL extends Identifier> void onEntityDelete(Cache entityCache, MODEL... entities) {
        if (ArrayUtils.isEmpty(entities)) {
            return;
        }
        entityCache.removeMulti(IdentifierKeyHelper.getStringIdentifiers(Arrays.asList(entities)));
    }

    /**
     * Removes cache entries by raw ids, converted with toString(), the same form getById uses for
     * its keys; a null element throws NullPointerException.
     */
    public static <KEY extends Serializable> void onEntityIdsDelete(Cache entityCache,
                                                                    Collection<KEY> keys) {
        if (CollectionUtils.isEmpty(keys)) {
            return;
        }

        Collection<String> tmp = new ArrayList<>();

        for (KEY key : keys) {
            tmp.add(key.toString());
        }

        entityCache.removeMulti(tmp);
    }

    /**
     * Array form of the collection overload above, with the same conversion and the same empty
     * handling.
     */
    public static <KEY extends Serializable> void onEntityIdsDelete(Cache entityCache, KEY... keys) {
        if (ArrayUtils.isEmpty(keys)) {
            return;
        }

        Collection<String> tmp = new ArrayList<>();

        for (KEY key : keys) {
            tmp.add(key.toString());
        }

        entityCache.removeMulti(tmp);
    }

    /**
     * Untyped batch lookup in which the caller supplies, through DBAction, both the database query
     * and the cache key of each loaded object; keys are already strings. Unlike the typed
     * findByIds, misses go into the result exactly as returned, nulls included.
     */
    public static List findByIds(int maxLiveSeconds, Cache entityCache, DBAction action, List<String> keys) {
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
        // queryInDB receives only the missed keys, in order, and its list is read by position, so
        // it must return one element per key in that order, with null where nothing was found.
        List tofill = action.queryInDB(nullkeys);

        List ret = new ArrayList(keys.size());
        int count = 0;
        for (String key : keys) {
            Object o = multi.get(key);
            if (o != null) {
                ret.add(o);
            } else {
                ret.add(tofill.get(count));
                count++;
            }
        }
        // Each loaded object is cached under action.getKey(o); a null result gets a null key so
        // keys and values stay aligned for putMulti.
        if (ret.size() == keys.size()) {
            List<String> tofillkeys = new ArrayList<String>();
            for (Object o : tofill) {
                if (o != null) {
                    tofillkeys.add(action.getKey(o));
                } else {
                    tofillkeys.add(null);
                }
            }
            entityCache.putMulti(tofillkeys, tofill, maxLiveSeconds);
            return ret;
        } else {
            // This branch reloads every key through queryInDB and caches that fresh list under
            // keys from getKey.
            List fresh = action.queryInDB(keys);
            List<String> freshkeys = new ArrayList<String>();
            for (Object o : fresh) {
                if (o != null) {
                    freshkeys.add(action.getKey(o));
                } else {
                    freshkeys.add(null);
                }
            }
            entityCache.putMulti(freshkeys, fresh, maxLiveSeconds);
            return fresh;
        }
    }

    /**
     * Callback pair for the untyped findByIds: a database query for a batch of string keys, and
     * the cache key of one loaded object.
     */
    public static interface DBAction {
        public List queryInDB(List<String> keys);

        public String getKey(Object o);
    }
}
