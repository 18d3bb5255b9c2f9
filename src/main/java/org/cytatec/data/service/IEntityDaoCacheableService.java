/*
 * Joins IEntityDaoService and IEntityCacheableService with the DAO type fixed to IEntityDao<KEY,
 * MODEL>, and adds no methods of its own.
 */
package org.cytatec.data.service;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

import org.cytatec.data.dao.IEntityDao;
import org.cytatec.domain.Identifier;

@MappedSuperclass public interface IEntityDaoCacheableService<KEY extends Serializable, MODEL extends Identifier<KEY>>
        extends IEntityDaoService<KEY, MODEL>, IEntityCacheableService<KEY, MODEL, IEntityDao<KEY, MODEL>> {

}
