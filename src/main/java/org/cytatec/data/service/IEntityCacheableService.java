/*
 * Extends IEntityService with the same three type parameters and declares no members of its own.
 */
package org.cytatec.data.service;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

import org.cytatec.data.dao.IEntityDao;
import org.cytatec.domain.Identifier;

@MappedSuperclass public interface IEntityCacheableService<KEY extends Serializable, MODEL extends Identifier<KEY>,
        ENTITYDAO extends IEntityDao<KEY, MODEL>> extends IEntityService<KEY, MODEL, ENTITYDAO> {

}
