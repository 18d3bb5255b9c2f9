package org.cytatec.data.dao;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.persistence.MappedSuperclass;

import org.cytatec.data.jdbc.JdbcDao;
import org.cytatec.data.jdbc.Query;
import org.cytatec.data.sql.item.OrderType;
import org.cytatec.domain.Identifier;
import org.cytatec.jorm.jdbc.EntityEventCallback;
import org.cytatec.page.Page;

/**
 * 数据访问器接口 根据主键保存、更新、删除、查找对象 <br>
 * 如有两个MODEL之间没有关联关系，请使用另外一个Dao进行维护（聚合根）
 *
 */
@MappedSuperclass
public interface IEntityDao<KEY extends Serializable, MODEL extends Identifier<KEY>> extends IBaseEntityDao<MODEL>, EntityEventCallback {
    /**
     * 保存 model
     */
    MODEL save(MODEL model);
    /**
     * Inserts the model as a new row. Work with the returned object rather than the argument:
     * EntityDao returns what the JDBC accessor gives back, and getByIdOrNew and setBeginKey both
     * carry on with that returned instance.
     */
    MODEL insert(MODEL model);
    /**
     * 按主键更新 model
     */
    int update(MODEL model);
    /**
     * 按主键和传入的查询条件更新 Model
     */
    int updateByIdAndWhere(MODEL model, String where, Object... params);
    /**
     * 按传入的查询条件更新 Model
     */
    int updateByWhere(MODEL model, String where, Object... params);
    /**
     * 删除 model
     */
    int delete(MODEL model);
    /**
     * 删除所有
     */
    int deleteAll();
    /**
     * 按主键删除 model
     */
    int deleteById(KEY id);
    /**
     * 重建数据结构
     */
    @Override
    void rebuildSchema(Class... entityClass);
    /**
     * 设置起始插入主键
     *
     * @param beginKey
     * @param isdelete 操作完主键表是否删除插入的记录
     * @param entityClasss
     * @param <K>
     */
    <K extends Serializable> void setBeginKey(K beginKey, boolean isdelete, Class... entityClasss);
    /**
     * 按主键获取 model
     */
    MODEL getById(KEY id);
    /**
     * 按主键获取没有则新建 model
     */
    MODEL getByIdOrNew(KEY id);
    /**
     * 按主键获取没有则新建 model
     */
    MODEL getByIdOrNew(KEY id, boolean setid);
    /**
     * 按主键获取没有则新建 model
     */
    MODEL getByIdOrNew(KEY id, boolean setid, boolean insert);
    /**
     * 按主键获取没有则创建 Model 对象
     * <pre>
     * 例如 customer = customerDao.getOrCreateById(customerId);
     * customer = customerDao.save(customer);
     * </pre>
     */
    MODEL getOrCreateById(KEY id);
    /**
     * 通过字段排序取第一个
     *
     * @return
     */
    MODEL getSortFirstOne(String fieldName, OrderType orderType);
    /**
     * 取第一个Model
     *
     * @return
     */
    MODEL getFirstModel();

    /**
     * 取最后一个Model
     *
     * @return
     */
    MODEL getLastModel();
    /**
     * 查找指定ids的models
     *
     * @param ids
     * @return
     */
    List<MODEL> findByIds(final List<? extends KEY> ids);

    /**
     * 查找指定ids的models，不存在的则新建
     *
     * @param ids
     * @return
     */
    List<MODEL> findByIdsOrNew(final List<? extends KEY> ids);
    /**
     * 删除指定的models
     *
     * @param entities
     * @return
     */
    int deleteAll(Collection<MODEL> entities);
    /**
     * 按条件删除 model
     *
     * @param where
     * @param params
     */
    int deleteModels(String where, Object... params);
    /**
     * 删除指定Ids
     *
     * @return
     */
    int deleteByIds(Collection<? extends KEY> ids);
    /**
     * 只查找 Ids
     *
     * @param kClass
     * @param where
     * @param params
     * @return
     */
    List<KEY> findIds(Class<KEY> kClass, String where, Object... params);
    /**
     * 只查找 Ids
     *
     * @param kClass
     * @param query
     * @return
     */
    List<KEY> findIds(Class<KEY> kClass, Query query);
    /**
     * 获取第一个model
     *
     * @param where
     * @param params
     * @return
     */
    public MODEL getModel(String where, Object... params);
    /**
     * 获取第一个model
     *
     * @param query
     * @return
     */
    public MODEL getModel(Query query);

    /**
     * 获取Column
     *
     * @param fieldName model field name; ex: id
     */
    @Override
    <C> List<C> findColumns(Class<C> columnClass, String fieldName, String where, Object... params);
    /**
     * 获取Column
     *
     * @param fieldName model field name; ex: id
     */
    <C> List<C> findColumns(Class<C> columnClass, String fieldName, Query query);
    /**
     * 分页查找model的指定列
     *
     * @Param kClass
     * @Param pageNumber
     * @Param pageSize
     * @Param totalRecord
     * @Param select
     * @Param query
     * @return Page<K>
     */
    <K> Page<K> pageColumns(Class<K> kClass, int pageNumber, int pageSize, boolean totalRecord, String select, Query query);
    /**
     * 根据条件获取总记录条目数
     *
     * @param where
     * @param params
     * @return
     */
    int count(String where, Object... params);
    /**
     * 根据条件获取总记录条目数
     *
     * @param query
     * @return
     */
    int count(Query query);

    /**
     * 获取jdbc访问器
     *
     * @return
     */
    public JdbcDao getJdbcDao();

    /**
     * 设置jdbc访问器
     *
     * @param jdbcDao
     */
    public void setJdbcDao(JdbcDao jdbcDao);

    /**
     * 获取模型主键字段类
     *
     * @return
     */
    @Override
    Class<KEY> getKeyClass();

    /**
     * Redeclares the IBaseEntityDao method. where is a SQL condition whose ? placeholders are
     * filled from params in order. getModel and getSortFirstOne build on it and take the first
     * element of the list.
     */
    @Override
    List<MODEL> findModels(String where, Object... params);

    /**
     * 查找 model 对象的列表
     *
     * @param query
     * @return
     */
    public List<MODEL> findModels(Query query);
    /**
     * 根据 Query 条件查询多个Map
     *
     * @param query
     * @return
     */
    public List<Map<String, Object>> findMaps(Query query);

    /**
     * 根据条件查询多个Map
     *
     * @param where
     * @param params
     * @return
     */
    public List<Map<String, Object>> findMaps(String where, Object... params);
    /**
     * 带select从句的模型列表查询
     *
     * @param select
     * @param where
     * @param params
     * @return
     */
    public List<Map<String, Object>> findMaps(String select, String where, Object... params);
    /**
     * 带select从句的模型列表查询
     *
     * @param select
     * @param query
     * @return
     */
    public List<Map<String, Object>> findMaps(String select, Query query);
    /**
     * 获取单个属性值
     *
     * @param where
     * @param params
     * @return
     */
    public <C> C getColumn(Class<C> cClass, String columnName, String where, Object... params);

    /**
     * 获取单个属性值
     *
     * @param cClass
     * @param columnName
     * @param query
     * @param <C>
     * @return
     */
    public <C> C getColumn(Class<C> cClass, String columnName, Query query);
    /**
     * 获取第一个map
     *
     * @param query
     * @return
     */
    public Map<String, Object> getMap(Query query);
    /**
     * 获取第一个map
     *
     * @param where
     * @param params
     * @return
     */
    public Map<String, Object> getMap(String where, Object... params);
    /**
     * 获取第一个map
     */
    public Map<String, Object> getMap(String select, String where, Object... params);
    /**
     * 获取第一个map
     *
     * @param query
     * @return
     */
    public Map<String, Object> getMap(String select, Query query);

    /**
     * 通过where条件查找Id
     *
     * @param where
     * @param params
     * @return
     */
    public KEY getId(String where, Object... params);
}
