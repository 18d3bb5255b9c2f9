package org.cytatec.data.jdbc;

import org.apache.commons.dbcp.BasicDataSource;
import org.cytatec.data.dialect.Dialect;
import org.cytatec.data.dialect.DialectFactory;
import org.cytatec.data.dialect.DialectType;
import org.cytatec.data.dialect.P6SpyDialect;
import org.cytatec.data.jdbc.conf.JdbcConfig;

/**
 * A commons-dbcp pool that knows its database's dialect: the one its dialectType names, a P6Spy
 * one when a proxy driver is set, else the one of its driver or url.
 */
public class SmthDataSource extends BasicDataSource implements JdbcConfig {

	protected String driverProxyClassName;

	protected DialectType dialectType;

	public Dialect getDialect() {
		if (driverProxyClassName != null) {
			return new P6SpyDialect();
		}
		if (dialectType != null) {
			return DialectFactory.getDialect(dialectType.name());
		}
		return DialectFactory.getDialect(this);
	}

	public String buildUrl(String host, String dbname) {
		return getDialect().buildConnectUrl(host, dbname);
	}

	public String buildUrl(String host, int port, String dbname) {
		return getDialect().buildConnectUrl(host, port, dbname);
	}

	public String getDriverProxyClassName() {
		return driverProxyClassName;
	}

	public void setDriverProxyClassName(String driverProxyClassName) {
		this.driverProxyClassName = driverProxyClassName;
	}

	public DialectType getDialectType() {
		return dialectType;
	}

	public void setDialectType(DialectType dialectType) {
		this.dialectType = dialectType;
	}
}
