package org.cytatec.page;

import java.util.List;

/**
 * One page of items; pageNumber starts at 1.
 */
public interface Page<T> {

	List<T> getItems();

	int getPageNumber();

	int getPageSize();
}
