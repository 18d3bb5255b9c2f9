/*
 * Marker interface with no methods, implemented by each paginator class shown.
 */
package org.cytatec.jorm.jdbc.paginator;

public interface Paginator {

	
	
}
