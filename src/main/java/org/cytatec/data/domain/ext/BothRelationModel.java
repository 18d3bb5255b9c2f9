/*
 * Mapped superclass that adds two ids, oneId and twoId, each with its own type, to an entity that
 * inherits its key and timestamps from CreateUpdateTimeModel.
 */
package org.cytatec.data.domain.ext;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class BothRelationModel <KEY extends Serializable,ONEKEY  extends Serializable,TWOKEY extends Serializable>
        extends CreateUpdateTimeModel<KEY>{

    /**
     * Both ids are package-private and stay null until a setter runs.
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
