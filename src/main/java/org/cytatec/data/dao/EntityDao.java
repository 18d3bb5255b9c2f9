/*
 * Implements the entity DAO contract for one model class by delegating almost every operation to a
 * JdbcDao kept in the inherited tableJdbcDao field. setJdbcDao stores that field and getJdbcDao
 * casts it back, so a JdbcDao must be set before any method that reaches it runs. Each Query-based
 * overload turns its Query into a where string and an ordered parameter list against the entity's
 * table name, then calls the matching string overload, so both paths share one implementation.
 * Composite methods such as getByIdOrNew, findByIdsOrNew, deleteAll(Collection) and the two paging
 * methods are built from these primitives.
 */
package org.cytatec.data.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.MappedSuperclass;

import org.apache.commons.beanutils.PropertyUtils;
import org.cytatec.data.dialect.Dialect;
import org.cytatec.data.jdbc.JdbcDao;
import org.cytatec.data.jdbc.Query;
import org.cytatec.data.schema.ObjectTableMeta;
import org.cytatec.data.sql.item.OrderType;
import org.cytatec.data.sql.wrap.WhereWrap;
import org.cytatec.domain.Identifier;
import org.cytatec.jorm.jdbc.Table;
import org.cytatec.page.CommonPage;
import org.cytatec.page.Page;
import org.cytatec.util.BeanUtils;
import org.cytatec.util.IdentifierKeyHelper;
import org.cytatec.util.ObjectUtils;

/**
 * 默认数据访问器实现 <br>
 * JdbcDao实现
 *
 */
@MappedSuperclass
public class EntityDao<KEY extends Serializable, MODEL extends Identifier<KEY>> extends BaseEntityDao<MODEL> implements IEntityDao<KEY, MODEL> {

    public EntityDao(Class<MODEL> entityClass) {
        super(entityClass);
    }

    @Override
    public JdbcDao getJdbcDao() {
        // The cast assumes the inherited field holds a JdbcDao; a value of any other type stored
        // there throws ClassCastException here.
        return (JdbcDao) tableJdbcDao;
    }

    @Override
    public void setJdbcDao(JdbcDao jdbcDao) {
        setTableJdbcDao(jdbcDao);
    }

    @Override
    public MODEL save(MODEL model) {
        return getJdbcDao().save(model);
    }

    @Override
    public MODEL insert(MODEL model) {
        return getJdbcDao().insert(model);
    }

    @Override
    public int update(MODEL model) {
        return getJdbcDao().updateModelById(model);
    }

    @Override
    public int updateByIdAndWhere(MODEL model, String where, Object... params) {
        return getJdbcDao().updateModelByIdAndWhere(model, where, params);
    }

    @Override
    public int updateByWhere(MODEL model, String where, Object... params) {
        return getJdbcDao().updateModelByWhere(model, where, params);
    }

    @Override
    public int delete(MODEL model) {
        return getJdbcDao().delete(model);
    }

    @Override
    public int deleteAll() {
        return getJdbcDao().deleteAll(entityClass);
    }

    @Override
    public int deleteById(KEY id) {
        return getJdbcDao().deleteById(entityClass, id);
    }

    @Override
    public void rebuildSchema(Class... entityClass) {
        // The varargs parameter shadows the entityClass field, so only the classes passed are
        // rebuilt. Each one is dropped, created and indexed in that order: the indexes need the
        // new table, and the drop discards every existing row.
        for (Class clazz : entityClass) {
            getJdbcDao().doDropTable(clazz);
            getJdbcDao().doCreateTable(clazz);
            getJdbcDao().doCreateIndexs(clazz);
        }
    }

    @Override
    public <K extends Serializable> void setBeginKey(K beginKey, boolean isdelete, Class... entityClasss) {

        // For each class, an instance carrying beginKey as its identifier is inserted, and when
        // isdelete is true that same returned instance is deleted again.
        for (Class clazz : entityClasss) {
            try {
                // Each class needs an accessible no-arg constructor. On an instantiation failure
                // the stack trace is printed, that class is skipped, and the loop goes on.
                Identifier<K> instance = (Identifier<K>) clazz.newInstance();
                instance.setIdentifier(beginKey);
                instance = getJdbcDao().insert(instance);
                if (isdelete) {
                    getJdbcDao().delete(instance);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public MODEL getById(KEY id) {
        return getJdbcDao().getById(entityClass, id);
    }

    @Override
    public MODEL getByIdOrNew(KEY id) {
        return getByIdOrNew(id, true);
    }

    @Override
    public MODEL getByIdOrNew(KEY id, boolean setid) {
        return getByIdOrNew(id, setid, true);
    }

    @Override
    public MODEL getByIdOrNew(KEY id, boolean setid, boolean insert) {
        // The lookup runs first, and only a missing row leads to a new instance. With setid false
        // and insert true, the inserted row gets whatever id the insert assigns rather than the
        // one asked for.
        MODEL model = getJdbcDao().getById(entityClass, id);
        if (model == null) {
            try {
                model = entityClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                // A reflection failure yields null instead of an exception, so callers of every
                // getByIdOrNew overload must handle null.
                return null;
            }

            if (setid) {
                model.setIdentifier(id);
            }
            if (insert) {
                // insert's return value replaces the local model, so the caller receives the
                // instance as the JdbcDao returned it.
                model = insert(model);
            }
        }
        return model;
    }

    @Override
    public MODEL getOrCreateById(KEY id) {
        return getJdbcDao().getOrCreateById(entityClass, id);
    }

    @Override
    public MODEL getSortFirstOne(String fieldName, OrderType orderType) {
        // fieldName is placed verbatim into the SQL, and "limit 1" is literal text rather than
        // Dialect output. For example, ("id", DESC) gives "1=1 order by id desc limit 1", which
        // getModel then runs.
        String where = "1=1 order by " + fieldName;
        if (orderType == OrderType.DESC) {
            where += " desc";
        }
        where += " limit 1";
        return getModel(where);
    }

    @Override
    public MODEL getFirstModel() {
        // Both getFirstModel and getLastModel sort on a field literally named id, not on the id
        // column taken from table metadata.
        return getSortFirstOne("id", OrderType.ASC);
    }

    @Override
    public MODEL getLastModel() {
        return getSortFirstOne("id", OrderType.DESC);
    }

    @Override
    public List<MODEL> findByIds(final List<? extends KEY> ids) {
        // Null or empty ids return a new empty list without querying. Otherwise the id field name
        // comes from the table metadata, and all ids go to queryByColumns as one array.
        if (ids == null || ids.size() == 0) return new ArrayList<MODEL>();
        ObjectTableMeta<MODEL> table = ObjectTableMeta.getTable(entityClass);

        return getJdbcDao().queryByColumns(entityClass, table.getIdColumn().getFieldName(), ids.toArray());
    }

    @Override
    public List<MODEL> findByIdsOrNew(List<? extends KEY> ids) {
        if (ids == null || ids.size() == 0) return new ArrayList<MODEL>();
        List<MODEL> dbModels = findByIds(ids);
        List<MODEL> models = new LinkedList<MODEL>(dbModels);

        // Found ids are removed from a copy of the request, and remove takes out only one equal
        // element. Its equals check also means the KEY types must match, so a Long identifier does
        // not remove an Integer id.
        List<KEY> noKeys = new LinkedList<KEY>(ids);

        for (MODEL model : dbModels) {
            noKeys.remove(model.getIdentifier());
        }

        // Each id still missing goes through getByIdOrNew, which inserts a row with that id. Found
        // models come first and new ones after, so the order can differ from ids. For ids [1,1]
        // with row 1 present, noKeys ends as [1], and model 1 appears twice.
        for (KEY noKey : noKeys) {
            models.add(getByIdOrNew(noKey));
        }

        return models;
    }

    @Override
    public int deleteAll(Collection<MODEL> entities) {
        ObjectTableMeta<MODEL> table = ObjectTableMeta.getTable(entityClass);
        // Reads each entity's id field value and deletes by those ids; an empty collection ends in
        // deleteByIds returning 0.
        List<KEY> ids = ObjectUtils.getFields(entities, table.getIdColumn().getFieldName());
        return deleteByIds(ids);
    }

    @Override
    public int deleteModels(String where, Object... params) {
        // A null where throws NullPointerException at the toString call. The DELETE text comes
        // from the table DAO but is executed through getJdbcDao().update, with params bound to its
        // placeholders.
        String sql = getTableJdbcDao().buildDeleteSql(entityClass, where.toString());
        return getJdbcDao().update(sql, params);
    }

    @Override
    public int deleteByIds(Collection<? extends KEY> ids) {
        // an empty "id in ()" clause is invalid SQL
        if (ids == null || ids.isEmpty()) {
            return 0;
        }

        // Builds one placeholder per id and then wraps them, so three ids give "id in (?,?,?)",
        // bound in the collection's iteration order. The column name id is literal.
        StringBuilder where = new StringBuilder();
        for (KEY id : ids) {
            if (where.length() > 0) {
                where.append(",");
            }

            where.append("?");
        }

        where.insert(0, "id in (");
        where.append(")");

        return deleteModels(where.toString(), ids.toArray());
    }

    @Override
    public List<KEY> findIds(Class<KEY> kClass, String where, Object... params) {
        ObjectTableMeta<MODEL> table = ObjectTableMeta.getTable(entityClass);
        return getJdbcDao().queryColumn(entityClass, kClass, table.getIdColumn().getFieldName(), where, params);
    }

    @Override
    public List<KEY> findIds(Class<KEY> kClass, Query query) {
        // buildWhere receives the table name and fills sqlParas in placeholder order. The other
        // Query overloads repeat this step before calling their string overload.
        Table table = Table.getTable(entityClass);
        List sqlParas = new LinkedList();
        String sql = query.buildWhere(table.getTableName(), sqlParas);
        return findIds(kClass, sql, sqlParas.toArray());
    }

    public String getTableName() {
        return Table.getTable(entityClass).getTableName();
    }


    public List<MODEL> getFieldsByCollection(Collection beans, String fieldName) {
        return IdentifierKeyHelper.getFields(beans, fieldName);
    }

    public <T> void copyProperties(T orig, T dest) throws Exception {
        // PropertyUtils takes the destination first, so the arguments are swapped here to copy
        // orig into dest.
        PropertyUtils.copyProperties(dest, orig);
    }

    @Override
    public MODEL getModel(String where, Object... params) {
        // Every matching row is loaded and only the first is kept, since no limit is added.
        // Returns null when nothing matches.
        List<MODEL> models = findModels(where, params);
        if (models.size() == 0) {
            return null;
        }
        return models.get(0);
    }

    @Override
    public MODEL getModel(Query query) {
        Table table = Table.getTable(entityClass);
        List sqlParas = new LinkedList();
        String sql = query.buildWhere(table.getTableName(), sqlParas);
        return getModel(sql, sqlParas.toArray());
    }

    /**
     * The count query runs only when totalRecord is set, before the page number is clamped. The
     * limit is written in the dialect of the JdbcDao.
     */
    @Override
    public Page<MODEL> pageModels(int pageNumber, int pageSize, boolean totalRecord, String where, Object... params) {

        String sql = getJdbcDao().buildQuerySql(entityClass, "count(*)", where);

        Integer count = totalRecord ? getJdbcDao().queryForObject(Integer.class, sql, params) : 0;
        sql = getJdbcDao().buildQuerySql(entityClass, "*", where);

        // The clamp runs after both SQL strings are built, so it affects only the offset and the
        // page metadata. A zero or negative pageNumber becomes 1.
        if (pageNumber < 1) pageNumber = 1;
        CommonPage<MODEL> page = new CommonPage<>();
        page.setPageNumber(pageNumber);
        page.setPageSize(pageSize);
        page.setTotalItemsCount(count);

        // 获取分页数据
        Dialect dialect = getJdbcDao().getDialect();
        // The offset is (pageNumber - 1) * pageSize, so page 3 of size 20 skips 40 rows and takes
        // 20.
        sql = dialect.getLimitString(sql, (pageNumber - 1) * pageSize, pageSize);

        // The same params serve the count and the data query, because both share the same where.
        page.setItems(getTableJdbcDao().queryForEntityList(entityClass, sql, params));
        return page;
    }


    @Override
    public <C> List<C> findColumns(Class<C> columnClass, String fieldName, String where, Object... params) {
        WhereWrap whereWrap = new WhereWrap();
        whereWrap.placeholderW(where, params);
        return getJdbcDao().queryColumn(entityClass, columnClass, fieldName, whereWrap);
    }

    @Override
    public <C> List<C> findColumns(Class<C> columnClass, String fieldName, Query query) {
        Table table = Table.getTable(entityClass);
        List sqlParas = new LinkedList();
        String sql = query.buildWhere(table.getTableName(), sqlParas);
        return findColumns(columnClass, fieldName, sql, sqlParas.toArray());
    }

    @Override
    public int count(Query query) {
        Table table = Table.getTable(entityClass);
        List sqlParas = new LinkedList();
        String sql = query.buildWhere(table.getTableName(), sqlParas);
        return count(sql, sqlParas.toArray());
    }

    @Override
    public <K> Page<K> pageColumns(Class<K> kClass, int pageNumber, int pageSize, boolean totalRecord, String select, String where, Object... params) {
        // Same flow as pageModels, but with the caller's select list. The count still uses
        // count(*) over the same where, so it counts rows, not distinct selected values.
        String sql = getJdbcDao().buildQuerySql(entityClass, "count(*)", where);
        Integer count = totalRecord ? getJdbcDao().queryForObject(Integer.class, sql, params) : 0;
        sql = getJdbcDao().buildQuerySql(entityClass, select, where);

        if (pageNumber < 1) pageNumber = 1;
        CommonPage<K> page = new CommonPage<>();
        page.setPageNumber(pageNumber);
        page.setPageSize(pageSize);
        page.setTotalItemsCount(count);

        // 获取分页数据
        Dialect dialect = getJdbcDao().getDialect();
        // Same offset rule as pageModels: page 2 of size 10 starts at row 10. Rows are mapped to
        // kClass by the table DAO's queryForList.
        sql = dialect.getLimitString(sql, (pageNumber - 1) * pageSize, pageSize);
        page.setItems(getTableJdbcDao().queryForList(kClass, sql, params));
        return page;
    }

    @Override
    public <K> Page<K> pageColumns(Class<K> kClass, int pageNumber, int pageSize, boolean totalRecord, String select, Query query) {
        Table table = Table.getTable(entityClass);
        List sqlParas = new LinkedList();
        String sql = query.buildWhere(table.getTableName(), sqlParas);
        return pageColumns(kClass, pageNumber, pageSize, totalRecord, select, sql, sqlParas.toArray());
    }

    @Override
    public int count(String where, Object... params) {
        // The where and params are wrapped into a WhereWrap, as findColumns does, and queryForInt
        // computes the count over the entity table.
        WhereWrap whereWrap = new WhereWrap();
        whereWrap.placeholderW(where, params);
        return getJdbcDao().queryForInt(entityClass, whereWrap);
    }

    @Override
    public Class<KEY> getKeyClass() {
        // Every call creates a new model instance only to ask it for its key class, so the model
        // needs a constructor BeanUtils can use.
        MODEL instance = BeanUtils.createInstance(entityClass);
        return instance.getKeyClass();
    }

    @Override
    public List<MODEL> findModels(Query query) {
        Table table = Table.getTable(entityClass);
        List sqlParas = new LinkedList();
        String sql = query.buildWhere(table.getTableName(), sqlParas);
        return findModels(sql, sqlParas.toArray());
    }

    @Override
    public List<Map<String, Object>> findMaps(Query query) {
        Table table = Table.getTable(entityClass);
        List sqlParas = new LinkedList();
        String sql = query.buildWhere(table.getTableName(), sqlParas);
        return findMaps(sql, sqlParas.toArray());
    }

    @Override
    public List<Map<String, Object>> findMaps(String where, Object... params) {
        return getJdbcDao().findMaps(getEntityClass(), where, params);
    }

    @Override
    public List<Map<String, Object>> findMaps(String select, String where, Object... params) {
        return getJdbcDao().findMaps(getEntityClass(), select, where, params);
    }

    @Override
    public List<Map<String, Object>> findMaps(String select, Query query) {
        Table table = Table.getTable(entityClass);
        List sqlParas = new LinkedList();
        String sql = query.buildWhere(table.getTableName(), sqlParas);
        return findMaps(select, sql, sqlParas.toArray());
    }

    @Override
    public <C> C getColumn(Class<C> cClass, String columnName, String where, Object... params) {
        // Every matching value is loaded and only the first is returned. A null or empty result
        // gives null.
        List<C> columns = findColumns(cClass, columnName, where, params);
        if (columns == null || columns.size() == 0) {
            return null;
        }

        return columns.get(0);
    }

    @Override
    public <C> C getColumn(Class<C> cClass, String columnName, Query query) {
        Table table = Table.getTable(entityClass);
        List sqlParas = new LinkedList();
        String sql = query.buildWhere(table.getTableName(), sqlParas);
        return getColumn(cClass, columnName, sql, sqlParas.toArray());
    }

    @Override
    public Map<String, Object> getMap(Query query) {
        Table table = Table.getTable(entityClass);
        List sqlParas = new LinkedList();
        String sql = query.buildWhere(table.getTableName(), sqlParas);
        return getMap(sql, sqlParas.toArray());
    }

    @Override
    public Map<String, Object> getMap(String where, Object... params) {
        return getJdbcDao().getMap(getEntityClass(), where, params);
    }

    @Override
    public Map<String, Object> getMap(String select, String where, Object... params) {
        return getJdbcDao().getMap(getEntityClass(), select, where, params);
    }

    @Override
    public Map<String, Object> getMap(String select, Query query) {
        Table table = Table.getTable(entityClass);
        List sqlParas = new LinkedList();
        String sql = query.buildWhere(table.getTableName(), sqlParas);
        return getMap(select, sql, sqlParas.toArray());
    }

    @Override
    public KEY getId(String where, Object... params) {
        // Reads the column literally named id, typed by getKeyClass, and returns the first match
        // or null.
        return getColumn(getKeyClass(), "id", where, params);
    }
}
