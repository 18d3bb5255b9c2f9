package org.cytatec.jorm.redis.dao;

import java.io.Serializable;

import org.cytatec.domain.Identifier;

/**
 * The DAO a RedisReadWriteEntityService holds; adds no members.
 */
public class RedisReadWriteEntityDao<KEY extends Serializable, MODEL extends Identifier<KEY>> extends RedisEntityDao<KEY, MODEL> {
    public RedisReadWriteEntityDao(Class<KEY> keyClass, Class<MODEL> modelClass) {
        super(keyClass, modelClass);
    }
}
