/*
 * Repository for JpaItem with Long ids, on the EntityDaoRepository interface.
 */
package org.cytatec.jpa.repository;

public interface JpaItemRepository extends EntityDaoRepository<JpaItem, Long> {
}
