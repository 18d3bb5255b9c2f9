/*
 * Holds a JdbcEntityDao for one model type, given through the constructor or the setter; the
 * no-argument constructor leaves it null.
 */
package org.cytatec.jorm.service;

/**
 * 实体服务
 */
public class JdbcEntityService<MODEL> {
    JdbcEntityDao<MODEL> entityDao;

    public JdbcEntityService() {
        this(null);
    }

    public JdbcEntityService(JdbcEntityDao<MODEL> entityDao) {
        this.entityDao = entityDao;
    }

    public JdbcEntityDao<MODEL> getEntityDao() {
        return entityDao;
    }

    public void setEntityDao(JdbcEntityDao<MODEL> entityDao) {
        this.entityDao = entityDao;
    }
}
