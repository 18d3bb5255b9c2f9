/*
 * Provides data access for one entity class whose identifier is of type KEY. Most calls pass
 * straight through to a JdbcDao, which is stored here and also handed to BaseEntityDao so both
 * layers use the same instance. After injection, init() checks that the entity class and DAO are
 * set and may update the table schema. Several methods build small SQL fragments (order by, limit,
 * a delete clause) before delegating. The overloads that take checkNull pass their result through
 * SmthCheckExceptionUtil, and the find-or-new methods create and insert models for ids that have
 * no row.
 */
package org.cytatec.jorm.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.commons.beanutils.PropertyUtils;
import org.cytatec.domain.Identifier;
import org.cytatec.exception.SmthDataAccessException;
import org.cytatec.exception.SmthExceptionDictHandler;
import org.cytatec.jorm.jdbc.BaseJdbcDao;
import org.cytatec.jorm.jdbc.JdbcDao;
import org.cytatec.jorm.jdbc.Table;
import org.cytatec.jorm.query.WhereQuery;
import org.cytatec.page.TailPage;
import org.cytatec.util.IdentifierKeyHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * Subclasses fix KEY and MODEL, pass the entity class to a constructor, and must receive a JdbcDao
 * before init() runs.
 */
public abstract class EntityDao<KEY extends Serializable, MODEL extends Identifier<KEY>> extends BaseEntityDao<MODEL> {
    /**
     * getClass() names the logger after the concrete subclass, not EntityDao.
     */
    protected Logger log = LoggerFactory.getLogger(getClass());
    /**
     * When true, init() asks the JdbcDao to update the schema for entityClass; a subclass can set
     * it false before init() to skip that.
     */
    protected boolean updateSchemaWhileInitial = true;
    /**
     * Holds the same object given to the superclass, typed as JdbcDao so this class can reach its
     * JdbcDao-only methods.
     */
    protected JdbcDao jdbcDao;
    protected Class<MODEL> entityClass;

    public EntityDao(Class<MODEL> entityClass) {
        super(entityClass);
        this.entityClass = entityClass;
    }

    public EntityDao(Class<MODEL> entityClass, JdbcDao jdbcDao) {
        super(entityClass, jdbcDao);
        this.entityClass = entityClass;
    }

    /**
     * Stores the DAO in the superclass first, then casts it. An argument that is not a JdbcDao
     * throws ClassCastException.
     */
    public void setBaseJdbcDao(BaseJdbcDao baseJdbcDao) {
        super.setBaseJdbcDao(baseJdbcDao);
        this.jdbcDao = (JdbcDao) baseJdbcDao;
    }

    /**
     * Goes through setBaseJdbcDao so the superclass and this field always hold the same DAO.
     */
    public void setJdbcDao(JdbcDao jdbcDao) {
        setBaseJdbcDao(jdbcDao);
    }

    public JdbcDao getJdbcDao() {
        return jdbcDao;
    }

    @Override
    public Class<MODEL> getEntityClass() {
        return entityClass;
    }

    /**
     * Spring's Assert.notNull throws IllegalArgumentException, so a missing class or DAO stops
     * startup before any schema work.
     */
    @PostConstruct
    public void init() throws SmthDataAccessException {
        Assert.notNull(entityClass, "entityClass must be set!");
        Assert.notNull(getJdbcDao(), "jdbcDao must be set!");
        if (updateSchemaWhileInitial) getJdbcDao().updateSchema(entityClass);
    }

    /**
     * 更新表结构
     *
     * @param entityClass
     * @throws SmthDataAccessException
     */
    public void rebuildSchema(Class... entityClass) throws SmthDataAccessException {
        rebuildSchema(true, entityClass);
    }

    /**
     * 更新表结构
     *
     * @param entityClass
     * @throws SmthDataAccessException
     */
    public void rebuildSchema(boolean createIndex, Class... entityClass) throws SmthDataAccessException {
        // Handles each class in argument order and does nothing for an empty argument list.
        // Indexes are built only after their table and only when createIndex is true.
        for (Class clazz : entityClass) {
            getJdbcDao().doCreateTable(clazz, true);
            if (createIndex) getJdbcDao().doCreateIndex(clazz, true);
        }
    }

    /**
     * For each class, builds an instance with its no-arg constructor, gives it beginKey as
     * identifier and inserts it. When isdelete is true, the row is deleted again through the
     * object insert returned. A class that cannot be instantiated gets a printed stack trace and
     * the loop moves on.
     */
    public <K extends Serializable> void setBeginKey(K beginKey, boolean isdelete, Class... entityClasss) {
        for (Class clazz : entityClasss) {
            try {
                Identifier<K> o = (Identifier<K>) clazz.newInstance();
                o.setIdentifier(beginKey);
                o = getJdbcDao().insert(o);

                if (isdelete) {
                    getJdbcDao().delete(o);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public MODEL getById(KEY id) throws SmthDataAccessException {
        return getJdbcDao().getById(entityClass, id);
    }

    /**
     * 根据id获取
     *
     * @param id
     * @param checkNull
     * @return
     * @throws SmthDataAccessException
     */
    public MODEL getById(boolean checkNull, KEY id) throws SmthDataAccessException {
        // checkNull goes both to the JdbcDao lookup and to checkIsNull, which decides whether a
        // null result is rejected.
        return SmthCheckExceptionUtil.checkIsNull(getJdbcDao().getById(checkNull, entityClass, id), checkNull);
    }

    /**
     * 根据id获取
     *
     * @param id
     * @param checkNull
     * @return
     * @throws SmthDataAccessException
     */
    public MODEL getById(boolean checkNull, String errorMessage, String errorCode, KEY id) throws SmthDataAccessException {
        // Uses the plain lookup, so only checkIsNull sees checkNull, together with the caller's
        // message and code.
        return SmthCheckExceptionUtil.checkIsNull(getById(id), checkNull, errorMessage, errorCode);
    }

    /**
     * 根据id获取
     *
     * @param id
     * @param checkNull
     * @return
     * @throws SmthDataAccessException
     */
    public MODEL getById(boolean checkNull, SmthExceptionDictHandler exceptionEnum, KEY id) throws SmthDataAccessException {
        return SmthCheckExceptionUtil.checkIsNull(getById(id), checkNull, exceptionEnum);
    }


    /**
     * 如果无id,则返回一个新的对象 并设置id
     *
     * @param id
     * @return
     * @throws SmthDataAccessException
     */
    public MODEL getByIdOrNew(KEY id) throws SmthDataAccessException {
        // Defaults to setting the id and inserting, so a missing row comes back as a persisted
        // model with the requested id.
        return getByIdOrNew(id, true);
    }

    /**
     * 如果无id,则返回一个新的对象
     *
     * @param id
     * @return
     * @throws SmthDataAccessException
     */
    public MODEL getByIdOrNew(KEY id, boolean setid) throws SmthDataAccessException {
        return getByIdOrNew(id, setid, true);
    }

    /**
     * 如果无id,则返回一个新的对象，
     *
     * @param id
     * @return
     * @throws SmthDataAccessException
     */
    public MODEL getByIdOrNew(KEY id, boolean setid, boolean insert) throws SmthDataAccessException {
        // A found row is returned as is, and setid and insert are ignored.
        MODEL model = getJdbcDao().getById(entityClass, id);
        if (model == null) {
            try {
                // A failure here is printed and the method returns null instead of throwing.
                model = entityClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // With setid false the new model keeps whatever identifier its constructor gives it.
            if (setid) model.setIdentifier(id);

            // Calls this.insert rather than the DAO directly, so an insert override in a subclass
            // also applies here. With insert false the model is returned unsaved.
            if (insert) model = insert(model);
        }

        return model;
    }

    public MODEL getOrCreateById(KEY id) throws SmthDataAccessException {
        return getJdbcDao().getOrCreateById(entityClass, id);
    }

    public MODEL getSortFirstOne(String fieldName, boolean desc) {
        // fieldName is joined into the SQL text and never bound as a parameter. ("id", true)
        // builds "1=1 order by id DESC limit 0,1".
        String where = "1=1 order by " + fieldName;
        if (desc) {
            where += " DESC";
        }

        where += " limit 0,1";
        return getModel(where);
    }

    public MODEL getFirstModel() {
        return getSortFirstOne("id", false);
    }

    public MODEL getLastModel() {
        return getSortFirstOne("id", true);
    }

    /**
     * 查询
     *
     * @param ids
     * @return
     * @throws SmthDataAccessException
     */
    public List<MODEL> findByIds(List<? extends KEY> ids) throws SmthDataAccessException {
        // A null or empty list returns a new empty ArrayList without querying.
        if (ids == null || ids.size() == 0) {
            return new ArrayList<MODEL>();
        }
        return getJdbcDao().findByIds(entityClass, ids, true);
    }

    public List<MODEL> findByIds(Set<? extends KEY> ids) throws SmthDataAccessException {
        if (ids == null || ids.size() == 0) {
            return new ArrayList<MODEL>();
        }

        return getJdbcDao().findByIds(entityClass, ids, true);
    }

    public List<MODEL> findByIdsOrNew(List<? extends KEY> ids) throws SmthDataAccessException {
        if (ids == null || ids.size() == 0) {
            return new ArrayList<MODEL>();
        }
        // Found models come first in the result, in the order the lookup returns them. After them
        // comes one model for each id without a row.
        List<MODEL> dbModels = getJdbcDao().findByIds(entityClass, ids, true);

        List<MODEL> models = new LinkedList<MODEL>(dbModels);
        // Starts with every requested id. Removing each found identifier leaves only the ids with
        // no row. For ids [1,2,3] with rows for 1 and 3, only 2 remains.
        List<KEY> noKeys = new LinkedList<KEY>(ids);

        for (MODEL model : dbModels) {
            noKeys.remove(model.getIdentifier());
        }

        for (KEY noKey : noKeys) {
            // Each missing id is looked up again and then inserted through getByIdOrNew(KEY).
            models.add(getByIdOrNew(noKey));
        }

        return models;
    }

    /**
     * 按id查询，不存在的id创建新的对象
     *
     * @param ids
     * @return
     * @throws SmthDataAccessException
     */
    public List<MODEL> findByIdsOrNew(Set<? extends KEY> ids) throws SmthDataAccessException {
        if (ids == null || ids.size() == 0) {
            return new ArrayList<MODEL>();
        }
        List<MODEL> dbModels = getJdbcDao().findByIds(entityClass, ids, true);
        // The Set lookup gives a null slot for each missing id.
        dbModels.removeAll(Collections.singleton(null));

        // Copied after the nulls are removed, so every model here has an identifier to read on the
        // next loop.
        List<MODEL> models = new LinkedList<MODEL>(dbModels);

        // New models are appended in the Set's iteration order.
        List<KEY> noKeys = new LinkedList<KEY>(ids);

        for (MODEL model : dbModels) {
            noKeys.remove(model.getIdentifier());
        }

        for (KEY noKey : noKeys) {
            models.add(getByIdOrNew(noKey));
        }

        return models;
    }

    /**
     * 保存model
     *
     * @param entity
     * @throws SmthDataAccessException
     */
    public MODEL save(MODEL entity) throws SmthDataAccessException {
        return getJdbcDao().save(entity);
    }

    /**
     * 插入entity
     *
     * @param entity
     * @throws SmthDataAccessException
     */
    public MODEL insert(MODEL entity) throws SmthDataAccessException {
        return getJdbcDao().insert(entity);
    }

    public void insertAll(Collection<MODEL> entities) throws SmthDataAccessException {
        getJdbcDao().insertAll(entities);
    }

    public int update(MODEL entity) throws SmthDataAccessException {
        return getJdbcDao().updateModel(entity);
    }

    public int updateFields(MODEL entity, String... fieldNames) throws SmthDataAccessException {
        return getJdbcDao().updateFeilds(entity, fieldNames);
    }

    /**
     * 按where条件更新指定字段
     *
     * @param exclude
     * @param fieldNames
     * @param values
     * @param where
     * @param params
     * @return
     * @throws SmthDataAccessException
     */
    public int updateFeilds(boolean exclude, String[] fieldNames, Object[] values, String where, Object... params) throws SmthDataAccessException {
        return getJdbcDao().updateFeilds(entityClass, exclude, fieldNames, values, where, params);
    }

    public int updateFeilds(String[] fieldNames, Object[] values, String where, Object... params) throws SmthDataAccessException {
        return getJdbcDao().updateFeilds(entityClass, false, fieldNames, values, where, params);
    }

    public int updateFeild(String fieldName, Object value, String where, Object... params) throws SmthDataAccessException {
        // Wraps the single field and value in one-element arrays for the array overload, with
        // exclude false.
        return this.updateFeilds(new String[]{fieldName}, new Object[]{value}, where, params);
    }

    public int updateAllFeilds(boolean exclude, String[] fieldNames, Object[] values) throws SmthDataAccessException {
        // The "1=1" condition matches every row, so the update applies to the whole table.
        return this.updateFeilds(exclude, fieldNames, values, "1=1");
    }

    public int updateAllFeilds(String[] fieldNames, Object[] values) throws SmthDataAccessException {
        return this.updateFeilds(false, fieldNames, values, "1=1");
    }

    public int updateAllFeild(String fieldName, Object value) throws SmthDataAccessException {
        // Updates this field in every row of the table.
        return this.updateFeild(fieldName, value, "1=1");
    }

    public int updateAll(Collection<MODEL> entities) throws SmthDataAccessException {
        return getJdbcDao().updateAll(entities);
    }

    /**
     * 更新包含fieldNames的属性
     *
     * @param entities
     * @param fieldNames
     * @return
     * @throws SmthDataAccessException
     */
    public int updateFeildsAll(Collection<MODEL> entities, String... fieldNames) throws SmthDataAccessException {
        return getJdbcDao().updateFeildsAll(entities, fieldNames);
    }

    /**
     * 删除实体
     *
     * @param entity
     * @throws SmthDataAccessException
     */
    public boolean delete(MODEL entity) throws SmthDataAccessException {
        return getJdbcDao().delete(entity);
    }

    /**
     * 批量删除实体
     *
     * @param entities
     * @throws SmthDataAccessException
     */
    public int deleteAll(Collection<MODEL> entities) throws SmthDataAccessException {
        return getJdbcDao().deleteAll(entities);
    }

    /**
     * 删除实体
     *
     * @param id
     * @throws SmthDataAccessException
     */
    public boolean deleteById(Serializable id) throws SmthDataAccessException {
        return getJdbcDao().deleteById(entityClass, id);
    }

    public int deleteModels(String where, Object... params) throws SmthDataAccessException {
        StringBuilder sb = new StringBuilder();
        // Builds the table's delete clause from the entity's Table metadata and appends the
        // caller's raw condition. where "status=?" with params {0} deletes the rows whose status
        // is 0.
        sb.append(Table.getTable(entityClass).deleteClause());
        sb.append(" where ");
        sb.append(where);

        // The params are bound by the generic update call, and it returns the number of affected
        // rows.
        return getJdbcDao().update(sb.toString(), params);
    }

    public int deleteByIds(Collection<? extends KEY> ids) throws SmthDataAccessException {
        return getJdbcDao().deleteByIds(entityClass, ids);
    }

    /**
     * 查询ID列表
     *
     * @param where
     * @param params
     * @return
     * @throws SmthDataAccessException
     */
    public List<KEY> findIds(String where, Object... params) throws SmthDataAccessException {
        return getJdbcDao().findIds(entityClass, where, params);
    }

    /**
     * 查询ID列表
     *
     * @param limit
     * @param asceding
     * @return
     * @throws SmthDataAccessException
     */
    public List<KEY> findIds(int limit, boolean asceding) throws SmthDataAccessException {
        // A limit below 1 becomes 1, so the query always asks for at least one id.
        if (limit < 1) {
            limit = 1;
        }
        // findIds(5, false) builds "1=1 order by id desc limit 5", ordered by a column literally
        // named id.
        String sql = String.format("1=1 order by id %s limit %d", asceding ? "asc" : "desc", limit);
        return getJdbcDao().findIds(entityClass, sql);
    }

    /**
     * 按查询条件分页查询
     *
     * @param query
     * @return
     */
    public TailPage<MODEL> pageFindModels(WhereQuery query) {
        // Renders the query's where SQL with false and turns its parameter list into an array for
        // the string-based paging overload.
        return this.pageFindModels(query.getSql(false), query.getPageNumber(), query.getPageSize(), query.sqlParams().toArray());
    }

    public List<MODEL> findModels(WhereQuery query) {
        return this.findModels(query.getSql(false), query.sqlParams().toArray());
    }

    public String getTableName() {
        return Table.getTable(entityClass).getTableName();
    }


    /**
     * 返回实体中某个字段的list集合
     *
     * @param beans
     * @param fieldName
     * @return
     */
    public List<MODEL> getFieldsByCollection(Collection beans, String fieldName) {
        // Delegates to IdentifierKeyHelper with the beans and field name, and does not use
        // entityClass.
        return IdentifierKeyHelper.getFields(beans, fieldName);
    }

    public <T> void copyProperties(T orig, T dest) throws Exception {
        // PropertyUtils takes the destination first, so the arguments are swapped here to keep
        // this method's order (orig, dest).
        PropertyUtils.copyProperties(dest, orig);
    }

    public MODEL getModel(boolean exclude, String fieldNames[], String where, Object... params) throws SmthDataAccessException {
        // exclude and fieldNames go unchanged to the JdbcDao, which decides which columns are
        // loaded.
        return getJdbcDao().getModel(entityClass, exclude, fieldNames, where, params);
    }

    public MODEL getModel(String where, Object... params) throws SmthDataAccessException {
        return getJdbcDao().getModel(entityClass, where, params);
    }

    public MODEL getModel(boolean checkNull, boolean exclude, String fieldNames[], String where, Object... params) throws SmthDataAccessException {
        // Same lookup as the non-checking overload. checkIsNull then applies checkNull to its
        // result.
        return SmthCheckExceptionUtil.checkIsNull(getModel(exclude, fieldNames, where, params), checkNull);
    }


    public MODEL getModel(boolean checkNull, String where, Object... params) throws SmthDataAccessException {
        return SmthCheckExceptionUtil.checkIsNull(getModel(where, params), checkNull);
    }

    public MODEL getModel(boolean checkNull, String errorMessage, String errorCode, boolean exclude, String fieldNames[], String where, Object... params) throws SmthDataAccessException {
        // Passes the caller's error message and code to checkIsNull for a null result.
        return SmthCheckExceptionUtil.checkIsNull(getModel(exclude, fieldNames, where, params), checkNull, errorMessage, errorCode);
    }

    public MODEL getModel(boolean checkNull, String errorMessage, String errorCode, String where, Object... params) throws SmthDataAccessException {
        return SmthCheckExceptionUtil.checkIsNull(getModel(where, params), checkNull, errorMessage, errorCode);
    }

    public MODEL getModel(boolean checkNull, SmthExceptionDictHandler exceptionEnum, boolean exclude, String fieldNames[], String where, Object... params) throws SmthDataAccessException {
        // Passes a SmthExceptionDictHandler to checkIsNull instead of a message and code.
        return SmthCheckExceptionUtil.checkIsNull(getModel(exclude, fieldNames, where, params), checkNull, exceptionEnum);
    }

    public MODEL getModel(boolean checkNull, SmthExceptionDictHandler exceptionEnum, String where, Object... params) throws SmthDataAccessException {
        return SmthCheckExceptionUtil.checkIsNull(getModel(where, params), checkNull, exceptionEnum);
    }

    public <E> E getColumn(Class<E> columnClass, String fieldName, String where, Object... params) throws SmthDataAccessException {
        // Reads one field of the matching row, returned as columnClass.
        return getJdbcDao().getColumn(entityClass, columnClass, fieldName, where, params);
    }

    public <E> E getColumn(boolean checkNull, Class<E> columnClass, String fieldName, String where, Object... params) throws SmthDataAccessException {
        // Same column read, followed by the checkNull handling of checkIsNull.
        return SmthCheckExceptionUtil.checkIsNull(getColumn(columnClass, fieldName, where, params), checkNull);
    }

    public <E> E getColumn(boolean checkNull, String errorMessage, String errorCode, Class<E> columnClass, String fieldName, String where, Object... params) throws SmthDataAccessException {
        return SmthCheckExceptionUtil.checkIsNull(getColumn(columnClass, fieldName, where, params), checkNull, errorMessage, errorCode);
    }

    public <E> E getColumn(boolean checkNull, SmthExceptionDictHandler exceptionEnum, Class<E> columnClass, String fieldName, String where, Object... params) throws SmthDataAccessException {
        return SmthCheckExceptionUtil.checkIsNull(getColumn(columnClass, fieldName, where, params), checkNull, exceptionEnum);
    }

    public <T> int count(String where, Object... params) throws SmthDataAccessException {
        // Counts the rows of entityClass's table that match where, with params bound by the
        // JdbcDao.
        return getJdbcDao().count(entityClass, where, params);
    }
}
