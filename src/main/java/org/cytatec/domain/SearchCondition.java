package org.cytatec.domain;

import java.util.List;

/**
 * A search form that appends its terms (" and col = ?") to a where text and their values to params.
 */
public interface SearchCondition {

	void buildWhere(List params, StringBuilder sql);
}
