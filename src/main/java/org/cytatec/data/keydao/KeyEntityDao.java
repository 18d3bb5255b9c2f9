/*
 * Implements the keyed entity store with fixed results: put and remove return 0 and get returns
 * null, whatever the argument.
 */
package org.cytatec.data.keydao;

import java.io.Serializable;

import org.cytatec.domain.Identifier;

public class KeyEntityDao<KEY extends Serializable,MODEL extends Identifier<KEY>> implements IKeyEntityDao<KEY,MODEL> {


    @Override
    public int put(MODEL model) {
        return 0;
    }

    @Override
    public MODEL get(KEY id) {
        return null;
    }

    @Override
    public int remove(KEY id) {
        return 0;
    }
}
