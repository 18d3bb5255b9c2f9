/*
 * Entity with an id whose numbered state-count fields can be read and written by index.
 */
package org.cytatec.jorm.stateservice;

import java.io.Serializable;

import org.cytatec.domain.Identifier;

public interface IStateModel<KEY extends Serializable> extends Identifier<KEY>,Serializable{

	public int getStateCountFieldValue(int idxOfStateCount,KEY id);
	public void setStateCountFieldValue(int idxOfStateCount,KEY id,int newValue);
}
