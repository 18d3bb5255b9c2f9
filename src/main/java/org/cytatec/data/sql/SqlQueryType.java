/*
 * Names the three SQL forms: literal, ? placeholders and named parameters.
 */
package org.cytatec.data.sql;

public enum SqlQueryType {
    SQL, Placeholder, NameParam
}
