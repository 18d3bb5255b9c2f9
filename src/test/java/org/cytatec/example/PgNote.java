/*
 * A JPA entity mapped to table pg_note, with a database-generated Long id and a text column. The
 * id is exposed both through plain getters and setters and through the Identifier methods.
 */
package org.cytatec.example;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.cytatec.domain.Identifier;

/**
 * The README's example entity: one table, pg_note.
 */
@Entity
@Table(name = "pg_note")
public class PgNote implements Identifier<Long> {
	@Id @GeneratedValue
	Long id;
	String text;
	/**
	 * Set only by setIdentifier, never by setId. The transient modifier keeps it out of the
	 * persisted columns under JPA rules.
	 */
	transient boolean idModified;

	public PgNote() {
	}

	public PgNote(String text) {
		this.text = text;
	}

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getText() { return text; }
	public void setText(String text) { this.text = text; }
	public Long getIdentifier() { return id; }
	/**
	 * Unlike setId, this marks the id as modified.
	 */
	public void setIdentifier(Long id) { this.id = id; idModified = true; }
	public boolean isIdModified() { return idModified; }
	public Class<Long> getKeyClass() { return Long.class; }
}
