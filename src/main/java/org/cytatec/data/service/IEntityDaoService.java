/*
 * Fixes the IEntityService DAO type to IEntityDao<KEY, MODEL> and adds one accessor that exposes a
 * JdbcDao to callers.
 */
package org.cytatec.data.service;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

import org.cytatec.data.dao.IEntityDao;
import org.cytatec.data.jdbc.JdbcDao;
import org.cytatec.domain.Identifier;

@MappedSuperclass
public interface IEntityDaoService<KEY extends Serializable, MODEL extends Identifier<KEY>>
        extends IEntityService<KEY, MODEL, IEntityDao<KEY, MODEL>> {

    public JdbcDao getJdbcDao();

}
