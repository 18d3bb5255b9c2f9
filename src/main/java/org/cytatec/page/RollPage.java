package org.cytatec.page;

import java.util.List;

/**
 * A page read without counting the total, for scrolling forward.
 */
public class RollPage<T> implements Page<T> {

	int pageNumber;
	int pageSize;
	List<T> items;

	public RollPage(int pageNumber, int pageSize, List<T> items) {
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
		this.items = items;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public List<T> getItems() {
		return items;
	}
}
