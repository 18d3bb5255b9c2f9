/*
 * WhereWrap under another type name; it adds and overrides nothing.
 */
package org.cytatec.data.sql.wrap;

public class DeleteWrap extends WhereWrap {

}
