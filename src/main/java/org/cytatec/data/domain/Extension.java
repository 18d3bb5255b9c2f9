/*
 * Serializable, cloneable type exposing three void hooks: postLoad, preInsert and preUpdate.
 */
package org.cytatec.data.domain;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

@MappedSuperclass
public interface Extension extends Serializable,Cloneable {

	void postLoad();

	void preInsert();

	void preUpdate();

}
