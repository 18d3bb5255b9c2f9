/*
 * Callback whose onMessage receives a message payload typed as T.
 */
package org.cytatec.jorm.redis;

public interface QueueListenerCallback<T> {
    void onMessage(T data);
}
