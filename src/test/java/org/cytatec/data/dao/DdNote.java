/*
 * Supplies the note entity of the dao tests and helpers that build a dao with a fresh table, seed
 * rows and pull ids or names out of results.
 */
package org.cytatec.data.dao;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.cytatec.data.jdbc.JdbcDao;
import org.cytatec.domain.Identifier;
import org.cytatec.domain.SearchCondition;

/**
 * The entity of the data.dao and data.service tests; every table starts with dd_.
 */
@Entity
@Table(name = "dd_note", indexes = @Index(name = "dd_note_name_idx", columnList = "name"))
public class DdNote implements Identifier<Integer> {
	@Id @GeneratedValue
	Integer id;
	String name;
	int score;
	/**
	 * Being transient, the flag is kept out of the mapped columns.
	 */
	transient boolean idModified;

	public DdNote() {
	}

	public DdNote(String name, int score) {
		this.name = name;
		this.score = score;
	}

	public Integer getId() { return id; }
	/**
	 * Going through setIdentifier makes every id change raise idModified.
	 */
	public void setId(Integer id) { setIdentifier(id); }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getScore() { return score; }
	public void setScore(int score) { this.score = score; }
	public Integer getIdentifier() { return id; }
	public void setIdentifier(Integer id) { this.id = id; idModified = true; }
	public boolean isIdModified() { return idModified; }
	public Class<Integer> getKeyClass() { return Integer.class; }

	/**
	 * A DefaultEntityDao on jdbc, with its table built anew.
	 */
	public static DefaultEntityDao<Integer, DdNote> dao(JdbcDao jdbc) {
		DefaultEntityDao<Integer, DdNote> dao = new DefaultEntityDao<Integer, DdNote>(DdNote.class);
		dao.setJdbcDao(jdbc);
		dao.rebuildSchema(DdNote.class);
		return dao;
	}

	/**
	 * Inserts one note per name, scored 1, 2, 3… in turn.
	 */
	public static void insert(JdbcDao jdbc, String... names) {
		for (int i = 0; i < names.length; i++) {
			// On a freshly built table, names "a", "b", "c" get scores 1, 2, 3 and, as the tests
			// expect, ids 1, 2, 3.
			jdbc.insert(new DdNote(names[i], i + 1));
		}
	}

	/**
	 * score >= min, ordered by id ("asc" or "desc").
	 */
	public static SearchCondition minScore(final int min, final String order) {
		return new SearchCondition() {
			public void buildWhere(List params, StringBuilder sql) {
				// The text starts with " and", so the SQL it follows must already hold a where
				// condition; minScore(2, "desc") appends " and score >= ? order by id desc" and
				// adds 2 to params. order is appended verbatim.
				sql.append(" and score >= ? order by id ").append(order);
				params.add(min);
			}
		};
	}

	public static List<Integer> ids(List<DdNote> notes) {
		List<Integer> ids = new ArrayList<Integer>();
		for (DdNote note : notes) {
			// The field is read directly instead of through getId.
			ids.add(note.id);
		}
		return ids;
	}

	public static List<String> names(List<DdNote> notes) {
		List<String> names = new ArrayList<String>();
		for (DdNote note : notes) {
			names.add(note.name);
		}
		return names;
	}
}
