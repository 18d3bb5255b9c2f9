package org.cytatec.data.domain;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PostLoad;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Transient;

/**
 * Base of the data models: an auto-increment id of type KEY (its column type is resolved from the
 * subclass's type argument) and the lifecycle hooks, which subclasses chain with super.
 */
@MappedSuperclass
public abstract class BaseModel<KEY extends Serializable> implements Model<KEY>, IdExtension<KEY> {

    @Id
    @GeneratedValue
    protected KEY id;

    /**
     * Set by every setId/setIdentifier, so a loaded or inserted model counts as modified.
     */
    @Transient
    protected boolean idModified;

    public KEY getId() {
        return id;
    }

    public void setId(KEY id) {
        this.id = id;
        this.idModified = true;
    }

    /**
     * New until an id is set, which the DAOs do after an insert and when a row is loaded.
     */
    public boolean isNew() {
        return !idModified;
    }

    public KEY getIdentifier() {
        return id;
    }

    public void setIdentifier(KEY id) {
        setId(id);
    }

    public boolean isIdModified() {
        return idModified;
    }

    public abstract Class<KEY> getKeyClass();

    public abstract void clear();

    @PostLoad
    public void postLoad() {
    }

    @PrePersist
    public void preInsert() {
    }

    @PreUpdate
    public void preUpdate() {
    }
}
