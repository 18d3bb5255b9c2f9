/*
 * Declares a public class in this package with no fields or methods.
 */
package org.cytatec.jorm.service;

public class MultiSlaveReadWriteEntityDao {
}
