package org.cytatec.cache;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A named cache of values by string key, each entry living its own number of seconds.
 */
public interface Cache {

	Object get(String key);

	void put(String key, Object value, int maxLiveSeconds);

	/**
	 * The values found, by key; keys that are missing or expired are left out.
	 */
	Map<String, Object> getMulti(Collection<String> keys);

	/**
	 * Puts values.get(i) under keys.get(i).
	 */
	void putMulti(List<String> keys, List<?> values, int maxLiveSeconds);

	void removeMulti(Collection<String> keys);

	void clear();

	int getDefaultMaxLiveSeconds();
}
