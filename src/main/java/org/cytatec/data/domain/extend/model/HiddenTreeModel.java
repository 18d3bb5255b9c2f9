/*
 * Mapped superclass that pairs a HiddenExtension with a TreeExtension, embeds both and registers
 * both with BaseExtendModel when an instance is built.
 */
package org.cytatec.data.domain.extend.model;

import java.io.Serializable;

import javax.persistence.Embedded;
import javax.persistence.MappedSuperclass;

import org.cytatec.data.domain.extend.BaseExtendModel;
import org.cytatec.data.domain.extend.extension.HiddenExtension;
import org.cytatec.data.domain.extend.extension.TreeExtension;

@MappedSuperclass
public abstract class HiddenTreeModel<KEY extends Serializable>
        extends BaseExtendModel<KEY> {

    @Embedded
    protected HiddenExtension hiddenExtension=new HiddenExtension();
    @Embedded
    protected TreeExtension treeExtension =new TreeExtension();


    /**
     * Registers the hidden extension before the tree extension; both already exist because field
     * initializers run before the constructor body.
     */
    public HiddenTreeModel(){
        registExtension(hiddenExtension);
        registExtension(treeExtension);
    }
}
