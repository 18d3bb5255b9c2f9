package org.cytatec.domain;

import java.io.Serializable;

/**
 * An entity with an id of type KEY.
 */
public interface Identifier<KEY extends Serializable> {

	KEY getIdentifier();

	void setIdentifier(KEY id);

	/**
	 * True once the id was set by hand, so a save must insert with it.
	 */
	boolean isIdModified();

	Class<KEY> getKeyClass();
}
