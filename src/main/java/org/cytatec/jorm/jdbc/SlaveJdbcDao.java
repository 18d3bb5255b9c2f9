package org.cytatec.jorm.jdbc;

import javax.sql.DataSource;

/**
 * The JdbcDao of a read-only slave database. In a cluster the slaves share the master's schema,
 * so a read/write DAO does not update the master's schema at start.
 */
public class SlaveJdbcDao extends JdbcDao {

	protected boolean cluster = false;

	public SlaveJdbcDao(DataSource dataSource) {
		super(dataSource);
	}

	public boolean isCluster() {
		return cluster;
	}

	public void setCluster(boolean cluster) {
		this.cluster = cluster;
	}
}
