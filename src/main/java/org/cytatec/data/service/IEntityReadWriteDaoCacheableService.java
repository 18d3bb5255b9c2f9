/*
 * Extends IEntityDaoCacheableService with the same two type parameters and adds no members.
 */
package org.cytatec.data.service;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

import org.cytatec.domain.Identifier;

@MappedSuperclass
public interface IEntityReadWriteDaoCacheableService<KEY extends Serializable, MODEL extends Identifier<KEY>>
        extends IEntityDaoCacheableService<KEY, MODEL> {
}
