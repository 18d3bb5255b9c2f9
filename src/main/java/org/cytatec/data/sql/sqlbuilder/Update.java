package org.cytatec.data.sql.sqlbuilder;

/**
 * Parameter type of NewTableJdbcDao.update; it carries nothing yet.
 */
public class Update {

}
