/*
 * Passed to Table.invokeEvent to mark when a callback runs.
 */
package org.cytatec.jorm.jdbc;

/**
 * 实体类生命周期事件
 */
public enum Event {
	
	PostLoad,
			
	PreInsert,
	
	PreUpdate,
	
	PreDelete,
	
	PostInsert,
	
	PostUpdate,
	
	PostDelete;
	
}
