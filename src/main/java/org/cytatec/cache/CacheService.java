/*
 * Hands out named MemoryCache instances, creating each on its first addCache call. A MemoryCache
 * stores Entry objects in an access-ordered LinkedHashMap guarded by the cache's own lock, and
 * each Entry carries an absolute expiry in milliseconds. Expired entries leave only when a read
 * meets them or when eviction pushes them out.
 */
package org.cytatec.cache;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory caches: each is bounded by size, dropping the least recently used entry, and each entry
 * expires after its own lifetime.
 */
public class CacheService implements ICacheService {

	private final Map<String, Cache> caches = new ConcurrentHashMap<String, Cache>();

	public Cache addCache(String name, int maxSize, int maxLiveSeconds) {
		// Check and create run under one lock, so concurrent callers with one name share a cache;
		// the sizes and lifetimes of later calls are ignored.
		synchronized (caches) {
			Cache cache = caches.get(name);
			if (cache == null) {
				cache = new MemoryCache(maxSize, maxLiveSeconds);
				caches.put(name, cache);
			}
			return cache;
		}
	}

	static class Entry {
		final Object value;
		final long expireAt;

		Entry(Object value, long expireAt) {
			this.value = value;
			this.expireAt = expireAt;
		}
	}

	static class MemoryCache implements Cache {

		private final int defaultMaxLiveSeconds;
		private final Map<String, Entry> entries;

		MemoryCache(final int maxSize, int defaultMaxLiveSeconds) {
			this.defaultMaxLiveSeconds = defaultMaxLiveSeconds;
			// Access order moves each read key to the tail, so reads also change the map and must
			// hold the lock; once a put exceeds maxSize, the head, which is the least recently
			// used entry, goes.
			this.entries = new LinkedHashMap<String, Entry>(16, 0.75f, true) {
				protected boolean removeEldestEntry(Map.Entry<String, Entry> eldest) {
					return size() > maxSize;
				}
			};
		}

		public synchronized Object get(String key) {
			Entry entry = entries.get(key);
			if (entry == null) {
				return null;
			}
			if (entry.expireAt <= System.currentTimeMillis()) {
				entries.remove(key);
				return null;
			}
			return entry.value;
		}

		public synchronized void put(String key, Object value, int maxLiveSeconds) {
			if (value == null) {
				entries.remove(key);
				return;
			}
			// Zero or less takes the default: with 0 and a default of 60, the entry expires 60000
			// ms from now.
			int seconds = maxLiveSeconds > 0 ? maxLiveSeconds : defaultMaxLiveSeconds;
			entries.put(key, new Entry(value, System.currentTimeMillis() + seconds * 1000L));
		}

		public synchronized Map<String, Object> getMulti(Collection<String> keys) {
			Map<String, Object> ret = new LinkedHashMap<String, Object>();
			for (String key : keys) {
				Object value = get(key);
				if (value != null) {
					ret.put(key, value);
				}
			}
			return ret;
		}

		public synchronized void putMulti(List<String> keys, List<?> values, int maxLiveSeconds) {
			for (int i = 0; i < keys.size(); i++) {
				put(keys.get(i), values.get(i), maxLiveSeconds);
			}
		}

		public synchronized void removeMulti(Collection<String> keys) {
			for (String key : keys) {
				entries.remove(key);
			}
		}

		public synchronized void clear() {
			entries.clear();
		}

		public int getDefaultMaxLiveSeconds() {
			return defaultMaxLiveSeconds;
		}
	}
}
