package org.cytatec.data.domain.ext;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.MappedSuperclass;

/**
 * An UpdateTimeModel that also stamps createtime on insert, only while it is unset (0).
 */
@MappedSuperclass
public abstract class CreateUpdateTimeModel<KEY extends Serializable> extends UpdateTimeModel<KEY> {

    long createtime=0;

    @Override
    public void preInsert(){
        if(createtime==0){
            createtime=new Date().getTime();
        }
        super.preInsert();
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }
}
