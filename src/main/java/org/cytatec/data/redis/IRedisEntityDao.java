/*
 * Declares put, get and remove by key for identifier-carrying entities, the same signatures as the
 * keyed store interface.
 */
package org.cytatec.data.redis;

import java.io.Serializable;

import org.cytatec.domain.Identifier;

public interface IRedisEntityDao<KEY extends Serializable,MODEL extends Identifier<KEY>>  {
    int put(MODEL model);

    MODEL  get(KEY id);

    int  remove(KEY id);
}
