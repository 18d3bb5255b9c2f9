package org.cytatec.jorm.modelservice;

import java.io.Serializable;

import javax.annotation.PostConstruct;

import org.cytatec.domain.Identifier;
import org.cytatec.jorm.jdbc.JdbcDao;
import org.cytatec.jorm.service.CommonReadWriteEntityDao;
import org.cytatec.jorm.service.EntityDao;
import org.cytatec.jorm.service.EntityService;
import org.cytatec.jorm.service.ReadWriteEntityDao;

/**
 * Jorm 读写分离 Entity Model服务类: builds its own CommonReadWriteEntityDao for entityClass with
 * jdbcDao as master and slaveJdbcDao as slave, so the service's jdbcDao and
 * entityDao.getJdbcDao() are the same object.
 * @param <KEY>
 * @param <MODEL>
 */
public abstract class ReadWriteEntityModelService<KEY extends Serializable, MODEL extends Identifier<KEY>>
	extends EntityService<KEY, MODEL, EntityDao<KEY, MODEL>>{

	protected Class<MODEL> entityClass;
	protected JdbcDao jdbcDao;
	protected JdbcDao slaveJdbcDao;

	public ReadWriteEntityModelService(Class<MODEL> entityClass){
		this.entityClass = entityClass;
	}

	/**
	 * Builds the DAO on jdbcDao and slaveJdbcDao, which must be set by now.
	 */
	@Override
	@PostConstruct
	public void init(){
		ReadWriteEntityDao<KEY, MODEL> dao = new CommonReadWriteEntityDao<KEY, MODEL>(entityClass);
		dao.setMasterDao(jdbcDao);
		dao.setSlaveJdbcDao(slaveJdbcDao);
		dao.init();
		entityDao = dao;
		super.init();
	}

	public void setJdbcDao(JdbcDao jdbcDao){
		this.jdbcDao = jdbcDao;
		if (entityDao != null) {
			((ReadWriteEntityDao<KEY, MODEL>) entityDao).setMasterDao(jdbcDao);
		}
	}

	public void setSlaveJdbcDao(JdbcDao slaveJdbcDao){
		this.slaveJdbcDao = slaveJdbcDao;
		if (entityDao != null) {
			((ReadWriteEntityDao<KEY, MODEL>) entityDao).setSlaveJdbcDao(slaveJdbcDao);
		}
	}
}
