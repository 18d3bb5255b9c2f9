/*
 * Empty generic JPA mapped superclass; it declares no fields or methods.
 */
package org.cytatec.jorm.domain.extension;

import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class FieldSetContent<T> {
}
