/*
 * Declares the settings a JDBC connection is configured from: URL, username, password, driver and
 * proxy driver class names, SQL dialect and validation query. It also declares two ways to build a
 * URL from host and database name, one with an explicit port.
 */
package org.cytatec.data.jdbc.conf;

import org.cytatec.data.dialect.DialectType;

public interface JdbcConfig  {

    String  buildUrl(String host,String dbname);
    String  buildUrl(String host,int port,String dbname);


    String getUrl();

    void setUrl(String url);

    String getUsername();

    void setUsername(String username);

    String getPassword();

    void setPassword(String password);

    String getDriverClassName();

    void setDriverClassName(String driverClassName) ;

    String getDriverProxyClassName() ;

    void setDriverProxyClassName(String driverProxyClassName) ;

    DialectType getDialectType();

    void setDialectType(DialectType dialectType) ;

    String getValidationQuery();

    void setValidationQuery( String validationQuery);
}
