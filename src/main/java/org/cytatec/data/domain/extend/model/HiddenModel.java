/*
 * Mapped superclass that embeds a single HiddenExtension and passes it to BaseExtendModel's
 * registExtension when constructed.
 */
package org.cytatec.data.domain.extend.model;

import java.io.Serializable;

import javax.persistence.Embedded;
import javax.persistence.MappedSuperclass;

import org.cytatec.data.domain.extend.BaseExtendModel;
import org.cytatec.data.domain.extend.extension.HiddenExtension;

@MappedSuperclass
public abstract class HiddenModel<KEY extends Serializable>
        extends BaseExtendModel<KEY> {

    /**
     * Created when the field is initialized, so the constructor has an instance to register.
     */
    @Embedded
    protected HiddenExtension hiddenExtension=new HiddenExtension();

    public HiddenModel(){
        registExtension(hiddenExtension);
    }

}
