package org.cytatec.jorm.modelservice;

import java.io.Serializable;

import org.cytatec.domain.Identifier;
import org.cytatec.jorm.daoservice.ReadWriteEntityDaoService;

/**
 * Jorm 读写分离 Entity Model服务类: a ReadWriteEntityDaoService, building its own
 * CommonReadWriteEntityDao for entityClass with jdbcDao as master and slaveJdbcDao as slave.
 * @param <KEY>
 * @param <MODEL>
 */
public abstract class ReadWriteEntityModelService<KEY extends Serializable, MODEL extends Identifier<KEY>>
	extends ReadWriteEntityDaoService<KEY, MODEL>{

	public ReadWriteEntityModelService(Class<MODEL> entityClass){
		super(entityClass);
	}
}
