/*
 * Joins the Extension hooks with an Identifier of type KEY, adding nothing.
 */
package org.cytatec.data.domain;

import java.io.Serializable;

import org.cytatec.domain.Identifier;

public interface IdExtension<KEY extends Serializable> extends Extension,Identifier<KEY> {

}
