/*
 * Holds one page of items together with the total item count over all pages, as a plain mutable
 * bean.
 */
package org.cytatec.page;

import java.util.List;

public class CommonPage<T> implements TailPage<T> {

	int pageNumber;
	int pageSize;
	/**
	 * Returned by getTotalItemsCount; it counts items on every page, not on this one.
	 */
	int total;
	List<T> items;

	/**
	 * Leaves both numbers at 0 and items null until the setters run.
	 */
	public CommonPage() {
	}

	public CommonPage(int pageNumber, int pageSize, int total, List<T> items) {
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
		this.total = total;
		this.items = items;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalItemsCount() {
		return total;
	}

	public void setTotalItemsCount(int total) {
		this.total = total;
	}

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}
}
