/*
 * Spring routing data source whose lookup key is always null, so each connection comes from the
 * configured default target.
 */
package org.cytatec.data.jdbc;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

public class SmthDynamicDataSource extends AbstractRoutingDataSource {

    @Override
    protected Object determineCurrentLookupKey() {
        return null;
    }

}
