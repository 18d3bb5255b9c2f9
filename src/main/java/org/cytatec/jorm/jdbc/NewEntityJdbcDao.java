/*
 * Extends NewBaseJdbcDao and is built from a DataSource. Each insert, update, delete, lookup and
 * find method here returns null or zero without touching the database, and insertModel and
 * insertModels override the base class versions.
 */
package org.cytatec.jorm.jdbc;

import java.util.Collection;
import java.util.List;

import javax.sql.DataSource;

import org.cytatec.jorm.query.WhereQuery;

public class NewEntityJdbcDao extends NewBaseJdbcDao {

    public NewEntityJdbcDao(DataSource dataSource) {
        super(dataSource);
    }

    @Override
    public <T> T insertModel(T model) {
        return null;
    }

    @Override
    public <T> int insertModels(Collection<T> models) {
        return 0;
    }

    public <T> int udpateModel(T model) {
        return 0;
    }

    public int deleteById(WhereQuery query) {
        return 0;
    }

    public int deleteAll() {
        return 0;
    }

    public <T, K> T getModelById(K id) {
        return null;
    }

    public <T, K, C> C getColumnById(K id) {
        return null;
    }

    public <T, C> List<C> findIdssByWhere(WhereQuery query) {
        return null;
    }

}
