/*
 * Mapped superclass that embeds a BothRelationExtension in a BaseExtendModel entity and registers
 * it from the constructor.
 */
package org.cytatec.data.domain.extend.model;

import java.io.Serializable;

import javax.persistence.Embedded;
import javax.persistence.MappedSuperclass;

import org.cytatec.data.domain.extend.BaseExtendModel;
import org.cytatec.data.domain.extend.extension.BothRelationExtension;

@MappedSuperclass
public abstract class BothRelationModel <KEY extends Serializable>
        extends BaseExtendModel<KEY> {

    /**
     * Declared without type arguments, so the extension's id getters return Serializable through
     * this field.
     */
    @Embedded
    protected BothRelationExtension bothRelationExtension =new BothRelationExtension();

    public BothRelationModel(){
        registExtension(bothRelationExtension);
    }


}
