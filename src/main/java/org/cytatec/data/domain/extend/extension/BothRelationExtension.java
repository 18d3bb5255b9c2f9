/*
 * Embeddable extension that holds two ids; the ONEKEY and TWOKEY parameters choose each id's type
 * separately.
 */
package org.cytatec.data.domain.extend.extension;

import java.io.Serializable;

import javax.persistence.Embeddable;
import javax.persistence.MappedSuperclass;

import org.cytatec.data.domain.extension.AbstractExtension;

@Embeddable
@MappedSuperclass
public class BothRelationExtension<ONEKEY extends Serializable,TWOKEY extends Serializable> extends AbstractExtension {

    /**
     * Both start as null and nothing here fills them, so callers must set them through the
     * setters.
     */
    ONEKEY oneId;
    TWOKEY twoId;

    public ONEKEY getOneId() {
        return oneId;
    }

    public void setOneId(ONEKEY oneId) {
        this.oneId = oneId;
    }

    public TWOKEY getTwoId() {
        return twoId;
    }

    public void setTwoId(TWOKEY twoId) {
        this.twoId = twoId;
    }
}
