/*
 * Adds entity-level save, insert, update, delete and lookup on top of TableJdbcDao, turning each
 * call into field, value and where wraps. Table metadata comes from ObjectTableMeta by the
 * entity's runtime class, and the id column in it drives every by-id operation. Insert, update and
 * delete fire Pre and Post events around the inherited wrap-based calls; save picks update or
 * insert from isIdModified. Id lookups and multi-value queries build "in (?,?,...)" placeholder
 * lists bound in argument order.
 */
package org.cytatec.data.jdbc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.persistence.MappedSuperclass;
import javax.sql.DataSource;

import org.cytatec.data.dialect.Dialect;
import org.cytatec.data.schema.ObjectTableMeta;
import org.cytatec.data.sql.wrap.InsertFieldWrap;
import org.cytatec.data.sql.wrap.InsertValueWrap;
import org.cytatec.data.sql.wrap.UpdateFieldWrap;
import org.cytatec.data.sql.wrap.WhereWrap;
import org.cytatec.domain.Identifier;
import org.cytatec.exception.SmthDataAccessException;
import org.cytatec.exception.SmthException;
import org.cytatec.exception.SmthExceptionDict;
import org.cytatec.jorm.jdbc.Column;
import org.cytatec.jorm.jdbc.ColumnType;
import org.cytatec.jorm.jdbc.Event;
import org.cytatec.jorm.jdbc.JPARowMapper;
import org.cytatec.page.CommonPage;
import org.cytatec.page.Page;
import org.cytatec.util.ObjectUtils;
import org.springframework.jdbc.core.namedparam.EmptySqlParameterSource;

@MappedSuperclass
public class JdbcDao extends TableJdbcDao implements IJdbcDao {

    /**
     * Package-private constructor that takes a Dialect object directly, where the public ones take
     * none or a dialect string.
     */
    JdbcDao(DataSource dataSource, Dialect dialect) {
        super(dataSource, dialect);
    }


    public JdbcDao(DataSource dataSource) {
        super(dataSource);
    }

    public JdbcDao(SmthDataSource dataSource) {
        super(dataSource);
    }

    public JdbcDao(DataSource dataSource, String dialectString) {
        super(dataSource, dialectString);
    }


    /**
     * 保存对象.
     *
     * @param model
     * @throws org.cytatec.exception.SmthDataAccessException
     */
    @Override
    public <T extends Identifier> T save(T model) throws SmthDataAccessException {
        // An id marked as modified means the row exists and is updated by id; otherwise the model
        // is inserted. The model is returned either way, with no check of the row count.
        if (model.isIdModified()) {
            updateModelById(model);
        } else {
            insert(model);
        }
        return model;
    }


    @Override
    public <T extends Identifier> T insert(T model) {
        if (model == null) {
            throw new SmthException("model is null");
        }
        ObjectTableMeta<? extends Identifier> table = ObjectTableMeta.getTable(model.getClass());

        // PreInsert fires before any column value is read, so changes a listener makes to the
        // model are written.
        table.invokeEvent(model, Event.PreInsert);

        InsertFieldWrap insertFieldWrap = new InsertFieldWrap();
        InsertValueWrap insertValueWrap = new InsertValueWrap();
        boolean isAuto = false;
        for (Column column : table.getColumns()) {
            // The auto-increment id column is left out only while the model's id is unmodified; a
            // set id is inserted explicitly and no key is read back.
            if (column.isIdentifier() && column.isIdAutoIncrease() && !model.isIdModified()) {
                isAuto = true;
                continue;
            }
            // Reads the column's value from the model by its field name.
            Object value = new BeanPropertySqlParameterSourceEx(model).getValue(column.getFieldName());
            // Null values are left out of both wraps, so those columns get whatever the database
            // assigns.
            if (value == null) {
                continue;
            }

            insertFieldWrap.f(column.getColumnName());
            insertValueWrap.v(column.getColumnName(), value);
        }
        if (isAuto) {
            Number num = insertBackKey(model.getClass(), insertFieldWrap, insertValueWrap);
            if (num != null) {
                // The generated key is narrowed to the id column's type, so a Long id gets
                // num.longValue(). Any other id type throws after the row has been written.
                if (table.getIdColumn().getType() == ColumnType.Int) {
                    model.setIdentifier(num.intValue());
                } else if (table.getIdColumn().getType() == ColumnType.Long) {
                    model.setIdentifier(num.longValue());
                } else {
                    throw new IllegalArgumentException("GeneratedKeyHolder is support int or long");
                }
            }
        } else {
            // Fewer than one affected row returns null, and PostInsert is not fired.
            int r = insert(model.getClass(), insertFieldWrap, insertValueWrap);
            if (r < 1)
                return null;
        }

        table.invokeEvent(model, Event.PostInsert);
        return model;
    }

    /**
     * @param entity
     * @param ommitFieldNames
     */
    @Override
    public <T> int updateModelById(T entity, String... ommitFieldNames) {
        // Passes exclude=true, so the named fields are left out of the update.
        return updateModelById(entity, true, ommitFieldNames);
    }

    /**
     * @param entity
     * @param exclude
     * @param fieldNames
     */
    @Override
    public <T> int updateModelById(T entity, boolean exclude, String... fieldNames) {
        ObjectTableMeta<? extends Object> table = ObjectTableMeta.getTable(entity.getClass());
        WhereWrap whereWrap = new WhereWrap();
        // The id value comes from the entity and is matched through the id column's field name.
        Object idVal = table.getFieldValue(table.getIdColumn().getFieldName(), entity);

        whereWrap.wEqual(table.getIdColumn().getFieldName(), idVal);
        return updateModel(entity, whereWrap, exclude, fieldNames);
    }

    /**
     * Appends the id check to the caller's where clause. For example, "status=?" with params (1)
     * becomes "status=? and  id=? " bound as [1, idVal], with the id's column name used. An empty
     * or null where leaves the id check alone.
     */
    public <T> int updateModelByIdAndWhere(T entity, String where, Object... params) {
        ObjectTableMeta<? extends Object> table = ObjectTableMeta.getTable(entity.getClass());
        WhereWrap whereWrap = new WhereWrap();
        Object idVal = table.getFieldValue(table.getIdColumn().getFieldName(), entity);
        if (where != null && where.length() > 0) {
            where += " and ";
        } else {
            where = "";
        }
        where += " " + table.getIdColumn().getColumnName() + "=? ";
        List<Object> ps = new ArrayList<>();
        if (params != null) {
            for (Object param : params) {
                ps.add(param);
            }
        }
        ps.add(idVal);
        return updateModelByWhere(entity, where, ps.toArray());
    }


    public <T> int updateModelByWhere(T entity, String where, Object... params) {
        WhereWrap whereWrap = new WhereWrap();
        // Uses the raw where string with its params, and an empty field-name list with
        // exclude=true.
        whereWrap.placeholderW(where, params);
        String[] fieldNames = new String[0];
        return updateModel(entity, whereWrap, true, fieldNames);
    }


    /**
     * @param entity
     * @param whereWrap
     * @param exclude
     * @param fieldNames
     */
    @Override
    public <T> int updateModel(T entity, WhereWrap whereWrap, boolean exclude, String... fieldNames) {
        ObjectTableMeta<? extends Object> table = ObjectTableMeta.getTable(entity.getClass());
        List<Column> columns = table.selectColumns(true, exclude, fieldNames);
        UpdateFieldWrap updateFieldWrap = new UpdateFieldWrap();

        // PreUpdate fires before the values are read, so listener changes reach the update.
        invokeEvent(table, entity, Event.PreUpdate);
        for (Column column : columns) {
            Object val = table.getFieldValue(column, entity);
            // Null means unchanged here, so this path can never set a column to NULL.
            if (val == null) {//未更改
                continue;
            }

            updateFieldWrap.u(column.getFieldName(), val);
        }
        // PostUpdate fires after the update whatever the row count, including zero.
        int update = updateModel(entity, updateFieldWrap, whereWrap);
        invokeEvent(table, entity, Event.PostUpdate);

        return update;
    }

    /**
     * 刪除預設的表數據 id=? 语句为准
     *
     * @param eClass
     * @param id
     * @return
     */
    @Override
    public int deleteById(Class eClass, Serializable id) {
        ObjectTableMeta table = ObjectTableMeta.getTable(eClass);
        WhereWrap whereWrap = new WhereWrap();
        // Matches on the id column's column name, while getById and deleteByIds use its field
        // name.
        whereWrap.placeholderW(table.getIdColumn().getColumnName() + "=?", id);
        return delete(eClass, whereWrap);
    }

    /**
     * 刪除預設的表數據
     *
     * @param eClass
     * @return
     */
    public int deleteAll(Class eClass) {
        WhereWrap whereWrap = new WhereWrap();
        // "1=?" bound to 1 holds for every row, so the whole table is deleted.
        whereWrap.placeholderW("1=?", 1);
        return delete(eClass, whereWrap);
    }

    /**
     * 刪除預設的表數據
     *
     * @param eClass
     * @param ids    id集合
     * @return
     */
    @Override
    public <K extends Serializable, T extends Identifier<K>> int deleteByIds(Class<T> eClass, Collection<K> ids) {
        ObjectTableMeta table = ObjectTableMeta.getTable(eClass);
        WhereWrap whereWrap = new WhereWrap();
        // One delete with an IN condition on the id field covers all the given ids.
        whereWrap.wIn(table.getIdColumn().getFieldName(), ids);
        return delete(eClass, whereWrap);
    }

    /**
     * 按实体的id删除集合中的所有实体
     *
     * @param entitys
     * @return
     */
    @Override
    public <K extends Serializable> int deleteAll(Collection entitys) {
        // Null or empty input returns 0 without running SQL. The table comes from the first
        // element's class, and every element is read as that class.
        if (entitys == null || entitys.size() == 0)
            return 0;
        Class tClass = null;
        Iterator iterator = entitys.iterator();
        if (iterator.hasNext()) {
            Object entity = iterator.next();
            tClass = entity.getClass();
        }
        ObjectTableMeta table = ObjectTableMeta.getTable(tClass);

        // Collects each entity's id through the id field name, then deletes them in one call.
        List<K> ids = ObjectUtils.getFields(entitys, table.getIdColumn().getFieldName());
        return deleteByIds(tClass, ids);
    }

    /**
     * 刪除預設的表數據
     *
     * @param entity 实体
     * @return
     */
    @Override
    public <T extends Identifier> int delete(T entity) {
        ObjectTableMeta<? extends Object> table = ObjectTableMeta.getTable(entity.getClass());

        // PreDelete and PostDelete wrap the delete; PostDelete fires even if no row matched.
        invokeEvent(table, entity, Event.PreDelete);
        int update = deleteById(entity.getClass(), entity.getIdentifier());
        invokeEvent(table, entity, Event.PostDelete);

        return update;
    }


    public <K, T> List<T> queryByIds(Class<T> entityClass, List<K> ids) {
        ObjectTableMeta<T> table = ObjectTableMeta.getTable(entityClass);
        // Reuses queryByColumns on the id field, so an empty list gives an empty result with no
        // query run.
        return this.queryByColumns(entityClass, table.getIdColumn().getFieldName(), ids.toArray());
    }

    /**
     * 根据id获取，不存在时创建并插入
     *
     * @param id 对象id
     * @return
     */
    @Override
    public <K extends Serializable, T extends Identifier<K>> T getOrCreateById(Class<T> entityClass, K id) {
        // A new instance is created only when no row matches; insert can still return null if no
        // row is written.
        T t = getById(entityClass, id);
        if (t == null) {
            // newInstance needs an accessible no-arg constructor; any failure here, including a
            // failed insert, is logged and thrown on with its cause.
            try {
                t = entityClass.newInstance();
                t.setIdentifier(id);
                t = insert(t);
            } catch (Exception e) {
                logger.error("getOrCreateById", e);
                throw new SmthDataAccessException(SmthExceptionDict.CreateEntityInstanceException, e);
            }
        }
        return t;
    }

    @Override
    public <T> List<T> query(String sql, Class<T> tClass) {
        // Runs the SQL with no parameters and maps each row to tClass through JPARowMapper.
        return jdbcTemplate.query(sql, EmptySqlParameterSource.INSTANCE, new JPARowMapper(tClass));
    }

    /**
     * 根据id获取
     *
     * @param id 对象id
     * @return
     */
    @Override
    public <K extends Serializable, T extends Identifier> T getById(Class<T> mClass, K id) {
        ObjectTableMeta table = ObjectTableMeta.getTable(mClass);
        WhereWrap whereWrap = new WhereWrap();
        // The interface documents that this returns one result or null.
        whereWrap.placeholderW(table.getIdColumn().getFieldName() + "=?", id);
        return queryForObject(mClass, whereWrap);
    }

    /**
     * 根据column查找
     *
     * @param fieldName 列
     * @return
     */
    @Override
    public <T> List<T> queryByColumns(Class<T> entityClass, String fieldName, Object... columnValues) {
        // One placeholder per value: three values give "fieldName in (?,?,?)", bound in the same
        // order. No values match no rows, with no SQL run.
        if (columnValues.length == 0) {
            return new ArrayList<T>();
        }
        StringBuilder where = new StringBuilder();
        for (Object columnValue : columnValues) {
            if (where.length() > 0) {
                where.append(",");
            }
            where.append("?");
        }
        where.insert(0, fieldName + " in (");
        where.append(")");
        // Selects all columns.
        return query(entityClass, "*", where.toString(), columnValues);
    }

    /**
     * 根据column查找
     *
     * @param fieldName 列
     * @return
     */
    @Override
    public <T> Page<T> queryPageByColumns(Class<T> entityClass, int pageNumber, int pageSize, String fieldName, Object... columnValues) {
        // Paged form of queryByColumns with counting on. With no values it returns a page with
        // total 0 and an empty list, for example page 2 of size 10, without touching the database.
        if (columnValues.length == 0) {
            return new CommonPage<T>(pageNumber, pageSize, 0, new ArrayList<T>());
        }
        StringBuilder where = new StringBuilder();
        for (Object columnValue : columnValues) {
            if (where.length() > 0) {
                where.append(",");
            }
            where.append("?");
        }
        where.insert(0, fieldName + " in (");
        where.append(")");
        return queryPage(entityClass, pageNumber, pageSize, true, "*", where.toString(), columnValues);
    }
}
