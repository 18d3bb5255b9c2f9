package org.cytatec.jorm.service;

/**
 * The DAO held by JdbcEntityService.
 */
public class JdbcEntityDao<MODEL> {
}
