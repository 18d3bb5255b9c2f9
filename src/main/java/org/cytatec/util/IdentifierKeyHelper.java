/*
 * Flattens entities and keys into lists: ids are read through Identifier, other fields through
 * ObjectUtils, and keys become strings by String.valueOf.
 */
package org.cytatec.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.cytatec.domain.Identifier;

/**
 * Turns ids and entities into the lists the caches and DAOs key on.
 */
public class IdentifierKeyHelper {

	public static List<String> getStringList(Collection<?> keys) {
		List<String> ret = new ArrayList<String>(keys.size());
		for (Object key : keys) {
			// String.valueOf turns a null key into the text "null" rather than failing.
			ret.add(String.valueOf(key));
		}
		return ret;
	}

	public static List<String> getStringIdentifiers(Collection<? extends Identifier> models) {
		return getStringList(getIdentifiers(models));
	}

	public static List getIdentifiers(Collection<? extends Identifier> models) {
		List ret = new ArrayList(models.size());
		for (Identifier model : models) {
			ret.add(model.getIdentifier());
		}
		return ret;
	}

	public static <T> List<T> getFields(Collection beans, String fieldName) {
		return ObjectUtils.getFields(beans, fieldName);
	}

	/**
	 * A new random key of 32 hex digits.
	 */
	public static String getGuidIdKey() {
		// Removing the four hyphens from the 36-character UUID text leaves 32 hex digits.
		return UUID.randomUUID().toString().replace("-", "");
	}
}
