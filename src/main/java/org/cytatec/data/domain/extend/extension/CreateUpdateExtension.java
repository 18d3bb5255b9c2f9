/*
 * Keeps creation and update times as epoch milliseconds for an extended model, set from its insert
 * and update hooks.
 */
package org.cytatec.data.domain.extend.extension;

import java.util.Date;

import javax.persistence.Embeddable;
import javax.persistence.MappedSuperclass;

import org.cytatec.data.domain.extension.AbstractExtension;

/**
 * Stamps createtime on insert, only while it is unset (0), and updatetime on every update.
 */
@Embeddable
@MappedSuperclass
public class CreateUpdateExtension extends AbstractExtension {

    long createtime=0;
    long updatetime=0;

    @Override
    public void preInsert() {
        // A createtime that is already set, for example one copied from another row, survives the
        // insert.
        if(createtime==0){
            createtime=new Date().getTime();
        }
        super.preInsert();
    }

    @Override
    public void preUpdate() {
        // Overwritten on each update; it stays 0 after insert until the first update.
        updatetime=new Date().getTime();
        super.preUpdate();
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }
}
