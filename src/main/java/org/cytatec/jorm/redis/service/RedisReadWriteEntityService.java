/*
 * Adds nothing to RedisEntityService except narrowing the DAO type parameter to
 * RedisReadWriteEntityDao.
 */
package org.cytatec.jorm.redis.service;

import java.io.Serializable;

import org.cytatec.domain.Identifier;
import org.cytatec.jorm.redis.dao.RedisReadWriteEntityDao;

public class RedisReadWriteEntityService<KEY extends Serializable, MODEL extends Identifier<KEY>, DAO extends RedisReadWriteEntityDao<KEY, MODEL>>
        extends RedisEntityService<KEY, MODEL, DAO> {

}
