package org.cytatec.jorm.action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.cytatec.cache.Cache;
import org.cytatec.domain.Identifier;
import org.cytatec.jorm.jdbc.JdbcDao;
import org.cytatec.jorm.jdbc.SQLHelper;
import org.cytatec.jorm.jdbc.Table;

/**
 * Pages over all ids of the entity, ordered by id. Its params are (Boolean asc, Integer
 * pageNumber, Integer pageSize).
 *
 * @param <KEY>
 * @param <MODEL>
 */
public class FindAllAction<KEY extends Serializable, MODEL extends Identifier>
extends TailPagingQueryAction<KEY, MODEL>{

	@Override
	public void prepare(String cacheName, boolean useCache, Class<MODEL> entityClass, JdbcDao jdbcDao,
			Cache entityCache, Object... params) {
		super.prepare(cacheName, useCache, entityClass, jdbcDao, entityCache, params);
		boolean asc = (Boolean) params[0];
		pageNumber = (Integer) params[1];
		pageSize = (Integer) params[2];
		sqlParams = new ArrayList();
		sql.append("1=1");
		SQLHelper.appendOrder(sql, sqlParams, Table.getTable(entityClass).getIdColumn().getColumnName(), asc);
	}

	@Override
	public List<KEY> getIds() {
		return jdbcDao.findIds(entityClass, sql + SQLHelper.pagingClause(pageNumber, pageSize), sqlParams.toArray());
	}
}
