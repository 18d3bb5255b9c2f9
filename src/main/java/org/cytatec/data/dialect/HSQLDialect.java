/*
 * Reuses the MySQL dialect and overrides what HSQLDB writes differently: IF EXISTS after the table
 * or index name, double-quoted identifiers, LIMIT before OFFSET, and its own identity call, driver
 * and url.
 */
package org.cytatec.data.dialect;

import org.cytatec.data.sql.Types;

/**
 * HSQLDB 2.
 */
public class HSQLDialect extends MySQLDialect {

	public boolean supportIfExistsBeforTableName() {
		return false;
	}

	public boolean supportIfExistsAfterTableName() {
		return true;
	}

	public String getDropTableString(String tableName) {
		return "drop table " + getIfExistAfterTableString(tableName);
	}

	public String getIfExistBeforTableString(String tableName) {
		return tableName;
	}

	public String getIfExistAfterTableString(String tableName) {
		return tableName + " if exists";
	}

	public String getDropIndexString(String indexName, String tableName) {
		return "drop index " + indexName + " if exists";
	}

	/**
	 * The count comes first: offset 20 and count 10 give sql + " limit 10 offset 20".
	 */
	public String getLimitString(String sql, int offsetBegin, int countLimit) {
		return sql + " limit " + countLimit + " offset " + offsetBegin;
	}

	public String qualifyNamePrefix() {
		return "\"";
	}

	public String qualifyNameSuffix() {
		return "\"";
	}

	public String qualifyColumnPrefix() {
		return "\"";
	}

	public String qualifyColumnSuffix() {
		return "\"";
	}

	/**
	 * Starts from the MySQL mapping and renames the types HSQLDB spells differently; for example,
	 * Integer goes from INT to INTEGER and Date from DATETIME to TIMESTAMP.
	 */
	public Types getSchemaType(Class javaType) {
		Types type = super.getSchemaType(javaType);
		switch (type) {
			case INT: return Types.INTEGER;
			case BIT: return Types.BIT;
			case DATETIME: return Types.TIMESTAMP;
			case BLOB: return Types.VARBINARY;
			default: return type;
		}
	}

	public String getIdentitySelectString() {
		return "call identity()";
	}

	public String getDriverClassName() {
		return "org.hsqldb.jdbc.JDBCDriver";
	}

	public String buildConnectUrl(String host, int port, String database) {
		return "jdbc:hsqldb:hsql://" + host + ":" + port + "/" + database;
	}

	/**
	 * Without a port, the HSQLDB server default 9001 is used.
	 */
	public String buildConnectUrl(String host, String database) {
		return buildConnectUrl(host, 9001, database);
	}
}
