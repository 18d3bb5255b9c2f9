/*
 * Lets a model gain extra fields and lifecycle behaviour by registering Extension objects, which
 * the overridden lifecycle hooks then drive.
 */
package org.cytatec.data.domain.extend;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.cytatec.data.domain.BaseModel;
import org.cytatec.data.domain.Extension;

/**
 * A model built from extensions: each hook runs the model's own first, then every registered
 * extension in registration order.
 */
@MappedSuperclass
public abstract class BaseExtendModel<KEY extends Serializable> extends BaseModel<KEY> {

    /**
     * Transient, so the list itself is not persisted; each instance starts with its own empty
     * list.
     */
    @Transient
    protected List<Extension> extensions = new ArrayList<Extension>();

    /**
     * No check is made here, so an extension registered twice runs its hooks twice.
     */
    protected void registExtension(Extension e) {
        extensions.add(e);
    }

    @Override
    public void postLoad() {
        super.postLoad();
        for (Extension e : extensions) {
            e.postLoad();
        }
    }

    @Override
    public void preInsert() {
        super.preInsert();
        for (Extension e : extensions) {
            e.preInsert();
        }
    }

    @Override
    public void preUpdate() {
        super.preUpdate();
        for (Extension e : extensions) {
            e.preUpdate();
        }
    }
}
