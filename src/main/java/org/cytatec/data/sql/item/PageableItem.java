package org.cytatec.data.sql.item;

import org.cytatec.data.sql.AbstractSqlItem;

/**
 * The page an EntityQuery asks for. It renders no SQL: the DAO applies the dialect's limit. The
 * no-argument form (page 0, size 0) means not paged.
 */
public class PageableItem extends AbstractSqlItem {
	int pageNumber;
	int pageSize;
	boolean totalRecord;

	public PageableItem() {
	}

	public PageableItem(int pageNumber, int pageSize) {
		this(pageNumber, pageSize, false);
	}

	/**
	 * totalRecord asks the DAO to count the rows of all pages as well.
	 */
	public PageableItem(int pageNumber, int pageSize, boolean totalRecord) {
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
		this.totalRecord = totalRecord;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public boolean isTotalRecord() {
		return totalRecord;
	}
}
