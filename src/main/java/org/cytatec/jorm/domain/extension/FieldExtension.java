/*
 * Abstract JPA mapped superclass that meets the extension-content contract without storing
 * anything: the getter always returns an empty string and the setter ignores its argument.
 */
package org.cytatec.jorm.domain.extension;

import javax.persistence.MappedSuperclass;

import org.cytatec.data.domain.extension.AbstractExtension;

@MappedSuperclass
public abstract class FieldExtension extends AbstractExtension implements IExtensionModel {
    public static final String extensionContentName = "extension_content";

    protected FieldExtension() {
    }

    @Override
    public String getExtension_content() {
        return "";
    }

    @Override
    public void setExtension_content(String extensionContent) {
    }
}
