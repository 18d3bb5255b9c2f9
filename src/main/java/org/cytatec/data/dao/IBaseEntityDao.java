package org.cytatec.data.dao;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.persistence.MappedSuperclass;

import org.cytatec.data.jdbc.ITableJdbcDao;
import org.cytatec.data.jdbc.Query;
import org.cytatec.data.sql.EntityQuery;
import org.cytatec.data.sql.wrap.WhereWrap;
import org.cytatec.jorm.jdbc.EntityEventCallback;
import org.cytatec.page.Page;

/**
 * 数据访问器接口，包含了常用的数据库访问方法（增，删，改，查） <br>
 * 如有两个MODEL之间没有关联关系，请使用另外一个Dao进行维护（聚合根）
 *
 */
@MappedSuperclass
public interface IBaseEntityDao<MODEL> extends EntityEventCallback, Serializable {
    /**
     * 查询所有 model
     */
    List<MODEL> findAll();
    /**
     * 分页获取一个类型的all
     */
    Page<MODEL> findAll(int pageNumber, int pageSize);
    /**
     * 分页获取
     *
     * @param whereWrap
     * @param pageNumber
     * @param pageSize
     * @return
     */
    Page<MODEL> findPageModels(WhereWrap whereWrap, int pageNumber, int pageSize, boolean totalRecord);
    /**
     * 分页获取
     */
    Page<MODEL> findPageModels(EntityQuery entityQuery);
    /***
     * 获取model的分页查找器
     */
    Page<MODEL> pageModels(int pageNumber, int pageSize, boolean totalRecord, String where, Object... params);
    /**
     * Same paging as the where-string overload, with the conditions and their parameters taken
     * from a Query.
     */
    Page<MODEL> pageModels(int pageNumber, int pageSize, boolean totalRecord, Query query);

    /**
     * 查找model
     * <pre>
     * where not null  => where 1=1
     * </pre>
     */
    List<MODEL> findModels(WhereWrap whereWrap);
    /**
     * 查找model
     * <pre>
     * where not null  => where 1=1
     * </pre>
     */
    List<MODEL> findModels(EntityQuery entityQuery);
    /**
     * 查找model的特定列或列信息列表
     */
    <K> List<K> findColumns(Class<K> columnClass, WhereWrap whereWrap);
    /**
     * 查找model的特定列或列信息列表
     */
    <K> List<K> findColumns(Class<K> columnClass, EntityQuery entityQuery);
    /**
     * 查找model的特定列列表
     */
    <K> List<K> findColumns(Class<K> columnClass, String fieldName, String where, Object... params);

    /**
     * 分页查询 ID 列表
     *
     * @param kClass
     * @param pageNumber
     * @param pageSize
     * @param totalRecord
     *            是否加载总记录数
     * @param where
     * @param params
     * @return Page<K>
     */
    <K> Page<K> pageIds(Class<K> kClass, int pageNumber, int pageSize, boolean totalRecord, String where, Object... params);
    /***
     * 获取model的分页查找器
     */
    <K> Page<K> pageColumns(Class<K> kClass, int pageNumber, int pageSize, boolean totalRecord, String select, String where, Object... params);
    /***
     * 获取model的分页查找器
     */
    <K> Page<K> pageColumns(Class<K> kClass, WhereWrap whereWrap, int pageNumber, int pageSize, boolean totalRecord);
    /***
     * 获取model的分页查找器
     */
    <K> Page<K> pageColumns(Class<K> kClass, EntityQuery entityQuery);
    /**
     * get model
     * <p/>
     * where not null => where 1=1
     *
     */
    MODEL getModel(WhereWrap whereWrap);
    /**
     * get model
     * <p/>
     * where not null => where 1=1
     *
     */
    MODEL getModel(EntityQuery entityQuery);
    /**
     * 查找指定的models
     *
     * @param where
     * @param params
     * @return
     */
    List<MODEL> findModels(String where, Object... params);
    /**
     * Group Model 指定类字段，得到一个类字段的列表
     *
     * @param columnClass
     * @param fieldName
     * @param where
     * @param params
     * @param <T>
     * @param <E>
     * @return
     */
    <T, E> List<E> groupColumn(Class<E> columnClass, String fieldName, String where, Object... params);
    /**
     * Model 指定类字段，得到一个类字段的列表
     *
     * @param columnClass
     * @param fieldName
     * @param params
     * @param <T>
     * @return
     */
    <T> List<T> findColumn(Class<T> columnClass, String fieldName, String where, Object... params);
    /**
     * Describe : 分页获取Model的指定fieldName列 <br>
     * <pre>
     *
     *
     * @Param columnClass
     * @Param fieldName
     * @param where
     * @param pageSize
     * @Param pageNumber
     * @Param params
     * &#064;return Page<T>
     * </pre>
     */
    <T> Page<T> pageFindColumn(Class<T> columnClass, String fieldName, String where, int pageNumber, int pageSize, Object... params);
    /**
     * Describe : 分页获取Model的指定fieldName列 <br>
     *
     *
     * @param fieldName
     * @param pageSize
     * @param pageNumber
     * @param query
     * @return
     */
    <T> Page<T> pageFindColumn(Class<T> columnClass, String fieldName, int pageNumber, int pageSize, Query query);
    /**
     * 重建数据结构
     * @param entityClass
     */
    void rebuildSchema(Class... entityClass);

    /**
     * Returns the models matching whereWrap. queryForObject below is the single-object form.
     */
    List<MODEL> query(WhereWrap whereWrap);
    /**
     * 通过whereWrap从数据库中获取单个对象。
     */
    MODEL queryForObject(WhereWrap whereWrap);
    /**
     * 通过whereWrap从数据库中获取数据。
     */
    List<Map<String, Object>> queryForList(WhereWrap whereWrap);

    /**
     * The callback notified on entity events. This interface is itself an EntityEventCallback, so
     * the DAO can also receive them directly.
     */
    EntityEventCallback getEntityEventCallback();

    /**
     * Replaces the event callback used by this DAO.
     */
    void setEntityEventCallback(EntityEventCallback callback);
    /**
     * 获取 model 类
     */
    public Class<MODEL> getEntityClass();
    /**
     * 获取模型主键字段类
     *
     * @return
     */
    public Class getKeyClass();

    /**
     * The table-level accessor behind the DAO. EntityDao casts it to JdbcDao, so there it must
     * hold a JdbcDao.
     */
    ITableJdbcDao getTableJdbcDao();

    /**
     * Takes a complete SQL statement, not a where clause. Each row comes back as a map.
     */
    List<Map<String, Object>> queryForListMap(String sql);
}
