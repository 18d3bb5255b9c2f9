/*
 * Describes what one SQL database needs so shared code can build statements without knowing the
 * vendor: drop and truncate text, IF EXISTS placement, limit wrapping, quoting of names and
 * values, mapping between Java classes and schema Types, identity retrieval and connection setup.
 */
package org.cytatec.data.dialect;

import org.cytatec.data.sql.Types;

public interface Dialect {

    boolean supportIfExistsBeforTableName();

    boolean supportIfExistsAfterTableName();

    String getDropTableString(String tableName);

    String getIfExistBeforTableString(String tableName);

    String getIfExistAfterTableString(String tableName);

    String addInsertAfterGetKeyString(String insert);


    String getDropIndexString(String indexName, String tableName);

    boolean supportLimit();

    boolean supportLimitOffset();

    /**
     * offsetBegin is the number of rows to skip and countLimit the most rows to return.
     */
    String getLimitString(String sql, int offsetBegin, int countLimit);


    String qualifyNamePrefix();

    String qualifyNameSuffix();

    String qualifyColumnPrefix();

    String qualifyColumnSuffix();

    String getColumnValuePreTag(Class<?> clazz);

    String getColumnValuePostTag(Class<?> clazz);

    Types getSchemaType(Class javaType);

    Class getColumnType(Types schemaType);


    String getIdentitySelectString();

    String getDriverClassName();

    String buildConnectUrl(String host,int port,String database);

    String buildConnectUrl(String host,String database);

    String sqlTruncateTable(String  tableName);

}
