package org.cytatec.jorm.domain.extension;

/**
 * Accessors for the extension text held by a model.
 */
public interface IExtensionModel {
    String getExtension_Content();

    void setExtension_Content(String extensionContent);
}
