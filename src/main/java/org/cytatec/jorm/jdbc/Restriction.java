/*
 * Declares an empty public class Restriction with no members.
 */
package org.cytatec.jorm.jdbc;

public class Restriction {

}
