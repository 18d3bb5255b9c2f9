/*
 * Mapped superclass that embeds a FullMapExtension from the domain.extension package and registers
 * it with BaseExtendModel when constructed.
 */
package org.cytatec.data.domain.extend.model;

import java.io.Serializable;

import javax.persistence.Embedded;
import javax.persistence.MappedSuperclass;

import org.cytatec.data.domain.extend.BaseExtendModel;
import org.cytatec.data.domain.extension.FullMapExtension;

@MappedSuperclass
public abstract class FullMapModel<KEY extends Serializable>
        extends BaseExtendModel<KEY> {


    @Embedded
    protected FullMapExtension fullMapExtension=new FullMapExtension();

    /**
     * Registration happens here because subclass fields are still unset while the superclass
     * constructor runs.
     */
    public FullMapModel(){
        registExtension(fullMapExtension);
    }
}
