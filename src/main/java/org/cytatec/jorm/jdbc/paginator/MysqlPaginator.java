/*
 * Paginator implementation with no members; it adds nothing to the interface.
 */
package org.cytatec.jorm.jdbc.paginator;

public class MysqlPaginator implements Paginator{

}
