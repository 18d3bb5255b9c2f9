package org.cytatec.data.domain.ext.idkey;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

import org.cytatec.data.domain.BaseModel;
import org.cytatec.util.IdentifierKeyHelper;

@MappedSuperclass
public abstract class IdKeyModel<KEY extends Serializable> extends BaseModel<KEY> {
    String idkey="";

    /**
     * idkey is given a fresh GUID key on insert, ahead of the parent hook, and then kept.
     */
    @Override
    public void preInsert() {
        idkey=IdentifierKeyHelper.getGuidIdKey();
        super.preInsert();
    }

    public String getIdkey() {
        return idkey;
    }

    public void setIdkey(String idkey) {
        this.idkey = idkey;
    }
}
