/*
 * RedisJdbcDao whose stored keys are strings, with the first type argument fixed to String.
 */
package org.cytatec.jorm.redis.jdbc;

import java.io.Serializable;

import org.cytatec.domain.Identifier;

public class RedisStringKeyJdbcDao<ID extends Serializable, MODEL extends Identifier<ID>>
        extends RedisJdbcDao<String, ID, MODEL> {
    public RedisStringKeyJdbcDao(Class<ID> keyClass, Class<MODEL> modelClass) {
        super(String.class, keyClass, modelClass);
    }

    @Override
    public String convertKey(ID key) {
        if (key == null) {
            return "";
        }
        return key.toString();
    } 
}
