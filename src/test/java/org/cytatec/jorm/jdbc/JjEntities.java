/*
 * Declares the JPA entities the JDBC tests map. Item serves the CRUD, enum, embedded-column and
 * callback checks. Tag has a string key set by hand and a Hibernate field index. NoId has no id
 * field, and Table refuses it.
 */
package org.cytatec.jorm.jdbc;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.PostLoad;
import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;
import javax.persistence.PrePersist;
import javax.persistence.PreRemove;
import javax.persistence.PreUpdate;
import javax.persistence.Transient;

import org.cytatec.domain.Identifier;

/**
 * The entities of the jorm JDBC tests; every table starts with jj_.
 */
public class JjEntities {

	/**
	 * Item stores this by name, so renaming a constant changes the stored text.
	 */
	public enum Status { ON, OFF }

	/**
	 * Item stores this by ordinal (LOW 0, HIGH 1), so reordering the constants changes what stored
	 * rows mean.
	 */
	public enum Level { LOW, HIGH }

	/**
	 * Embedded in Item: city becomes column city on jj_item, reached by the field path
	 * address.city.
	 */
	@Embeddable
	public static class Address {
		String city;
		public String getCity() { return city; }
		public void setCity(String city) { this.city = city; }
	}

	/**
	 * The index is declared on column item_name, the column name and not the field name.
	 */
	@Entity
	@javax.persistence.Table(name = "jj_item", indexes = @javax.persistence.Index(name = "jj_item_name_idx", columnList = "item_name"))
	public static class Item implements Identifier<Integer> {
		/**
		 * Generated by the database, so insert without an id leaves it out of the column list.
		 */
		@Id @GeneratedValue
		Integer id;
		/**
		 * SQL uses the column item_name, while named parameters use the field name, as in :name.
		 */
		@Column(name = "item_name")
		String name;
		int amount;
		@Enumerated(EnumType.STRING)
		Status status;
		@Enumerated(EnumType.ORDINAL)
		Level level = Level.LOW;
		@Embedded
		Address address = new Address();
		@Transient
		List<String> events = new ArrayList<String>();
		/**
		 * Java transient keeps it out of the persisted columns. Only setId sets it, and
		 * setIdentifier does not.
		 */
		transient boolean idModified;

		public Item() {
		}

		public Item(String name, int amount, Status status, Level level, String city) {
			this.name = name;
			this.amount = amount;
			this.status = status;
			this.level = level;
			this.address.city = city;
		}

		public Integer getId() { return id; }
		public void setId(Integer id) { this.id = id; idModified = true; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getAmount() { return amount; }
		public void setAmount(int amount) { this.amount = amount; }
		public Status getStatus() { return status; }
		public void setStatus(Status status) { this.status = status; }
		public Level getLevel() { return level; }
		public void setLevel(Level level) { this.level = level; }
		public Address getAddress() { return address; }
		public void setAddress(Address address) { this.address = address; }
		public Integer getIdentifier() { return id; }
		public void setIdentifier(Integer id) { this.id = id; }
		public boolean isIdModified() { return idModified; }
		public Class<Integer> getKeyClass() { return Integer.class; }

		/**
		 * Each callback appends its own name. Table counts these seven methods as the entity's
		 * events.
		 */
		@PostLoad void postLoad() { events.add("PostLoad"); }
		@PrePersist void preInsert() { events.add("PreInsert"); }
		@PostPersist void postInsert() { events.add("PostInsert"); }
		@PreUpdate void preUpdate() { events.add("PreUpdate"); }
		@PostUpdate void postUpdate() { events.add("PostUpdate"); }
		@PreRemove void preDelete() { events.add("PreDelete"); }
		@PostRemove void postDelete() { events.add("PostDelete"); }
	}

	/**
	 * A string key given by hand, with a Hibernate field index.
	 */
	@Entity
	@javax.persistence.Table(name = "jj_tag")
	public static class Tag implements Identifier<String> {
		/**
		 * The key is not generated, so callers set the code before insert. The column holds at
		 * most 32 characters.
		 */
		@Id
		@Column(name = "tag_code", length = 32)
		String code;
		/**
		 * This Hibernate index creates jj_tag_name_idx, which the schema tests look for.
		 */
		@org.hibernate.annotations.Index(name = "jj_tag_name_idx")
		@Column(name = "tag_name", length = 32)
		String name;

		public String getCode() { return code; }
		public void setCode(String code) { this.code = code; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getIdentifier() { return code; }
		public void setIdentifier(String code) { this.code = code; }
		/**
		 * Always true, since the key is only ever given by hand.
		 */
		public boolean isIdModified() { return true; }
		public Class<String> getKeyClass() { return String.class; }
	}

	@Entity
	public static class NoId {
		String name;
	}
}
