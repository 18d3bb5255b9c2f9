/*
 * Concrete EntityDao that only forwards the entity class to the parent constructor.
 */
package org.cytatec.jorm.service;

import java.io.Serializable;

import org.cytatec.domain.Identifier;

public class CommonEntityDao<KEY extends Serializable, MODEL extends Identifier<KEY>> extends EntityDao<KEY, MODEL> {

    public CommonEntityDao(Class<MODEL> entityClass) {
        super(entityClass);
    }


}
