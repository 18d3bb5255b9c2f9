/*
 * A test entity for the dj_item table with a generated integer id, an index on name, and two
 * lifecycle callbacks. The callbacks append to a shared event list, so tests can check which JPA
 * hooks the DAO fires and in what order.
 */
package org.cytatec.data.jdbc;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.PostUpdate;
import javax.persistence.PrePersist;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.cytatec.domain.Identifier;

@Entity
@Table(name = "dj_item", indexes = @javax.persistence.Index(name = "dj_idx_name", columnList = "name"))
public class DjItem implements Identifier<Integer> {

	/**
	 * Static and shared by every instance; the DAO test clears it before each test.
	 */
	static final List<String> EVENTS = new ArrayList<String>();

	@Id
	@GeneratedValue
	Integer id;
	String name;
	int qty;
	/**
	 * Set only through setIdentifier and not stored as a column.
	 */
	@Transient
	boolean idModified;

	public DjItem() {
	}

	public DjItem(String name, int qty) {
		this.name = name;
		this.qty = qty;
	}

	@PrePersist
	void prePersist() {
		EVENTS.add("PreInsert " + name);
	}

	@PostUpdate
	void postUpdate() {
		EVENTS.add("PostUpdate " + name);
	}

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getQty() { return qty; }
	public void setQty(int qty) { this.qty = qty; }
	public Integer getIdentifier() { return id; }
	/**
	 * Marks the id as changed, which setId does not do.
	 */
	public void setIdentifier(Integer id) { this.id = id; idModified = true; }
	public boolean isIdModified() { return idModified; }
	public Class<Integer> getKeyClass() { return Integer.class; }
}
