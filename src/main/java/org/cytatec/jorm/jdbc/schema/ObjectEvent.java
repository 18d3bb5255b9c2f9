/*
 * Pairs an entity class with the callback methods registered for each Event, held in a HashMap
 * that getEvents exposes directly so callers can add entries to it.
 */
package org.cytatec.jorm.jdbc.schema;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.cytatec.jorm.jdbc.Event;

public class ObjectEvent {
	
	/** 实例对象类型 */
	Class entityClass;
	/** 实例对象上的事件回调信息 */
	Map<Event, Method> events = new HashMap<Event, Method>(3);
	
	public ObjectEvent(Class entityClass) {
		this.entityClass = entityClass;
	}

	public Class getEntityClass() {
		return entityClass;
	}

	public void setEntityClass(Class entityClass) {
		this.entityClass = entityClass;
	}

	/**
	 * Returns null when no method is registered for the event.
	 */
	public Method getEvent(Event event){
		if(events.containsKey(event))
			return events.get(event);
		else
			return null;
	}
	
	public Map<Event, Method> getEvents() {
		return events;
	}

	public void setEvents(Map<Event, Method> events) {
		this.events = events;
	}
	
}
