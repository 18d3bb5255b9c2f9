/*
 * Concrete ReadWriteEntityDao that adds no behaviour and only forwards the entity class to its
 * parent constructor.
 */
package org.cytatec.jorm.service;

import java.io.Serializable;

import org.cytatec.domain.Identifier;

public class CommonReadWriteEntityDao<KEY extends Serializable, MODEL extends Identifier<KEY>>
        extends ReadWriteEntityDao<KEY, MODEL> {

    public CommonReadWriteEntityDao(Class<MODEL> entityClass) {
        super(entityClass);
    }

}
