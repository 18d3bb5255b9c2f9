package org.cytatec.jorm.redis.dao;

import java.io.Serializable;

import org.cytatec.domain.Identifier;
import org.cytatec.jorm.redis.jdbc.RedisIdJdbcDao;

/**
 * Entity DAO over Redis, keyed by the entity id.
 */
public class RedisEntityDao<KEY extends Serializable, MODEL extends Identifier<KEY>> extends RedisIdJdbcDao<KEY, MODEL> {
    public RedisEntityDao(Class<KEY> keyClass, Class<MODEL> modelClass) {
        super(keyClass, modelClass);
    }
}
