package org.cytatec.cache;

/**
 * Gives out named caches.
 */
public interface ICacheService {

	/**
	 * The cache of this name, made on first call, holding at most maxSize entries that live
	 * maxLiveSeconds unless put with another lifetime.
	 */
	Cache addCache(String name, int maxSize, int maxLiveSeconds);
}
