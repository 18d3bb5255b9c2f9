/*
 * Mapped superclass that combines the domain.extension IdKeyExtension with a TreeExtension, embeds
 * both and registers both with BaseExtendModel.
 */
package org.cytatec.data.domain.extend.model;

import java.io.Serializable;

import javax.persistence.Embedded;
import javax.persistence.MappedSuperclass;

import org.cytatec.data.domain.extend.BaseExtendModel;
import org.cytatec.data.domain.extend.extension.TreeExtension;
import org.cytatec.data.domain.extension.IdKeyExtension;

@MappedSuperclass
public abstract class IdKeyTreeModel<KEY extends Serializable>
        extends BaseExtendModel<KEY> {

    @Embedded
    protected IdKeyExtension extension=new IdKeyExtension();
    @Embedded
    protected TreeExtension treeExtension=new TreeExtension();

    /**
     * Registers the id key extension before the tree extension; both already exist because field
     * initializers run first.
     */
    public IdKeyTreeModel(){
        registExtension(extension);
        registExtension(treeExtension);
    }

}
