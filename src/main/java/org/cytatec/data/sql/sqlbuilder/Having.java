/*
 * Where subclass with no changes; Query emits its text after HAVING.
 */
package org.cytatec.data.sql.sqlbuilder;

import java.util.List;

public class Having extends Where {
	public Having() {
		super();
	}

	public Having(String where, List sqlParas) {
		super(where, sqlParas);
	}

}
