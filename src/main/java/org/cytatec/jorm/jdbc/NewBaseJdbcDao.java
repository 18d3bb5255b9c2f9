package org.cytatec.jorm.jdbc;

import java.util.Collection;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Base of the new entity DAO: a JdbcTemplate that inserts models.
 */
public abstract class NewBaseJdbcDao extends JdbcTemplate {

	public NewBaseJdbcDao(DataSource dataSource) {
		super(dataSource);
	}

	public abstract <T> T insertModel(T model);

	public abstract <T> int insertModels(Collection<T> models);
}
