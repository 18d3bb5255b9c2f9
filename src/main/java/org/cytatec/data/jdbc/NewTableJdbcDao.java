/*
 * Wraps a data source, optionally with a dialect given as an object or a string, by handing each
 * constructor's arguments to BaseJdbcDao. The update and query overloads take an entity or
 * sqlbuilder Update and Query objects and, as written, return zero or null without using the data
 * source.
 */
package org.cytatec.data.jdbc;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.cytatec.data.dialect.Dialect;
import org.cytatec.data.sql.sqlbuilder.Update;
import org.cytatec.page.Page;

public class NewTableJdbcDao extends BaseJdbcDao {
    public NewTableJdbcDao(DataSource dataSource) {
        super(dataSource);
    }

    public NewTableJdbcDao(SmthDataSource dataSource) {
        super(dataSource);
    }

    public NewTableJdbcDao(DataSource dataSource, String dialectString) {
        super(dataSource, dialectString);
    }

    /**
     * Package-private constructor that takes a Dialect object, while the public ones take none or
     * a dialect string.
     */
    NewTableJdbcDao(DataSource dataSource, Dialect dialect) {
        super(dataSource, dialect);
    }


    public void dd() {
    }

    public int update(Object entity) {
        return 0;
    }


    public int update(Update update) {
        return 0;
    }


    public <T> List<T> query(Class<T> tClass, org.cytatec.data.sql.sqlbuilder.Query query) {
        return null;
    }

    public <T> Page<T> queryPage(Class<T> tClass, org.cytatec.data.sql.sqlbuilder.Query query) {
        return null;
    }

    public Map<String, Object> queryColumns(org.cytatec.data.sql.sqlbuilder.Query query) {
        return null;
    }
}
