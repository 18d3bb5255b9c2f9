/*
 * Adds a boolean hidden field, false until set, to an extended model; the inherited hooks leave it
 * unchanged.
 */
package org.cytatec.data.domain.extend.extension;

import javax.persistence.Embeddable;
import javax.persistence.MappedSuperclass;

import org.cytatec.data.domain.extension.AbstractExtension;

/**
 * A hidden flag; no hook sets it.
 */
@Embeddable
@MappedSuperclass
public class HiddenExtension extends AbstractExtension {

    boolean hidden;

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
