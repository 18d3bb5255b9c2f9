/*
 * Keeps entities as Gson JSON, with put, get and remove each borrowing a connection from the
 * RedisDataSource's factory and releasing it in a finally block. An id becomes a hash field in two
 * steps: convertKey maps it to K, then the key serializer turns K into its string form in UTF-8.
 * Subclasses can override convertKey to store entries under another key type.
 */
package org.cytatec.jorm.redis.jdbc;

import java.io.Serializable;
import java.nio.charset.Charset;

import org.cytatec.data.redis.IRedisEntityDao;
import org.cytatec.domain.Identifier;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisConnectionUtils;
import org.springframework.data.redis.serializer.GenericToStringSerializer;

import com.google.gson.Gson;

/**
 * Stores entities as JSON in one Redis hash per entity class (named by the class), each under the
 * field convertKey(id). put and remove return the count Redis reports: HSET gives 1 for a new
 * field and 0 when it overwrites one.
 */
public abstract class RedisJdbcDao<K, ID extends Serializable, MODEL extends Identifier<ID>>
        implements IRedisEntityDao<ID, MODEL> {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    protected final Class<K> keyClass;
    protected final Class<ID> idClass;
    protected final Class<MODEL> modelClass;
    /**
     * Must be set through setRedisDataSource before any call, since every operation reads its
     * connection factory.
     */
    protected RedisDataSource redisDataSource;
    private final GenericToStringSerializer<K> keySerializer;
    /**
     * The fully qualified class name in UTF-8, so any two DAOs for the same model class share one
     * hash.
     */
    private final byte[] hashName;
    private final Gson gson = new Gson();

    public RedisJdbcDao(Class<K> keyClass, Class<ID> idClass, Class<MODEL> modelClass) {
        this.keyClass = keyClass;
        this.idClass = idClass;
        this.modelClass = modelClass;
        // Turns K into its string form and then into UTF-8 bytes; e.g. a Long 42 becomes the bytes
        // of "42".
        this.keySerializer = new GenericToStringSerializer<K>(keyClass, UTF8);
        this.hashName = modelClass.getName().getBytes(UTF8);
    }

    /**
     * The key an id is stored under; by default the id itself.
     */
    @SuppressWarnings("unchecked")
    public K convertKey(ID key) {
        // The cast is unchecked, so when K is not ID's class a subclass must override this.
        return (K) key;
    }

    public void setRedisDataSource(RedisDataSource redisDataSource) {
        this.redisDataSource = redisDataSource;
    }

    @Override
    public int put(MODEL model) {
        byte[] value = gson.toJson(model).getBytes(UTF8);
        RedisConnection connection = getConnection();
        try {
            // Boolean.TRUE.equals maps both a false and a null reply to 0.
            return Boolean.TRUE.equals(connection.hSet(hashName, field(model.getIdentifier()), value)) ? 1 : 0;
        } finally {
            releaseConnection(connection);
        }
    }

    @Override
    public MODEL get(ID id) {
        byte[] value;
        RedisConnection connection = getConnection();
        try {
            value = connection.hGet(hashName, field(id));
        } finally {
            releaseConnection(connection);
        }
        // The connection is already released before parsing; a missing field gives null rather
        // than an error.
        return value == null ? null : gson.fromJson(new String(value, UTF8), modelClass);
    }

    @Override
    public int remove(ID id) {
        RedisConnection connection = getConnection();
        try {
            Long count = connection.hDel(hashName, field(id));
            // hDel reports the number of fields removed, at most 1 for a single field; a null
            // reply becomes 0.
            return count == null ? 0 : count.intValue();
        } finally {
            releaseConnection(connection);
        }
    }

    private byte[] field(ID id) {
        return keySerializer.serialize(convertKey(id));
    }

    private RedisConnection getConnection() {
        return RedisConnectionUtils.getConnection(redisDataSource.getConnectionFactory());
    }

    private void releaseConnection(RedisConnection connection) {
        RedisConnectionUtils.releaseConnection(connection, redisDataSource.getConnectionFactory());
    }
}
