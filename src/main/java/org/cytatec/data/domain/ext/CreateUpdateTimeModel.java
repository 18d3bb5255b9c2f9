package org.cytatec.data.domain.ext;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.MappedSuperclass;

import org.cytatec.data.domain.BaseModel;

/**
 * Stamps createtime on insert and updatetime on update, each only while it is unset (0), as
 * UpdateTimeModel does.
 */
@MappedSuperclass
public abstract class CreateUpdateTimeModel<KEY extends Serializable> extends BaseModel<KEY> {

    long createtime=0;
    long updatetime=0;

    @Override
    public void preInsert(){
        if(createtime==0){
            createtime=new Date().getTime();
        }
        super.preInsert();
    }

    @Override
    public void preUpdate(){
        if(updatetime==0){
            updatetime=new Date().getTime();
        }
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
