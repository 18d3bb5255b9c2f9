/*
 * JPA entity mapped to jpa_item, with an id the database generates on insert and plain title and
 * amount columns for the repository tests.
 */
package org.cytatec.jpa.repository;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "jpa_item")
public class JpaItem {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String title;
	private int amount;

	/**
	 * No-argument constructor, which JPA needs to build instances.
	 */
	public JpaItem() {
	}

	public JpaItem(String title, int amount) {
		this.title = title;
		this.amount = amount;
	}

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public int getAmount() { return amount; }
	public void setAmount(int amount) { this.amount = amount; }
}
