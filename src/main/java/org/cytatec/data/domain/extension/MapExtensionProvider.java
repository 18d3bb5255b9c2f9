/*
 * Its constructor accepts an Extension and stores nothing from it, so instances hold no state.
 */
package org.cytatec.data.domain.extension;

import org.cytatec.data.domain.Extension;

public class MapExtensionProvider  {

	public MapExtensionProvider(Extension e){
	}
}
