/*
 * Implements the queue callback by printing the payload to standard output.
 */
package org.cytatec.jorm.redis;

public class RedisQueueListenerCallback<T> implements QueueListenerCallback<T> {
    @Override
    public void onMessage(T data) {
        System.out.println(data);
    }

}
