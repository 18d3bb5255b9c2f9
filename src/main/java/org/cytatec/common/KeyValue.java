/*
 * A serializable pair holding one key and its value, both given at construction.
 */
package org.cytatec.common;

import java.io.Serializable;

public class KeyValue<K, V> implements Serializable {

	K key;
	V value;

	public KeyValue(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}
}
