/*
 * Contract for an extension that keeps its data both as a String-to-Object map and as a single
 * string content form, with a parse method and a build method converting between the two.
 */
package org.cytatec.data.domain.extension;

import java.util.Map;

import org.cytatec.data.domain.Extension;

public interface MapExtension extends Extension {
	public Map<String, Object> getExtensionCacheMap();

	public void setExtensionCacheMap(
			Map<String, Object> extensionCacheMap);

	public Map<String, Object> parseExtensionCacheContent(String extensionCacheContent);

	public String buildExtensionCacheContent(Map<String, Object> extensionCacheMap);

	public String getExtensionCacheContent() ;

	public void setExtensionCacheContent(String extensionCacheContent) ;
}
