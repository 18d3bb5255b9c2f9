/*
 * Holds one entity class in a package-visible field set by its constructor.
 */
package org.cytatec.jorm.jdbc;

public class ObjectMapping {

    Class entityClass;

    public ObjectMapping(Class entityClass) {
        this.entityClass = entityClass;
    }

}
