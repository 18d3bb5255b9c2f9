package org.cytatec.jorm.domain;

/**
 * A query condition that also carries the page to read.
 */
public interface IPageConditon {

    int getPageNumber();

    int getPageSize();
}
