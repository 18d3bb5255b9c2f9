/*
 * Declares an empty class with no fields or methods.
 */
package org.cytatec.jorm.query.clause;

public class WhereClause {
}
