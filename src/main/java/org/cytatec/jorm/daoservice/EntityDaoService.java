package org.cytatec.jorm.daoservice;

import java.io.Serializable;

import javax.annotation.PostConstruct;

import org.cytatec.domain.Identifier;
import org.cytatec.jorm.jdbc.JdbcDao;
import org.cytatec.jorm.service.CommonEntityDao;
import org.cytatec.jorm.service.EntityDao;
import org.cytatec.jorm.service.EntityService;

/**
 * Jorm Entity Dao服务类: builds its own CommonEntityDao for entityClass on the jdbcDao it is given,
 * so the service's jdbcDao and entityDao.getJdbcDao() are the same object.
 * @param <KEY>
 * @param <MODEL>
 */
public abstract class EntityDaoService<KEY extends Serializable, MODEL extends Identifier<KEY>>
	extends EntityService<KEY, MODEL, EntityDao<KEY, MODEL>>{

	protected Class<MODEL> entityClass;
	protected JdbcDao jdbcDao;

	public EntityDaoService(Class<MODEL> entityClass){
		this.entityClass = entityClass;
	}

	@Override
	@PostConstruct
	public void init(){
		entityDao = createEntityDao();
		super.init();
	}

	/**
	 * Builds the DAO on jdbcDao, which must be set by now; the DAO's init creates the table.
	 */
	protected EntityDao<KEY, MODEL> createEntityDao(){
		EntityDao<KEY, MODEL> dao = new CommonEntityDao<KEY, MODEL>(entityClass);
		dao.setJdbcDao(jdbcDao);
		dao.init();
		return dao;
	}

	public void setJdbcDao(JdbcDao jdbcDao){
		this.jdbcDao = jdbcDao;
		if (entityDao != null) {
			entityDao.setJdbcDao(jdbcDao);
		}
	}
}
