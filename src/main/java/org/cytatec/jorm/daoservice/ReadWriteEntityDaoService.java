package org.cytatec.jorm.daoservice;

import java.io.Serializable;

import org.cytatec.domain.Identifier;
import org.cytatec.jorm.jdbc.JdbcDao;
import org.cytatec.jorm.service.CommonReadWriteEntityDao;
import org.cytatec.jorm.service.EntityDao;
import org.cytatec.jorm.service.ReadWriteEntityDao;

/**
 * Jorm 读写分离 Entity Dao服务类: builds its own CommonReadWriteEntityDao for entityClass with
 * jdbcDao as master and slaveJdbcDao as slave, so the service's jdbcDao and
 * entityDao.getJdbcDao() are the same object.
 * @param <KEY>
 * @param <MODEL>
 */
public abstract class ReadWriteEntityDaoService<KEY extends Serializable, MODEL extends Identifier<KEY>>
	extends EntityDaoService<KEY, MODEL>{

	protected JdbcDao slaveJdbcDao;

	public ReadWriteEntityDaoService(Class<MODEL> entityClass){
		super(entityClass);
	}

	/**
	 * Builds the DAO on jdbcDao and slaveJdbcDao, which must be set by now.
	 */
	@Override
	protected EntityDao<KEY, MODEL> createEntityDao(){
		ReadWriteEntityDao<KEY, MODEL> dao = new CommonReadWriteEntityDao<KEY, MODEL>(entityClass);
		dao.setMasterDao(jdbcDao);
		dao.setSlaveJdbcDao(slaveJdbcDao);
		dao.init();
		return dao;
	}

	public void setSlaveJdbcDao(JdbcDao slaveJdbcDao){
		this.slaveJdbcDao = slaveJdbcDao;
		if (entityDao != null) {
			((ReadWriteEntityDao<KEY, MODEL>) entityDao).setSlaveJdbcDao(slaveJdbcDao);
		}
	}
}
