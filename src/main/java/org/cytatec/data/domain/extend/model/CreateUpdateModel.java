/*
 * Mapped superclass that embeds a CreateUpdateExtension in a BaseExtendModel entity and registers
 * it with the base class when constructed.
 */
package org.cytatec.data.domain.extend.model;

import java.io.Serializable;

import javax.persistence.Embedded;
import javax.persistence.MappedSuperclass;

import org.cytatec.data.domain.extend.BaseExtendModel;
import org.cytatec.data.domain.extend.extension.CreateUpdateExtension;

@MappedSuperclass
public abstract class CreateUpdateModel <KEY extends Serializable>
        extends BaseExtendModel<KEY> {

    @Embedded
    protected CreateUpdateExtension createUpdateExtension=new CreateUpdateExtension();

    /**
     * Field initializers run before this body, so the extension already exists when it is
     * registered.
     */
    public CreateUpdateModel(){
        registExtension(createUpdateExtension);
    }
}
