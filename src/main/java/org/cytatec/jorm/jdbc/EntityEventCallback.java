package org.cytatec.jorm.jdbc;

import java.util.Collection;

/**
 * Lifecycle hooks run for single entities or for whole collections.
 */
public interface EntityEventCallback {

	/**
	 * 批量调用event事件
	 * 
	 * @param entities
	 * @param event
	 */
	<T> void batchInvokeEvent(Collection<T> entities, Event event);
	
	/**
	 * 调用event事件
	 * 
	 * @param t
	 * @param event
	 */
	<T> void invokeEvent(T t, Event event);
}
