/*
 * Holds a Spring RedisConnectionFactory plus default queue and stack names, which start as "QUEUE"
 * and "STACK" and can be replaced through the setters.
 */
package org.cytatec.jorm.redis.jdbc;

import org.springframework.data.redis.connection.RedisConnectionFactory;

public class RedisDataSource {
	String defaultQueueName="QUEUE";
	String defaultStackName="STACK";
	/**
	 * No factory is set initially; it stays null until setConnectionFactory is called.
	 */
	RedisConnectionFactory connectionFactory;

	public RedisConnectionFactory getConnectionFactory() {
		return connectionFactory;
	}

	public void setConnectionFactory(RedisConnectionFactory connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

	public String getDefaultQueueName() {
		return defaultQueueName;
	}

	public void setDefaultQueueName(String defaultQueueName) {
		this.defaultQueueName = defaultQueueName;
	}

	public String getDefaultStackName() {
		return defaultStackName;
	}

	public void setDefaultStackName(String defaultStackName) {
		this.defaultStackName = defaultStackName;
	}
	
	
	
	

}
