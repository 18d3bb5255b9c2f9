/*
 * Static reflection helpers that turn JPA and Hibernate annotations on an entity class into what
 * the mapping code needs: table and column names, the persistent field list, column overrides,
 * lifecycle callbacks and indexes. Each method reads the annotations afresh and keeps no state
 * beyond the fixed annotation-to-event table. getColumnOverride builds on getJPAFields and
 * isEmbedded, and getIndexFromField on getColumnName, so those rules apply in each place.
 */
package org.cytatec.jorm.jdbc;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Embedded;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.PostLoad;
import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;
import javax.persistence.PrePersist;
import javax.persistence.PreRemove;
import javax.persistence.PreUpdate;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.cytatec.data.sql.support.HibernateMapping;

/**
 * Reads the JPA annotations of entity classes.
 */
public class JPAHelper {

	/**
	 * Rank of each java.sql.Types code when the schema orders the non-key columns of a table.
	 */
	public static final Map<Integer, Integer> ORDERED_SQL_TYPES = HibernateMapping.ORDERED_SQL_TYPES;

	/**
	 * JPA's persist and remove callbacks map to the Insert and Delete events here.
	 */
	private static final Map<Class<? extends Annotation>, Event> EVENT_ANNOTATIONS = new LinkedHashMap<Class<? extends Annotation>, Event>();

	static {
		EVENT_ANNOTATIONS.put(PostLoad.class, Event.PostLoad);
		EVENT_ANNOTATIONS.put(PrePersist.class, Event.PreInsert);
		EVENT_ANNOTATIONS.put(PreUpdate.class, Event.PreUpdate);
		EVENT_ANNOTATIONS.put(PreRemove.class, Event.PreDelete);
		EVENT_ANNOTATIONS.put(PostPersist.class, Event.PostInsert);
		EVENT_ANNOTATIONS.put(PostUpdate.class, Event.PostUpdate);
		EVENT_ANNOTATIONS.put(PostRemove.class, Event.PostDelete);
	}

	/**
	 * Returns false for null, so callers may pass a class they have not checked.
	 */
	public static boolean isEntity(Class clazz) {
		return clazz != null && clazz.isAnnotationPresent(Entity.class);
	}

	/**
	 * The @Table name, else the @Entity name, else the simple class name.
	 */
	public static String getTableName(Class clazz) {
		// A blank name falls through to the next source; e.g. @Table(name=" ") with
		// @Entity(name="orders") gives orders.
		javax.persistence.Table table = (javax.persistence.Table) clazz.getAnnotation(javax.persistence.Table.class);
		if (table != null && StringUtils.isNotBlank(table.name())) {
			return table.name();
		}
		Entity entity = (Entity) clazz.getAnnotation(Entity.class);
		if (entity != null && StringUtils.isNotBlank(entity.name())) {
			return entity.name();
		}
		return clazz.getSimpleName();
	}

	/**
	 * The persistent fields of clazz, superclass fields first; static, transient and @Transient
	 * fields are left out.
	 */
	public static List<Field> getJPAFields(Class clazz) {
		// Walks up to but not including Object, adding each class at the front, so the list runs
		// from the topmost superclass down to clazz and superclass fields come first.
		LinkedList<Class> hierarchy = new LinkedList<Class>();
		for (Class c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			hierarchy.addFirst(c);
		}
		List<Field> fields = new ArrayList<Field>();
		for (Class c : hierarchy) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Synthetic fields are dropped too, so only declared fields are kept.
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
						|| field.isAnnotationPresent(Transient.class) || field.isSynthetic()) {
					continue;
				}
				fields.add(field);
			}
		}
		return fields;
	}

	/**
	 * The field's @Column name, else the field name.
	 */
	public static String getColumnName(Field field) {
		javax.persistence.Column column = field.getAnnotation(javax.persistence.Column.class);
		return column != null && StringUtils.isNotBlank(column.name()) ? column.name() : field.getName();
	}

	/**
	 * Both annotations count, so an embedded id is handled here like any embedded value.
	 */
	public static boolean isEmbedded(Field field) {
		return field.isAnnotationPresent(Embedded.class) || field.isAnnotationPresent(EmbeddedId.class);
	}

	/**
	 * The @AttributeOverride columns of the class, keyed by field name; those on an embedded
	 * field are keyed by the dotted path "field.sub".
	 */
	public static Map<String, javax.persistence.Column> getColumnOverride(Class clazz) {
		// Class-level overrides are read from clazz upward, and putOverrides keeps the first entry
		// for a name, so a subclass override beats a superclass one for the same field.
		Map<String, javax.persistence.Column> ret = new HashMap<String, javax.persistence.Column>();
		for (Class c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			putOverrides(ret, "", (AttributeOverride) c.getAnnotation(AttributeOverride.class),
					(AttributeOverrides) c.getAnnotation(AttributeOverrides.class));
		}
		// Only embedded fields add field-level overrides, prefixed with the field name; e.g.
		// @AttributeOverride(name="city") on field address is stored as address.city.
		for (Field field : getJPAFields(clazz)) {
			if (isEmbedded(field)) {
				putOverrides(ret, field.getName() + ".", field.getAnnotation(AttributeOverride.class),
						field.getAnnotation(AttributeOverrides.class));
			}
		}
		return ret;
	}

	/**
	 * Adds the single override, then each one in the list; an existing key is never replaced, so
	 * the first override seen for a name wins, even within one list.
	 */
	private static void putOverrides(Map<String, javax.persistence.Column> ret, String prefix,
			AttributeOverride one, AttributeOverrides many) {
		if (one != null && !ret.containsKey(prefix + one.name())) {
			ret.put(prefix + one.name(), one.column());
		}
		if (many != null) {
			for (AttributeOverride override : many.value()) {
				if (!ret.containsKey(prefix + override.name())) {
					ret.put(prefix + override.name(), override.column());
				}
			}
		}
	}

	/**
	 * The lifecycle callback methods of the class and its superclasses; a subclass method wins.
	 */
	public static Map<Event, Method> getEventMap(Class clazz) {
		// Classes are visited from clazz upward and a filled event is never replaced, so the most
		// derived annotated method wins; if two methods in one class carry the same annotation,
		// whichever getDeclaredMethods lists first wins, and Java does not specify that order.
		Map<Event, Method> ret = new HashMap<Event, Method>();
		for (Class c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				for (Map.Entry<Class<? extends Annotation>, Event> entry : EVENT_ANNOTATIONS.entrySet()) {
					if (method.isAnnotationPresent(entry.getKey()) && !ret.containsKey(entry.getValue())) {
						// Makes private or protected callbacks callable through reflection.
						method.setAccessible(true);
						ret.put(entry.getValue(), method);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * The named indexes declared on the class: JPA's @Table(indexes) and Hibernate's
	 * &#64;org.hibernate.annotations.Table(indexes), as Hibernate creates them.
	 */
	public static Set<Index> getIndexFromClass(Class clazz) {
		// A LinkedHashSet keeps JPA indexes before Hibernate ones in declaration order; Index does
		// not override equals, so indexes with the same name are not merged.
		Set<Index> ret = new LinkedHashSet<Index>();
		javax.persistence.Table table = (javax.persistence.Table) clazz.getAnnotation(javax.persistence.Table.class);
		if (table != null) {
			for (javax.persistence.Index index : table.indexes()) {
				// JPA indexes without a name are skipped; columnList is split on commas and each
				// part stripped, e.g. "a, b" gives [a, b].
				if (StringUtils.isNotBlank(index.name())) {
					ret.add(new Index(index.name(), StringUtils.stripAll(StringUtils.split(index.columnList(), ','))));
				}
			}
		}
		org.hibernate.annotations.Table htable = (org.hibernate.annotations.Table) clazz.getAnnotation(org.hibernate.annotations.Table.class);
		if (htable != null) {
			for (org.hibernate.annotations.Index index : htable.indexes()) {
				// Hibernate indexes are added as given, named or not, with their column names
				// unchanged.
				ret.add(new Index(index.name(), index.columnNames()));
			}
		}
		return ret;
	}

	/**
	 * The index Hibernate's @org.hibernate.annotations.Index puts on this field's column, or null.
	 */
	public static Index getIndexFromField(Field field) {
		org.hibernate.annotations.Index index = field.getAnnotation(org.hibernate.annotations.Index.class);
		if (index == null) {
			return null;
		}
		// The index covers only this field's column, named by getColumnName, so a @Column rename
		// is followed.
		return new Index(index.name(), getColumnName(field));
	}
}
