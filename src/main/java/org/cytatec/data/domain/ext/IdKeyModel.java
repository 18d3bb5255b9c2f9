package org.cytatec.data.domain.ext;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

import org.cytatec.data.domain.BaseModel;
import org.cytatec.util.IdentifierKeyHelper;

@MappedSuperclass
public abstract class IdKeyModel<KEY extends Serializable> extends BaseModel<KEY> {
    String idkey="";

    /**
     * Every preUpdate replaces idkey with a fresh GUID key before the parent hook runs,
     * overwriting any value set earlier.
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
