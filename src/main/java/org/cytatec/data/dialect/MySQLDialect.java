/*
 * Renders the SQL fragments that differ by database for MySQL and MariaDB: IF EXISTS before the
 * table name, backtick quoting, LIMIT offset,count paging, literal quoting by Java type, and a
 * two-way mapping between Java classes and schema Types. HSQLDialect extends it and overrides the
 * parts HSQLDB writes otherwise.
 */
package org.cytatec.data.dialect;

import java.math.BigDecimal;
import java.util.Date;

import org.cytatec.data.sql.Types;

/**
 * MySQL and MariaDB.
 */
public class MySQLDialect implements Dialect {

	public boolean supportIfExistsBeforTableName() {
		return true;
	}

	public boolean supportIfExistsAfterTableName() {
		return false;
	}

	public String getDropTableString(String tableName) {
		return "drop table " + getIfExistBeforTableString(tableName);
	}

	public String getIfExistBeforTableString(String tableName) {
		return "if exists " + tableName;
	}

	public String getIfExistAfterTableString(String tableName) {
		return tableName;
	}

	/**
	 * MySQL hands the generated key back through the driver, so the insert stays as it is.
	 */
	public String addInsertAfterGetKeyString(String insert) {
		return insert;
	}

	/**
	 * MySQL drops an index through ALTER TABLE, so the table name is needed here.
	 */
	public String getDropIndexString(String indexName, String tableName) {
		return "alter table " + tableName + " drop index " + indexName;
	}

	public boolean supportLimit() {
		return true;
	}

	public boolean supportLimitOffset() {
		return true;
	}

	/**
	 * The offset comes first: offset 20 and count 10 give sql + " limit 20,10".
	 */
	public String getLimitString(String sql, int offsetBegin, int countLimit) {
		return sql + " limit " + offsetBegin + "," + countLimit;
	}

	public String qualifyNamePrefix() {
		return "`";
	}

	public String qualifyNameSuffix() {
		return "`";
	}

	public String qualifyColumnPrefix() {
		return "`";
	}

	public String qualifyColumnSuffix() {
		return "`";
	}

	/**
	 * Numbers and booleans are written bare, everything else in single quotes.
	 */
	public String getColumnValuePreTag(Class<?> clazz) {
		return isBare(clazz) ? "" : "'";
	}

	public String getColumnValuePostTag(Class<?> clazz) {
		return getColumnValuePreTag(clazz);
	}

	/**
	 * Bare means any Number subtype, Boolean, or a primitive other than char; so int.class is
	 * bare, while char, Character, String and a null class get quotes.
	 */
	static boolean isBare(Class<?> clazz) {
		return clazz != null && (Number.class.isAssignableFrom(clazz) || Boolean.class == clazz
				|| (clazz.isPrimitive() && clazz != char.class));
	}

	/**
	 * Primitives are wrapped first, so int and Integer both map to INT; Date and its subclasses
	 * map to DATETIME, and any class not matched, enums included, falls to VARCHAR.
	 */
	public Types getSchemaType(Class javaType) {
		Class c = org.apache.commons.lang.ClassUtils.primitiveToWrapper(javaType);
		if (c == Integer.class) return Types.INT;
		if (c == Long.class) return Types.BIGINT;
		if (c == Short.class) return Types.SMALLINT;
		if (c == Byte.class) return Types.TINYINT;
		if (c == Boolean.class) return Types.BIT;
		if (c == Float.class) return Types.FLOAT;
		if (c == Double.class) return Types.DOUBLE;
		if (c == BigDecimal.class) return Types.DECIMAL;
		if (c == Character.class) return Types.CHAR;
		if (c == byte[].class) return Types.BLOB;
		if (Date.class.isAssignableFrom(c)) return Types.DATETIME;
		return Types.VARCHAR;
	}

	/**
	 * Not the exact inverse of getSchemaType: INT and INTEGER both give Integer, all four date and
	 * time types give java.util.Date, and CHAR, like any unlisted type, gives String.
	 */
	public Class getColumnType(Types schemaType) {
		switch (schemaType) {
			case BIT: return Boolean.class;
			case TINYINT: return Byte.class;
			case SMALLINT: return Short.class;
			case INT:
			case INTEGER: return Integer.class;
			case BIGINT: return Long.class;
			case FLOAT: return Float.class;
			case DOUBLE: return Double.class;
			case DECIMAL: return BigDecimal.class;
			case DATE:
			case TIME:
			case DATETIME:
			case TIMESTAMP: return Date.class;
			case BLOB:
			case VARBINARY: return byte[].class;
			default: return String.class;
		}
	}

	/**
	 * LAST_INSERT_ID is kept per connection, so this must run on the connection that did the
	 * insert.
	 */
	public String getIdentitySelectString() {
		return "select last_insert_id()";
	}

	public String getDriverClassName() {
		return "org.mariadb.jdbc.Driver";
	}

	public String buildConnectUrl(String host, int port, String database) {
		return "jdbc:mysql://" + host + ":" + port + "/" + database;
	}

	public String buildConnectUrl(String host, String database) {
		return buildConnectUrl(host, 3306, database);
	}

	public String sqlTruncateTable(String tableName) {
		return "truncate table " + tableName;
	}
}
