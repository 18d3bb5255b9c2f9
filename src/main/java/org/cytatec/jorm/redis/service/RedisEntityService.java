/*
 * Base service that only holds a RedisEntityDao of the caller's chosen type, injected through
 * setEntityDao; it defines no operations of its own.
 */
package org.cytatec.jorm.redis.service;

import java.io.Serializable;

import org.cytatec.domain.Identifier;
import org.cytatec.jorm.redis.dao.RedisEntityDao;

public class RedisEntityService<KEY extends Serializable, MODEL extends Identifier<KEY>, DAO extends RedisEntityDao<KEY, MODEL>> {
    protected DAO entityDao;

    public DAO getEntityDao() {
        return entityDao;
    }

    public void setEntityDao(DAO entityDao) {
        this.entityDao = entityDao;
    }

}
