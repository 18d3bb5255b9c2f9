/*
 * Stores the entity class given at construction; it has no other behaviour.
 */
package org.cytatec.jorm.jdbc;

public class SqlBuild {
	Class entityClass;
	public SqlBuild(Class entityClass) {
		this.entityClass = entityClass;
	}
	
}
