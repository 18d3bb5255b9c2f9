package org.cytatec.data.domain.extend.extension;

import javax.persistence.Embeddable;
import javax.persistence.MappedSuperclass;

import org.cytatec.data.domain.extension.AbstractExtension;

/**
 * Declares no fields or methods of its own, so everything it contributes comes from
 * AbstractExtension.
 */
@Embeddable
@MappedSuperclass
public class TreeExtension extends AbstractExtension {

}
