package org.cytatec.data.domain.ext.idkey;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

import org.cytatec.data.domain.BaseModel;
import org.cytatec.util.IdentifierKeyHelper;

@MappedSuperclass
public abstract class IdKeyModel<KEY extends Serializable> extends BaseModel<KEY> {
    String idkey="";

    /**
     * idkey is regenerated on each preUpdate, ahead of super.preUpdate(). Until the first update
     * it stays the empty string.
     */
    @Override
    public void preUpdate() {
        idkey=IdentifierKeyHelper.getGuidIdKey();
        super.preUpdate();
    }

    public String getIdkey() {
        return idkey;
    }

    public void setIdkey(String idkey) {
        this.idkey = idkey;
    }
}
