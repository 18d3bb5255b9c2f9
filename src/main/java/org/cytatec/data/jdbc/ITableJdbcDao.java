package org.cytatec.data.jdbc;

import java.util.List;
import java.util.Map;

import javax.persistence.MappedSuperclass;

import org.cytatec.data.sql.EntityDelete;
import org.cytatec.data.sql.EntityQuery;
import org.cytatec.data.sql.EntityUpdate;
import org.cytatec.data.sql.wrap.IWhereWrap;
import org.cytatec.data.sql.wrap.InsertFieldWrap;
import org.cytatec.data.sql.wrap.InsertValueWrap;
import org.cytatec.data.sql.wrap.UpdateFieldWrap;
import org.cytatec.jorm.jdbc.EntityEventCallback;
import org.cytatec.page.Page;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * Table-level access in which the entity class passed in selects the table through its mapping.
 * Most queries come in overloads taking an IWhereWrap, an EntityQuery, or a raw select and where
 * string with positional parameters. queryAll loads every row into memory at once; the paged forms
 * take pageNumber and pageSize, and their count flag decides whether the total is counted.
 */
@MappedSuperclass
public interface ITableJdbcDao extends IBaseJdbcDao {



    /**
     * 根据wrap更新对象model 对象 与ID无关
     *
     * @param eClass         对象
     * @param updateFieldWrap 更新
     * @param whereWrap      条件
     * @return 影响行数
     */
    <T> int update(Class<T> eClass, UpdateFieldWrap updateFieldWrap, IWhereWrap whereWrap);

    /**
     * 使用Update对象更新
     */
    public <T> int update(Class<T> clazz, EntityUpdate entityUpdate);

    /**
     * 批量更新对象model 对象 与ID无关
     */
    public <T> int updateModel(T entity, UpdateFieldWrap updateFieldWrap, IWhereWrap whereWrap);

    /**
     * 根据字段和where条件更新字段
     */
    public <T> int updateField(T entity, UpdateFieldWrap updateFieldWrap, IWhereWrap whereWrap);


    /**
     * 根据条件删除记录
     *
     * @param whereWrap 条件
     */
    public <T> int delete(Class<T> eClass, IWhereWrap whereWrap);

    /**
     * 使用Delete对象删除
     */
    public <T> int delete(EntityDelete entityDelete);


    /**
     * 插入一条数据，并回写数据库生成的主键值
     */
    public <T> Number insertBackKey(Class<T> eClass, InsertFieldWrap insertFieldWrap, InsertValueWrap insertValueWrap);

    /**
     * 插入一条数据，不回写数据库生成的主键值
     */
    public <T> int insert(Class<T> eClass, InsertFieldWrap insertFieldWrap, InsertValueWrap insertValueWrap);

    /**
     * 插入一条数据，不回写数据库生成的主键值
     *
     * @param model  对象
     * @param values KV值
     */

    public <T> int insert(Class<T> model, Map<String, Object> values);

    /**
     * 查询全部数据,大数据量慎用，一次加载到内存中
     *
     * @param eClass 对象
     */
    public <T> List<T> queryAll(Class<T> eClass);

    /**
     * 分页查询全部数据
     *
     * @param eClass     对象
     * @param pageNumber
     * @param pageSize
     */
    <T> Page<T> queryAllForPage(Class<T> eClass, int pageNumber, int pageSize);


    /**
     * 根据wrap查询数据
     *
     * @param eClass    对象
     * @param whereWrap 条件
     */
    <T> List<T> query(Class<T> eClass, IWhereWrap whereWrap);

    /**
     * 使用Query对象查询
     *
     * @param eClass
     * @param entityQuery
     */
    <T> List<T> query(Class<T> eClass, EntityQuery entityQuery);


    /**
     * 根据条件查询数据
     *
     * @param eClass
     * @param select 查询字段
     * @param where  where条件
     * @param params 参数
     */
    <T> List<T> query(Class<T> eClass, String select, String where, Object... params);


    /**
     * 分页查询数据
     *
     * @param eClass     对象
     * @param whereWrap  条件
     * @param pageNumber
     * @param pageSize
     */
    <T> Page<T> queryPage(Class<T> eClass, IWhereWrap whereWrap, int pageNumber, int pageSize);


    /**
     * 分页查询数据
     *
     * @param eClass     对象
     * @param whereWrap  条件
     * @param pageNumber
     * @param pageSize
     * @param count      是否count
     */
    <T> Page<T> queryPage(Class<T> eClass, IWhereWrap whereWrap, int pageNumber, int pageSize, boolean count);


    /**
     * 分页查询数据
     *
     * @param eClass     对象
     * @param pageNumber
     * @param pageSize
     * @param  count 是否执行count
     */
    <T> Page<T> queryPage(Class<T> eClass, int pageNumber, int pageSize,boolean count,String select, String where, Object... params);

    /**
     * 使用Query对象分页查询
     *
     * @param eClass
     * @param entityQuery 条件
     */
    <T> Page<T> queryPage(Class<T> eClass, EntityQuery entityQuery);


    /**
     * These take SQL with Spring named parameters, bound from a Map keyed by parameter name or
     * from a SqlParameterSource.
     */
    Number queryForNumber(String sql, Map<String, ?> paramMap);

    Number queryForNumber(String sql, SqlParameterSource paramSource);

    /**
     * Same query as queryForNumber, returned as a primitive int.
     */
    int queryForInt(String sql, Map<String, ?> paramMap);

    int queryForInt(String sql, SqlParameterSource paramSource);

    /**
     * Same query as queryForNumber, returned as a primitive long.
     */
    long queryForLong(String sql, Map<String, ?> paramMap);

    long queryForLong(String sql, SqlParameterSource paramSource);


    /**
     * 条件查询唯一结果或NULL
     *
     * @param eClass
     * @param whereWrap
     */
    <T> T queryForObject(Class<T> eClass, IWhereWrap whereWrap);


    /**
     * 条件查询唯一结果或NULL
     *
     * @param eClass
     * @param entityQuery
     */
    <T> T queryForObject(Class<T> eClass, EntityQuery entityQuery);

    /**
     *
     * 条件查询唯一结果或NULL
     * @param sql
     * @param params
     * @param rowMapper
     */
    <T> T queryForObject(String sql, Map<String, ?> params, RowMapper<T> rowMapper);


    /**
     * 条件查询int结果
     *
     * @param eClass
     * @param whereWrap
     */
    <T> int queryForInt(Class<T> eClass, IWhereWrap whereWrap);

    /**
     * 条件查询int结果
     *
     * @param eClass
     * @param entityQuery
     */
    <T> int queryForInt(Class<T> eClass, EntityQuery entityQuery);


    /**
     * 条件查询返回MAP结果
     *
     * @param eClass
     * @param whereWrap
     */
    Map<String, Object> queryForMap(Class<?> eClass, IWhereWrap whereWrap);

    /**
     * where条件查询返回MAP结果
     *
     * @param eClass 对象
     * @param where  where条件
     * @param params
     */
    Map<String, Object> queryForMap(Class<?> eClass, String where, Object... params);


    /**
     * 使用Query方式查询
     */
    public Map<String, Object> queryForMap(Class<?> eClass, EntityQuery query);


    /**
     * 根据查询工具返回指定列的查询结果
     *
     * @param eClass      对象
     * @param columnClass 列类型
     * @param column      列名|字段|常量列
     * @param whereWrap
     * @return 返回指定列的查询结果
     */
    <C> List<C> queryColumn(Class<?> eClass, Class<C> columnClass, String column, IWhereWrap whereWrap);


    /**
     * @param eClass      对象
     * @param columnClass 列类型
     * @param column      列字段
     * @param where       where条件
     * @param params      参数
     */
    <C> List<C> queryColumn(Class<?> eClass, Class<C> columnClass, String column, String where, Object... params);


    /**
     * 使用Query方式查询
     */
    <T> List<T> queryColumn(Class<T> eClass, EntityQuery entityQuery);


    /**
     * @param eClass      对象
     * @param columnClass 列类型
     * @param column      列字段
     * @param whereWrap   where条件
     * @param pageNumber
     * @param pageSize
     */
    <T, C> Page<C> queryPageColumn(Class<T> eClass, Class<C> columnClass, String column, IWhereWrap whereWrap, int pageNumber, int pageSize);

    /**
     * @param eClass      对象
     * @param columnClass 列类型
     * @param column      列字段
     * @param whereWrap   where条件
     * @param pageNumber
     * @param pageSize
     * @param count       是否count
     */
    <T, C> Page<C> queryPageColumn(Class<T> eClass, Class<C> columnClass, String column, IWhereWrap whereWrap, int pageNumber, int pageSize, boolean count);

    /**
     * @param eClass      对象
     * @param columnClass
     * @param column      列字段
     * @param pageNumber
     * @param pageSize
     * @param count       是否count
     * @param where       where条件
     * @param params      参数
     */
    <T, C> Page<C> queryPageColumn(Class<T> eClass, Class<C> columnClass, String column, int pageNumber, int pageSize, boolean count, String where, Object... params);

    /**
     * 使用Query对象查询
     */
    public <C> Page<C> queryPageColumn(Class<C> columnClass, EntityQuery entityQuery);


    /**
     * 条件查询返回MAP结果集
     *
     * @param eClass
     * @param whereWrap
     */
    List<Map<String, Object>> queryForList(Class<?> eClass, IWhereWrap whereWrap);

    /**
     * 使用Query对象查询
     */
    List<Map<String, Object>> queryForList(Class<?> eClass, EntityQuery entityQuery);


    /**
     * 查询结果集
     */
    SqlRowSet queryForRowSet(Class<?> eClass, IWhereWrap whereWrap);

    /**
     * 使用Query对象查询
     */
    public SqlRowSet queryForRowSet(Class<?> eClass, EntityQuery entityQuery);


    /**
     * 添加或更新表单结构以及索引到数据库中
     */
    public void rebuildSchema(Class... clazzs);


    /**
     * 执行创建表
     */
    public <T> int doCreateTable(Class<T> eClass);

    /**
     * 执行删除表
     */
    public <T> int doDropTable(Class<T> eClass);


    /**
     * 执行清除表
     */
    public <T> int doTruncateTable(Class<T> eClass);


    /**
     * 执行创建索引
     */
    public <T> int doCreateIndexs(Class<T> eClass);

    /**
     * 执行删除索引
     */
    public <T> int doDropIndexs(Class<T> eClass);

    /**
     * 设置实体操作监听器
     */
    public void setEntityEventCallback(EntityEventCallback entityEventCallback);


}
