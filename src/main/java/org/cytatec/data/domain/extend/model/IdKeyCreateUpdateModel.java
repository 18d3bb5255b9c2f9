/*
 * Mapped superclass that combines an IdKeyExtension and a CreateUpdateExtension, embeds both in
 * the entity and registers both with BaseExtendModel in its constructor.
 */
package org.cytatec.data.domain.extend.model;

import java.io.Serializable;

import javax.persistence.Embedded;
import javax.persistence.MappedSuperclass;

import org.cytatec.data.domain.extend.BaseExtendModel;
import org.cytatec.data.domain.extend.extension.CreateUpdateExtension;
import org.cytatec.data.domain.extension.IdKeyExtension;

@MappedSuperclass
public abstract class IdKeyCreateUpdateModel <KEY extends Serializable>
        extends BaseExtendModel<KEY> {

    /**
     * This IdKeyExtension is imported from org.cytatec.data.domain.extension, not the
     * extend.extension class of the same name.
     */
    @Embedded
    protected IdKeyExtension extension=new IdKeyExtension();
    @Embedded
    protected CreateUpdateExtension createUpdateExtension=new CreateUpdateExtension();


    /**
     * Runs after both field initializers, so neither extension is null here; the id key extension
     * is registered first.
     */
    public IdKeyCreateUpdateModel(){
        registExtension(extension);
        registExtension(createUpdateExtension);
    }
}
