package org.cytatec.jpa.dao;

/**
 * This empty class shares its simple name with org.cytatec.jorm.service.EntityDao.
 */
public class EntityDao {
};
