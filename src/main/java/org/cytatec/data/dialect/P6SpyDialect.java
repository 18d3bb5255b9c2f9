/*
 * Reuses MySQLDialect unchanged under its own class name.
 */
package org.cytatec.data.dialect;

public class P6SpyDialect extends MySQLDialect {


}
