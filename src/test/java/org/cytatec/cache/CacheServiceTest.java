/*
 * Checks the in-memory cache from CacheService against three behaviours: entries expire after
 * their own lifetime, a full cache evicts the least recently used entry, and the multi-key get,
 * put and remove calls act on all their keys.
 */
package org.cytatec.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class CacheServiceTest {

	@Test
	public void entryIsGoneAfterItsLifetime() throws Exception {
		Cache cache = new CacheService().addCache("life", 10, 60);
		cache.put("short", "a", 1);
		cache.put("long", "b", 60);
		// Sleeping 1100 ms outlasts the 1 given to "short" but not the 60 given to "long".
		Thread.sleep(1100);
		assertNull(cache.get("short"));
		assertEquals("b", cache.get("long"));
	}

	@Test
	public void sizeBoundEvictsLeastRecentlyUsed() {
		Cache cache = new CacheService().addCache("size", 2, 60);
		cache.put("a", 1, 0);
		cache.put("b", 2, 0);
		// Reading "a" makes "b" the least recently used, so adding "c" to a cache bounded at 2
		// evicts "b".
		cache.get("a");
		cache.put("c", 3, 0);
		assertNull(cache.get("b"));
		assertEquals(1, cache.get("a"));
		assertEquals(3, cache.get("c"));
	}

	@Test
	public void multiOperationsWorkOnSeveralKeys() {
		CacheService service = new CacheService();
		Cache cache = service.addCache("multi", 10, 60);
		// Asking again for an existing name returns the same cache instance.
		assertSame(cache, service.addCache("multi", 10, 60));
		cache.putMulti(Arrays.asList("1", "2", "3"), Arrays.asList("x", "y", "z"), 60);
		Map<String, Object> found = cache.getMulti(Arrays.asList("1", "3", "4"));
		// Key "4" was never put, so only two of the three keys are found.
		assertEquals(2, found.size());
		assertEquals("z", found.get("3"));
		cache.removeMulti(Arrays.asList("1", "2"));
		// After "1" and "2" are removed only "3" remains.
		assertEquals(1, cache.getMulti(Arrays.asList("1", "2", "3")).size());
	}
}
