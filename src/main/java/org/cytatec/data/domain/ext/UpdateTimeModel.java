/*
 * Mapped superclass that keeps a last-update time in epoch milliseconds and refreshes it in
 * preUpdate before the parent BaseModel hook runs.
 */
package org.cytatec.data.domain.ext;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.MappedSuperclass;

import org.cytatec.data.domain.BaseModel;

@MappedSuperclass
public abstract class UpdateTimeModel <KEY extends Serializable> extends BaseModel<KEY> {

    /**
     * Stays 0 until the first update, because this class sets it only in preUpdate.
     */
    long updatetime=0;

    @Override
    public void preUpdate(){
        // Stamps every update with the current time.
        updatetime=new Date().getTime();
        super.preUpdate();
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }
}
