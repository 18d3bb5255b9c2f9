/*
 * JdbcTemplate subclass whose only addition is a constructor binding a DataSource.
 */
package org.cytatec.jorm.jdbc.data;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class BaseJdbcDao extends JdbcTemplate{

	public BaseJdbcDao(DataSource dataSource) {
		super(dataSource);
	}
	
}
