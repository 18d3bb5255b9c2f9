package org.cytatec.data.sql;

/**
 * Column types of a table schema, named as their SQL keywords; a Dialect maps Java classes to them
 * and back.
 */
public enum Types {
	BIT,
	TINYINT,
	SMALLINT,
	INT,
	INTEGER,
	BIGINT,
	FLOAT,
	DOUBLE,
	DECIMAL,
	CHAR,
	VARCHAR,
	TEXT,
	LONGVARCHAR,
	DATE,
	TIME,
	DATETIME,
	TIMESTAMP,
	BLOB,
	VARBINARY
}
