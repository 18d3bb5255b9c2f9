/*
 * Embeddable extension that gives its owner a GUID-based idkey, created in the preInsert hook.
 */
package org.cytatec.data.domain.extend.extension;

import javax.persistence.Embeddable;
import javax.persistence.MappedSuperclass;

import org.cytatec.data.domain.extension.AbstractExtension;
import org.cytatec.util.IdentifierKeyHelper;

@Embeddable
@MappedSuperclass
public class IdKeyExtension extends AbstractExtension{

    /**
     * Empty string until preInsert runs, and preInsert overwrites any value set earlier through
     * setIdkey.
     */
    String idkey="";

    @Override
    public void preInsert() {
        idkey= IdentifierKeyHelper.getGuidIdKey();
        super.preInsert();
    }

    public String getIdkey() {
        return idkey;
    }

    public void setIdkey(String idkey) {
        this.idkey = idkey;
    }
}
