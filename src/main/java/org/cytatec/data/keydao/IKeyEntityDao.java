/*
 * Declares a keyed store for entities that carry their own identifier, with put, get and remove by
 * key.
 */
package org.cytatec.data.keydao;

import java.io.Serializable;

import org.cytatec.domain.Identifier;

public interface IKeyEntityDao<KEY extends Serializable,MODEL extends Identifier<KEY>> {

    int put(MODEL model);

    MODEL  get(KEY id);

    int  remove(KEY id);


}
