/*
 * Mapped superclass that embeds a TreeExtension and registers it with BaseExtendModel from its
 * constructor.
 */
package org.cytatec.data.domain.extend.model;

import java.io.Serializable;

import javax.persistence.Embedded;
import javax.persistence.MappedSuperclass;

import org.cytatec.data.domain.extend.BaseExtendModel;
import org.cytatec.data.domain.extend.extension.TreeExtension;

@MappedSuperclass
public abstract class TreeModel<KEY extends Serializable>
        extends BaseExtendModel<KEY> {
    @Embedded
    protected TreeExtension treeExtension=new TreeExtension();

    /**
     * Registration happens here and not in the base constructor, where this field would still be
     * null.
     */
    public TreeModel(){
        registExtension(treeExtension);
    }
}
