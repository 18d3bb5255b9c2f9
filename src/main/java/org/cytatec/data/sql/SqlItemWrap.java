/*
 * SQL item that can report, through isEmpt, that it has no content.
 */
package org.cytatec.data.sql;

public interface SqlItemWrap extends SqlItem {
    boolean isEmpt();
}
