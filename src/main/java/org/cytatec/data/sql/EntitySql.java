/*
 * Type for SQL items built for an entity; it adds no methods to SqlItem.
 */
package org.cytatec.data.sql;

public interface EntitySql extends SqlItem {

}
