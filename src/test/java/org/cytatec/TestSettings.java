package org.cytatec;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * Where the tests find MariaDB and Redis: system properties, with localhost defaults.
 */
public class TestSettings {

	public static String get(String name, String defaultValue) {
		return System.getProperty(name, defaultValue);
	}

	public static String dbUrl(String database) {
		return "jdbc:mysql://" + get("db.host", "127.0.0.1") + ":" + get("db.port", "3306") + "/" + database;
	}

	/**
	 * The first test database.
	 */
	public static BasicDataSource dataSource() {
		return dataSource(get("db.name", "cytatec_test"));
	}

	/**
	 * The second test database, the slave of the read/write tests.
	 */
	public static BasicDataSource slaveDataSource() {
		return dataSource(get("db.name2", "cytatec_test2"));
	}

	public static BasicDataSource dataSource(String database) {
		BasicDataSource ds = new BasicDataSource();
		ds.setDriverClassName("org.mariadb.jdbc.Driver");
		ds.setUrl(dbUrl(database));
		ds.setUsername(get("db.user", "cytatec"));
		ds.setPassword(get("db.password", "cytatec"));
		return ds;
	}

	public static String redisHost() {
		return get("redis.host", "127.0.0.1");
	}

	public static int redisPort() {
		return Integer.parseInt(get("redis.port", "6379"));
	}
}
