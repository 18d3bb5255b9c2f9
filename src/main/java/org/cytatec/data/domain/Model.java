/*
 * Entity contract that is both a Spring Data Persistable and an Identifier over one KEY type,
 * adding an id setter and redeclaring getKeyClass as Class<KEY>.
 */
package org.cytatec.data.domain;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

import org.cytatec.domain.Identifier;
import org.springframework.data.domain.Persistable;

@MappedSuperclass
public interface Model<KEY extends Serializable> extends Persistable<KEY>, Identifier<KEY> {

    void setId(KEY id);

    @Override
    Class<KEY> getKeyClass();

}
