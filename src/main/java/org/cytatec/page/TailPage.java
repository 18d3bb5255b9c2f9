package org.cytatec.page;

/**
 * A page that knows the total count of items over all pages.
 */
public interface TailPage<T> extends Page<T> {

	int getTotalItemsCount();
}
