/*
 * Generic contract to read and set an rid of a Serializable type.
 */
package org.cytatec.jorm.logic;

import java.io.Serializable;

public interface Referencable<REF_KEY_TYPE extends Serializable> {

	public REF_KEY_TYPE getRid();
	public void setRid(REF_KEY_TYPE rid);
}
