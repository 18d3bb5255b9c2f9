/*
 * Binds ReadWriteEntityDao to models implementing Identifier with a Serializable key, passing only
 * the entity class up.
 */
package org.cytatec.data.dao;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

import org.cytatec.domain.Identifier;

@MappedSuperclass
public class DefaultReadWriteEntityDao<KEY extends Serializable, MODEL extends Identifier<KEY>> extends ReadWriteEntityDao<KEY, MODEL> {

    public DefaultReadWriteEntityDao(Class<MODEL> entityClass){super(entityClass);}
}
