package org.cytatec.example;

import org.cytatec.jorm.service.CommonEntityDao;
import org.cytatec.spring.ServiceRunner;

/**
 * The README's example: starts the context, whose pgNoteDao creates pg_note, then saves a note
 * and reads it back.
 */
public class PgNoteExample {

	public static void main(String[] args) {
		CommonEntityDao<Long, PgNote> dao = ServiceRunner.getService(CommonEntityDao.class);
		PgNote note = dao.insert(new PgNote("hello"));
		System.out.println(note.getId() + ": " + dao.getById(note.getId()).getText());
	}
}
