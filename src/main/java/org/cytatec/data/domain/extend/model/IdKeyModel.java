/*
 * Mapped superclass that embeds the domain.extension IdKeyExtension and registers it with
 * BaseExtendModel when constructed.
 */
package org.cytatec.data.domain.extend.model;

import java.io.Serializable;

import javax.persistence.Embedded;
import javax.persistence.MappedSuperclass;

import org.cytatec.data.domain.extend.BaseExtendModel;
import org.cytatec.data.domain.extension.IdKeyExtension;

@MappedSuperclass
public abstract class IdKeyModel<KEY extends Serializable>
        extends BaseExtendModel<KEY> {

    /**
     * Uses the same field name as the other id key models in this package.
     */
    @Embedded
    protected IdKeyExtension extension=new IdKeyExtension();

    public IdKeyModel(){
        registExtension(extension);
    }

}
