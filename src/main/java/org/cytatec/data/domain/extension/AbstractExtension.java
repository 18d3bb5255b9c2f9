package org.cytatec.data.domain.extension;

import javax.persistence.MappedSuperclass;

import org.cytatec.data.domain.Extension;

/**
 * Base of the extensions: empty hooks and no persistent field.
 */
@MappedSuperclass
public abstract class AbstractExtension implements Extension {

    public void postLoad() {
    }

    public void preInsert() {
    }

    public void preUpdate() {
    }
}
