/*
 * RedisJdbcDao specialization where the entity id type also serves as the stored key type, passing
 * keyClass twice.
 */
package org.cytatec.jorm.redis.jdbc;

import java.io.Serializable;

import org.cytatec.domain.Identifier;

public class RedisIdJdbcDao<KEY extends Serializable, MODEL extends Identifier<KEY>>
        extends RedisJdbcDao<KEY, KEY, MODEL> {
    public RedisIdJdbcDao(Class<KEY> keyClass, Class<MODEL> modelClass) {
        super(keyClass, keyClass, modelClass);
    }

}
