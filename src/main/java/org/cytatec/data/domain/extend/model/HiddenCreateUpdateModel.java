/*
 * Mapped superclass that combines a HiddenExtension and a CreateUpdateExtension, embeds both in
 * the entity and registers both with BaseExtendModel in its constructor.
 */
package org.cytatec.data.domain.extend.model;

import java.io.Serializable;

import javax.persistence.Embedded;
import javax.persistence.MappedSuperclass;

import org.cytatec.data.domain.extend.BaseExtendModel;
import org.cytatec.data.domain.extend.extension.CreateUpdateExtension;
import org.cytatec.data.domain.extend.extension.HiddenExtension;

@MappedSuperclass
public abstract class HiddenCreateUpdateModel <KEY extends Serializable>
        extends BaseExtendModel<KEY> {

    @Embedded
    protected HiddenExtension hiddenExtension=new HiddenExtension();
    @Embedded
    protected CreateUpdateExtension createUpdateExtension =new CreateUpdateExtension();


    /**
     * Both fields are initialized before this body runs; the hidden extension is registered first,
     * then the create/update one.
     */
    public HiddenCreateUpdateModel(){
        registExtension(hiddenExtension);
        registExtension(createUpdateExtension);
    }
}
