/*
 * Fixes the IEntityService DAO type to IEntityDao<KEY, MODEL> and declares nothing more.
 */
package org.cytatec.data.service;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

import org.cytatec.data.dao.IEntityDao;
import org.cytatec.domain.Identifier;

@MappedSuperclass
public interface IEntityReadWriteDaoService<KEY extends Serializable, MODEL extends Identifier<KEY>>
        extends IEntityService<KEY, MODEL, IEntityDao<KEY, MODEL>> {

}
