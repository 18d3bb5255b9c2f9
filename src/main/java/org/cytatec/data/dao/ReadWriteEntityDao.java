/*
 * Routes reads of one entity type to a second, slave JdbcDao while the inherited jdbcDao acts as
 * the master. Every query overridden here runs on getSlaveJdbcDao(), except the count queries in
 * pageModels and pageColumns, which run on the master, whose dialect also writes their limit
 * clause. rebuildSchema touches only the master. Both handles must be set before init runs,
 * because init asserts them and registers this object as the entity event callback on each.
 * getSlaveDao wraps the slave handle in a plain EntityDao.
 */
package org.cytatec.data.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.persistence.MappedSuperclass;

import org.cytatec.data.dialect.Dialect;
import org.cytatec.data.jdbc.JdbcDao;
import org.cytatec.data.schema.ObjectTableMeta;
import org.cytatec.data.sql.EntityQuery;
import org.cytatec.data.sql.wrap.WhereWrap;
import org.cytatec.domain.Identifier;
import org.cytatec.exception.SmthDataAccessException;
import org.cytatec.page.CommonPage;
import org.cytatec.page.Page;
import org.springframework.util.Assert;

@MappedSuperclass
public class ReadWriteEntityDao<KEY extends Serializable, MODEL extends Identifier<KEY>> extends EntityDao<KEY, MODEL> implements IReadWriteEntityDao<KEY, MODEL> {

    /**
     * Read-side handle, set through setSlaveJdbcDao and required to be non-null by init.
     */
    protected JdbcDao slaveJdbcDao;
    /**
     * Cache for getSlaveDao, filled on its first call.
     */
    protected EntityDao<KEY, MODEL> slaveDao;


    public ReadWriteEntityDao(Class<MODEL> entityClass) {
        super(entityClass);
    }


    @Override
    public JdbcDao getMasterJdbcDao() {
        // The master is the inherited jdbcDao, so setMasterJdbcDao and setJdbcDao change the same
        // handle.
        return getJdbcDao();
    }

    @Override
    public void setMasterJdbcDao(JdbcDao jdbcDao) {
        setJdbcDao(jdbcDao);
    }

    @Override
    public JdbcDao getSlaveJdbcDao() {
        return slaveJdbcDao;
    }

    @Override
    public void setSlaveJdbcDao(JdbcDao jdbcDao) {
        this.slaveJdbcDao = jdbcDao;
    }


    public EntityDao<KEY, MODEL> getSlaveDao() {
        // Built once and cached; it keeps the slave handle current at the first call, so a later
        // setSlaveJdbcDao does not reach this instance.
        if (slaveDao == null) {
            slaveDao = new EntityDao<KEY, MODEL>(entityClass);
            slaveDao.setJdbcDao(getSlaveJdbcDao());
        }
        return slaveDao;
    }


    @PostConstruct
    public void init() {
        // Each Spring assert throws IllegalArgumentException when the entity class or either
        // handle is missing, before any callback is registered.
        Assert.notNull(entityClass, "entityClass must be set!");
        Assert.notNull(getMasterJdbcDao(), "master jdbcDao must be set!");
        Assert.notNull(getSlaveJdbcDao(), "slave jdbcDao must be set!");
        // Both the master and the slave report entity events to this same object.
        getJdbcDao().setEntityEventCallback(this);
        getSlaveJdbcDao().setEntityEventCallback(this);
    }


    @Override
    public void rebuildSchema(Class... entityClass) throws SmthDataAccessException {
        // Each class is rebuilt on the master only, first with false and then with true; the slave
        // handle is not called here.
        for (Class clazz : entityClass) {
            getMasterJdbcDao().rebuildSchema(false, clazz);
            getMasterJdbcDao().rebuildSchema(true, clazz);
        }
    }

    @Override
    public List<MODEL> findByIds(List<? extends KEY> ids) {
        // Null or empty ids return a new empty list without running a query.
        if (ids == null || ids.size() == 0) {
            return new ArrayList<MODEL>();
        }
        ObjectTableMeta<MODEL> table = ObjectTableMeta.getTable(entityClass);
        // One slave query matches the id column's field against every given id.
        return getSlaveJdbcDao().queryByColumns(entityClass, table.getIdColumn().getFieldName(), ids.toArray());
    }

    @Override
    public List<KEY> findIds(Class<KEY> kClass, String where, Object... params) {
        ObjectTableMeta<MODEL> table = ObjectTableMeta.getTable(entityClass);
        // Returns only id values, typed as kClass, for the rows that match where.
        return getSlaveJdbcDao().queryColumn(entityClass, kClass, table.getIdColumn().getFieldName(), where, params);
    }

    @Override
    public Page<MODEL> pageModels(int pageNumber, int pageSize, boolean totalRecord, String where, Object... params) {
        // The count SQL is built by the master and run on it; the row SQL below is built by the
        // slave.
        String sql = getJdbcDao().buildQuerySql(entityClass, "count(*)", where);
        // With totalRecord false the count query is skipped and the page reports a total of 0.
        Integer count = totalRecord ? getJdbcDao().queryForObject(Integer.class, sql, params) : 0;
        sql = getSlaveJdbcDao().buildQuerySql(entityClass, "*", where);
        // A page number below 1 is treated as 1, so page 0 or -5 reads the first page.
        if (pageNumber < 1) {
            pageNumber = 1;
        }
        CommonPage<MODEL> page = new CommonPage<MODEL>();
        page.setPageNumber(pageNumber);
        page.setPageSize(pageSize);
        page.setTotalItemsCount(count);
        // The limit is written in the master's dialect.
        Dialect dialect = getJdbcDao().getDialect();
        // The offset is (pageNumber - 1) * pageSize: page 3 of size 20 skips 40 rows and takes 20.
        sql = dialect.getLimitString(sql, (pageNumber - 1) * pageSize, pageSize);
        // The same params are bound again, so where must take the same parameters in both the
        // count query and the row query.
        page.setItems(getSlaveJdbcDao().queryForEntityList(entityClass, sql, params));
        return page;
    }

    @Override
    public <C> List<C> findColumns(Class<C> columnClass, String fieldName, String where, Object... params) {
        WhereWrap whereWrap = new WhereWrap();
        // placeholderW folds the where text and its params into one WhereWrap for the slave query.
        whereWrap.placeholderW(where, params);
        return getSlaveJdbcDao().queryColumn(entityClass, columnClass, fieldName, whereWrap);
    }

    @Override
    public <K> Page<K> pageColumns(Class<K> kClass, int pageNumber, int pageSize, boolean totalRecord, String select, String where, Object... params) {
        // Same steps as pageModels, but the caller's select list replaces * and rows are mapped to
        // kClass instead of to entities.
        String sql = getJdbcDao().buildQuerySql(entityClass, "count(*)", where);
        Integer count = totalRecord ? getJdbcDao().queryForObject(Integer.class, sql, params) : 0;
        sql = getSlaveJdbcDao().buildQuerySql(entityClass, select, where);
        if (pageNumber < 1) {
            pageNumber = 1;
        }
        CommonPage<K> page = new CommonPage<K>();
        page.setPageNumber(pageNumber);
        page.setPageSize(pageSize);
        page.setTotalItemsCount(count);
        // The master's dialect, as in pageModels.
        Dialect dialect = getJdbcDao().getDialect();
        sql = dialect.getLimitString(sql, (pageNumber - 1) * pageSize, pageSize);
        page.setItems(getSlaveJdbcDao().queryForList(kClass, sql, params));
        return page;
    }


    @Override
    public int count(String where, Object... params) {
        WhereWrap whereWrap = new WhereWrap();
        whereWrap.placeholderW(where, params);
        // Unlike the counts in pageModels and pageColumns, this count runs on the slave.
        return getSlaveJdbcDao().queryForInt(entityClass, whereWrap);
    }


    @Override
    public List<Map<String, Object>> findMaps(String where, Object... params) {
        // Rows come back as maps from column name to value, not as entities.
        return getSlaveJdbcDao().findMaps(getEntityClass(), where, params);
    }

    @Override
    public List<Map<String, Object>> findMaps(String select, String where, Object... params) {
        return getSlaveJdbcDao().findMaps(getEntityClass(), select, where, params);
    }

    @Override
    public Map<String, Object> getMap(String where, Object... params) {
        return getSlaveJdbcDao().getMap(getEntityClass(), where, params);
    }

    @Override
    public Map<String, Object> getMap(String select, String where, Object... params) {
        return getSlaveJdbcDao().getMap(getEntityClass(), select, where, params);
    }


    @Override
    public List<MODEL> findModels(String where, Object... params) {
        WhereWrap whereWrap = new WhereWrap();
        whereWrap.placeholderW(where, params);
        return getSlaveJdbcDao().query(entityClass, whereWrap);
    }

    @Override
    public List<MODEL> findAll() {
        return getSlaveJdbcDao().queryAll(entityClass);
    }

    @Override
    public Page<MODEL> findAll(int pageNumber, int pageSize) {
        // Paging is left to the slave JdbcDao here, not built with the dialect as in pageModels.
        return getSlaveJdbcDao().queryAllForPage(entityClass, pageNumber, pageSize);
    }

    @Override
    public Page<MODEL> findPageModels(WhereWrap wrap, final int pageNo, final int pageSize, final boolean totalRecord) {
        return getSlaveJdbcDao().queryPage(this.entityClass, wrap, pageNo, pageSize, totalRecord);
    }

    @Override
    public Page<MODEL> findPageModels(EntityQuery query) {
        return getSlaveJdbcDao().queryPage(this.entityClass, query);
    }

    @Override
    public List<MODEL> findModels(WhereWrap wrap) {
        return getSlaveJdbcDao().query(entityClass, wrap);
    }

    @Override
    public List<MODEL> findModels(EntityQuery query) {
        return getSlaveJdbcDao().query(entityClass, query);
    }

    @Override
    public <K> List<K> findColumns(Class<K> kClass, WhereWrap wrap) {
        return getSlaveJdbcDao().query(kClass, wrap);
    }

    @Override
    public <K> List<K> findColumns(Class<K> kClass, EntityQuery query) {
        return getSlaveJdbcDao().queryColumn(kClass, query);
    }

    @Override
    public <K> Page<K> pageColumns(Class<K> kClass, WhereWrap wrap, int pageNumber, int pageSize, boolean totalRecord) {
        return getSlaveJdbcDao().queryPage(kClass, wrap, pageNumber, pageSize, totalRecord);
    }

    @Override
    public <K> Page<K> pageColumns(Class<K> kClass, EntityQuery query) {
        return getSlaveJdbcDao().queryPageColumn(kClass, query);
    }

    @Override
    public MODEL getModel(WhereWrap where) {
        return getSlaveJdbcDao().queryForObject(entityClass, where);
    }


    @Override
    public MODEL getModel(EntityQuery query) {
        return getSlaveJdbcDao().queryForObject(entityClass, query);
    }


    @Override
    public Page<MODEL> pageFindModels(String where, int pageNumber, int pageSize, boolean isGetTotal, Object... params) {
        WhereWrap whereWrap = new WhereWrap();
        whereWrap.placeholderW(where, params);
        return getSlaveJdbcDao().queryPage(entityClass, whereWrap, pageNumber, pageSize, isGetTotal);
    }


    @Override
    public <T, E> List<E> groupColumn(Class<E> columnClass, String fieldName, String where, Object... params) {
        WhereWrap whereWrap = new WhereWrap();
        whereWrap.placeholderW(where, params);
        // Runs the same slave column query as findColumn and findColumns(Class, String, String,
        // Object...).
        return getSlaveJdbcDao().queryColumn(entityClass, columnClass, fieldName, whereWrap);
    }


    @Override
    public <T> List<T> findColumn(Class<T> columnClass, String fieldName, String where, Object... params) {
        WhereWrap whereWrap = new WhereWrap();
        whereWrap.placeholderW(where, params);
        return getSlaveJdbcDao().queryColumn(entityClass, columnClass, fieldName, whereWrap);
    }


    @Override
    public List<MODEL> query(WhereWrap where) {
        return getSlaveJdbcDao().query(entityClass, where);
    }

    @Override
    public MODEL queryForObject(WhereWrap where) {
        return getSlaveJdbcDao().queryForObject(entityClass, where);
    }


    @Override
    public List<Map<String, Object>> queryForList(WhereWrap where) {
        // Returns the matching rows as maps, read from the slave.
        return getSlaveJdbcDao().queryForList(entityClass, where);
    }


}
