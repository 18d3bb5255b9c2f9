package org.cytatec.jorm.modelservice;

import java.io.Serializable;

import org.cytatec.domain.Identifier;
import org.cytatec.jorm.daoservice.EntityDaoService;

/**
 * Jorm Entity Model服务类: an EntityDaoService, building its own CommonEntityDao for entityClass on
 * the jdbcDao it is given.
 * @param <KEY>
 * @param <MODEL>
 */
public abstract class EntityModelService<KEY extends Serializable, MODEL extends Identifier<KEY>>
	extends EntityDaoService<KEY, MODEL>{

	public EntityModelService(Class<MODEL> entityClass){
		super(entityClass);
	}
}
