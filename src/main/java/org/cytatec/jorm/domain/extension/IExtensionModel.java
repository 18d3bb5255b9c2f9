/*
 * Contract for models that expose one string of extension content through a getter and setter
 * pair.
 */
package org.cytatec.jorm.domain.extension;

public interface IExtensionModel {
    String getExtension_content();

    void setExtension_content(String extensionContent);
}
