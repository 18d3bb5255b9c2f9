/*
 * Builds SQL for an entity class from its Table metadata plus a caller-supplied where fragment,
 * and runs it through the inherited Spring JdbcTemplate query methods. Rows become entities
 * through JPARowMapper, single values through SingleColumnRowMapper, and grouped aggregates
 * through TwoColumnRowMapper entries. Each full entity read by findAll, find, pageFind and
 * rollFind (and getModel, which calls find) is passed to invokeEvent with Event.PostLoad. The page
 * methods return a TailPage with a total from count, or a RollPage with no total. Instances share
 * the dialect pair, a lazily built exception translator and an optional external event callback.
 */
package org.cytatec.jorm.jdbc;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.MySQL5Dialect;
import org.cytatec.data.dialect.DialectFactory;
import org.cytatec.data.dialect.DialectType;
import org.cytatec.data.dialect.HSQLDialect;
import org.cytatec.exception.SmthDataAccessException;
import org.cytatec.exception.SmthExceptionDict;
import org.cytatec.page.CommonPage;
import org.cytatec.page.RollPage;
import org.cytatec.page.TailPage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.jdbc.support.SQLErrorCodeSQLExceptionTranslator;
import org.springframework.jdbc.support.SQLExceptionTranslator;
import org.springframework.jdbc.support.SQLStateSQLExceptionTranslator;

/**
 * JDBC DAO base whose methods take an entity class and look up its table with Table.getTable.
 * Where fragments are appended verbatim after " where ", so a condition must always be passed;
 * "1=1" matches every row, and a null where appends the text null.
 */
public class BaseJdbcDao extends JdbcTemplate {

    /**
     * Optional extra listener; when set, invokeEvent and batchInvokeEvent call it after the
     * table's own handlers.
     */
    protected EntityEventCallback entityEventCallback;

    protected Logger logger=LoggerFactory.getLogger(this.getClass());

    /**
     * Built on first use by getExceptionTranslator and kept for later calls.
     */
    protected SQLExceptionTranslator exceptionTranslator;
    protected DataSource dataSource;
    /**
     * Starts as MySQL5Dialect and is replaced by either setDialect(String) or
     * setDialect(DialectType).
     */
    protected Dialect hbdialect  = new MySQL5Dialect();
    /**
     * Starts as HSQLDialect; setDialect(String) and setDialect(org.cytatec.data.dialect.Dialect)
     * are the only ways to replace it.
     */
    protected org.cytatec.data.dialect.Dialect dialect = new HSQLDialect();
    /**
     * Hands the data source to JdbcTemplate and also keeps it in this class's own field, which
     * getDataSource returns.
     */
    public BaseJdbcDao(DataSource dataSource) {
        super(dataSource);
        this.dataSource = dataSource;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * The string argument is not read: the cytatec dialect comes from DialectFactory using the
     * data source cast to BasicDataSource, and the Hibernate dialect is then derived from it. Any
     * other DataSource type fails the cast with ClassCastException.
     */
    protected void setDialect(String dialect) {
        this.dialect = DialectFactory.getDialect((BasicDataSource) dataSource);
        this.hbdialect = DialectFactory.getHibernateDialect(this.dialect);
    }
    protected Dialect getHbdialect(){
        return hbdialect;
    }
    protected org.cytatec.data.dialect.Dialect getDialect() {
        return dialect;
    }

    /**
     * Replaces only the cytatec dialect; hbdialect keeps whatever value it already had.
     */
    protected void setDialect(org.cytatec.data.dialect.Dialect dialect) {
        this.dialect = dialect;
    }

    /**
     * Only the Hibernate dialect changes here; the cytatec dialect keeps its current value.
     */
    public void setDialect(DialectType dialect) {
        this.hbdialect = DialectType.getHibernateDialect(dialect);
    }
    /**
     * Runs the statement through JdbcTemplate.execute with no parameters and no result.
     */
    public void executeDDL(String sql){
        this.execute(sql);
    }

    /**
     * Returns the id value of every row, since the where fragment "1=1" matches all rows and no
     * parameters are bound.
     */
    public <T,E extends Serializable> List<E> findAllId(Class<T> entityClass) throws SmthDataAccessException{
        return findIds(entityClass,"1=1");
    }
    /**
     * The exclude flag passed to selectClause is true, so fieldNames is handed over with exclude
     * set; with no names the call gets an empty array. PostLoad is fired once per loaded entity,
     * in result order.
     */
    public  <T> List<T> findAll(Class<T> entityClass,String... fieldNames)
            throws SmthDataAccessException {
        Table<T> table = Table.getTable(entityClass);
        String sql = table.selectClause(true, fieldNames);
        List<T> target = query(sql, JPARowMapper.forClass(entityClass));
        for (T t : target) {
            invokeEvent(table,t, Event.PostLoad);
        }
        return target;
    }
    /**
     * Reads one page with no filter. The total passed to CommonPage comes from a separate count
     * over all rows, so it ignores paging and can differ from the page if rows change between the
     * two queries.
     */
    public <T> TailPage<T> pageFindAll(Class<T> entityClass,int pageNumber, int pageSize,String... fieldNames)
            throws SmthDataAccessException {
        Table<T> table = Table.getTable(entityClass);
        String sql = table.selectClause(true, fieldNames);
        sql = sql + SQLHelper.pagingClause(pageNumber, pageSize);
        List<T> target =  query(sql, JPARowMapper.forClass(entityClass));
        for (T t : target) {
            invokeEvent(table,t, Event.PostLoad);
        }
        int length = count(entityClass, "1=1");
        return new CommonPage<T>(pageNumber, pageSize,
                length, target );
    }
    /**
     * Same as pageFindAll but runs no count query, so a RollPage carries only the page number,
     * page size and rows.
     */
    public <T> RollPage<T> rollFindAll(Class<T> entityClass,int pageNumber, int pageSize,String... fieldNames) throws SmthDataAccessException {
        Table<T> table = Table.getTable(entityClass);
        String sql = table.selectClause(true, fieldNames);
        sql = sql + SQLHelper.pagingClause(pageNumber, pageSize);
        List<T> target = query(sql,JPARowMapper.forClass(entityClass));
        for (T t : target) {
            invokeEvent(table,t, Event.PostLoad);
        }
        return new RollPage<T>(pageNumber, pageSize,target);
    }
    /**
     * Builds "<distinct select> where <where> group by <column>", with the column name taken from
     * the field's Column metadata. Params are bound only when at least one is given; a null or
     * empty params array uses the query overload without arguments.
     */
    public <T,E> List<E> groupColumn(Class<T> entityClass,
                                              Class<E> columnClass,
                                              String fieldName,
                                              String where,Object... params
    )  throws SmthDataAccessException {
        Table<T> table = Table.getTable(entityClass);
        StringBuilder sql =new StringBuilder();
        sql.append(table.distinctSelectClause(fieldName));
        sql.append(" where ");sql.append(where);
        sql.append(" group by ");sql.append(table.getColumnByFieldName(fieldName).getColumnName());
        List<E> target;
        if(null!=params&&params.length!=0)
            target = query(sql.toString(), new SingleColumnRowMapper<E>(columnClass),params);
        else
            target =  query(sql.toString(), new SingleColumnRowMapper<E>(columnClass));
        return target;
    }
    /**
     * Each result row is read as two columns, the grouped value as columnClass and the count as
     * Integer, into one Map.Entry per group. For groups a and b with 3 and 5 rows the result would
     * be the entries a=3 and b=5.
     */
    public <T,E> List<Map.Entry<E,Integer>> groupCountColumn(Class<T> entityClass,
                                     Class<E> columnClass,
                                     String fieldName,String countFieldName  ,
                                     String where,Object... params)  throws SmthDataAccessException{
        Table<T> table = Table.getTable(entityClass);
        StringBuilder sql =new StringBuilder();
        sql.append(table.selectGroupCountClause(fieldName,countFieldName));
        sql.append(" where ");sql.append(where);
        sql.append(" group by ");sql.append(table.getColumnByFieldName(fieldName).getColumnName());
        List<Map.Entry<E,Integer>> target;
        if(null!=params&&params.length!=0)
            target = query(sql.toString(), new TwoColumnRowMapper<E,Integer>(columnClass, Integer.class),params);
        else
            target =  query(sql.toString(), new TwoColumnRowMapper<E,Integer>(columnClass, Integer.class));
        return target;
    }
    /**
     * Same query shape and mapping as groupCountColumn, but the second column comes from
     * selectGroupMaxClause; the aggregate is always read as Integer whatever the type of
     * maxFieldName.
     */
    public <T,E> List<Map.Entry<E,Integer>> groupMaxColumn(Class<T> entityClass,
                                             Class<E> columnClass,
                                             String fieldName,String maxFieldName  ,
                                             String where,Object... params) throws SmthDataAccessException {

        Table<T> table = Table.getTable(entityClass);
        StringBuilder sql =new StringBuilder();
        sql.append(table.selectGroupMaxClause(fieldName,maxFieldName));
        sql.append(" where ");sql.append(where);
        sql.append(" group by ");sql.append(table.getColumnByFieldName(fieldName).getColumnName());
        List<Map.Entry<E,Integer>> target;
        if(null!=params&&params.length!=0)
            target = query(sql.toString(), new TwoColumnRowMapper<E,Integer>(columnClass, Integer.class),params);
        else
            target =  query(sql.toString(), new TwoColumnRowMapper<E,Integer>(columnClass, Integer.class));
        return target;

    }
    /**
     * Same as groupMaxColumn except the second column comes from selectGroupMinClause, still read
     * as Integer.
     */
    public <T,E> List<Map.Entry<E,Integer>> groupMinColumn(Class<T> entityClass,
                                             Class<E> columnClass,
                                             String fieldName,String minFieldName  ,
                                             String where,Object... params) throws SmthDataAccessException {

        Table<T> table = Table.getTable(entityClass);
        StringBuilder sql =new StringBuilder();
        sql.append(table.selectGroupMinClause(fieldName,minFieldName));
        sql.append(" where ");sql.append(where);
        sql.append(" group by ");sql.append(table.getColumnByFieldName(fieldName).getColumnName());
        List<Map.Entry<E,Integer>> target;
        if(null!=params&&params.length!=0)
            target = query(sql.toString(), new TwoColumnRowMapper<E,Integer>(columnClass, Integer.class),params);
        else
            target =  query(sql.toString(), new TwoColumnRowMapper<E,Integer>(columnClass, Integer.class));
        return target;
    }
    /**
     * Same as groupMaxColumn except the second column comes from selectGroupSumClause; the sum is
     * read as Integer, so it must fit that type.
     */
    public <T,E> List<Map.Entry<E,Integer>> groupSumColumn(Class<T> entityClass,
                                             Class<E> columnClass,
                                             String fieldName,String sumFieldName  ,
                                             String where,Object... params) throws SmthDataAccessException {

        Table<T> table = Table.getTable(entityClass);
        StringBuilder sql =new StringBuilder();
        sql.append(table.selectGroupSumClause(fieldName,sumFieldName));
        sql.append(" where ");sql.append(where);
        sql.append(" group by ");sql.append(table.getColumnByFieldName(fieldName).getColumnName());
        List<Map.Entry<E,Integer>> target;
        if(null!=params&&params.length!=0)
            target = query(sql.toString(), new TwoColumnRowMapper<E,Integer>(columnClass, Integer.class),params);
        else
            target =  query(sql.toString(), new TwoColumnRowMapper<E,Integer>(columnClass, Integer.class));
        return target;
    }
    /**
     * Selects just the one field (exclude false), maps each row's single column to columnClass,
     * and fires no entity events.
     */
    public <T,E> List<E> findColumn(Class<T> entityClass,
                                  Class<E> columnClass,
                                  String fieldName,
                                  String where,Object... params)  throws SmthDataAccessException {
        Table<T> table = Table.getTable(entityClass);
        StringBuilder sql =new StringBuilder();
        sql.append(table.selectClause(false, fieldName));
        sql.append(" where ");sql.append(where);
        List<E> target;
        if(null!=params&&params.length!=0)
            target = query(sql.toString(), new SingleColumnRowMapper<E>(columnClass),params);
        else
            target =  query(sql.toString(), new SingleColumnRowMapper<E>(columnClass));
        return target;
    }
    /**
     * Uses distinctSelectClause instead of selectClause, so repeated values of the field come back
     * only once.
     */
    public <T,E> List<E> findDistinctColumn(Class<T> entityClass,
                                  Class<E> columnClass,
                                  String fieldName,
                                  String where,Object... params) throws SmthDataAccessException {
        Table<T> table = Table.getTable(entityClass);
        StringBuilder sql =new StringBuilder();
        sql.append(table.distinctSelectClause(fieldName));
        sql.append(" where ");sql.append(where);
        List<E> target;
        if(null!=params&&params.length!=0)
            target = query(sql.toString(), new SingleColumnRowMapper<E>(columnClass),params);
        else
            target =  query(sql.toString(), new SingleColumnRowMapper<E>(columnClass));
        return target; 
    }
    /**
     * The count runs before the paging clause is appended, with the same where and params, so
     * length is the total number of matching rows rather than the size of this page.
     */
    public <T,E> TailPage<E> pageFindColumn(Class<T> entityClass,
                                Class<E> columnClass,
                                String fieldName,
                                String where,
                                int pageNumber,
                                int pageSize,
                                Object... params)  throws SmthDataAccessException{
        Table<T> table = Table.getTable(entityClass);
        StringBuilder sql =new StringBuilder();
        sql.append(table.selectClause(false, fieldName));
        sql.append(" where ");sql.append(where);
        int length =count(entityClass, where, params);
        sql.append(SQLHelper.pagingClause(pageNumber, pageSize));
        List<E> target;
        if(null!=params&&params.length!=0)
            target = query(sql.toString(), new SingleColumnRowMapper<E>(columnClass),params);
        else
            target =  query(sql.toString(), new SingleColumnRowMapper<E>(columnClass));
        return new CommonPage<E>(pageNumber, pageSize,
                length, target);
    }
    /**
     * Same paged single-column read as pageFindColumn but with no count query, so the RollPage has
     * no total.
     */
    public <T,E> RollPage<E> rollFindColumn(Class<T> entityClass,
                                                  Class<E> columnClass,
                                                  String fieldName,
                                                  String where,
                                                  int pageNumber,
                                                  int pageSize,
                                                  Object... params)  throws SmthDataAccessException{
        Table<T> table = Table.getTable(entityClass);
        StringBuilder sql =new StringBuilder();
        sql.append(table.selectClause(false, fieldName));
        sql.append(" where ");sql.append(where);
        sql.append(SQLHelper.pagingClause(pageNumber, pageSize));
        List<E> target ;
        if(null!=params&&params.length!=0)
            target = query(sql.toString(), new SingleColumnRowMapper<E>(columnClass),params);
        else
            target =  query(sql.toString(), new SingleColumnRowMapper<E>(columnClass));
        return new RollPage<E>(pageNumber, pageSize,target);
    }
    /**
     * Returns the row count reported by JdbcTemplate.update. Params go straight to update even
     * when empty, and no PreRemove or other entity event fires for the deleted rows.
     */
    public <T> int delete(Class<T> entityClass,
                              String where,
                              Object... params)  throws SmthDataAccessException{
        StringBuilder sb = new StringBuilder();
        sb.append(Table.getTable(entityClass).deleteClause());
        sb.append(" where ");
        sb.append(where);
        return update(sb.toString(), params);
    }
    /**
     * Reads the id column through findColumn, with the id column's mapped Java type as the column
     * class. Table is used raw here, so the List<E> cast is unchecked and E must match that mapped
     * type.
     */
    public <T,E extends Serializable> List<E> findIds(Class<T> entityClass,
                                                        String where,Object... params) throws SmthDataAccessException  {
        Table table = Table.getTable(entityClass);
        return (List<E>) findColumn(entityClass, table.getIdColumn().getType().getMappingClazz(),
                table.getIdColumn().getFieldName(), where, params);
    }
    /**
     * exclude and fieldNames go to selectClause unchanged; every returned entity then gets
     * PostLoad before the list is returned.
     */
    public <T> List<T> find(Class<T> entityClass, boolean exclude, String[] fieldNames,
                            String where, Object... params) throws SmthDataAccessException  {
        Table<T> table = Table.getTable(entityClass);
        StringBuilder sql =new StringBuilder();
        sql.append(table.selectClause(exclude, fieldNames));
        sql.append(" where ");sql.append(where);
        List<T> target;
        if(null!=params&&params.length!=0)
            target = query(sql.toString(), JPARowMapper.forClass(entityClass),params);
        else
            target =  query(sql.toString(), JPARowMapper.forClass(entityClass));
        for (T t : target) {
            invokeEvent(table,t, Event.PostLoad);
        }
        return target;
    }
    /**
     * Counting first with the same where and params gives the page's total before the paging
     * clause is added to the row query; PostLoad fires only for the rows on this page.
     */
    public <T> TailPage<T> pageFind(Class<T> entityClass, boolean exclude, String[] fieldNames,
                                    String where, int pageNumber, int pageSize 
            ,  Object... params)  throws SmthDataAccessException{
        Table<T> table = Table.getTable(entityClass);
        StringBuilder sql =new StringBuilder();
        sql.append(table.selectClause(exclude, fieldNames));
        sql.append(" where ");sql.append(where);
        int length =count(entityClass, where, params);
        sql.append(SQLHelper.pagingClause(pageNumber, pageSize));
        List<T> target ;
        if(null!=params&&params.length!=0)
            target = query(sql.toString(),JPARowMapper.forClass(entityClass),params);
        else
            target =  query(sql.toString(),JPARowMapper.forClass(entityClass));
        for (T t : target) {
            invokeEvent(table,t, Event.PostLoad);
        }
        return new CommonPage<T>(pageNumber, pageSize,
                length, target);
    }

    /**
     * Same as pageFind without the count query.
     */
    public <T> RollPage<T> rollFind(Class<T> entityClass, boolean exclude, String[] fieldNames, String where
            , int pageNumber, int pageSize, Object... params) throws SmthDataAccessException{
        Table<T> table = Table.getTable(entityClass);
        StringBuilder sql =new StringBuilder();
        sql.append(table.selectClause(exclude, fieldNames));
        sql.append(" where ");
        sql.append(where);
        sql.append(SQLHelper.pagingClause(pageNumber, pageSize));
        List<T> target;
        if(null!=params&&params.length!=0)
            target = query(sql.toString(),JPARowMapper.forClass(entityClass),params);
        else
            target =  query(sql.toString(),JPARowMapper.forClass(entityClass));
        for (T t : target) {
            invokeEvent(table,t, Event.PostLoad);
        }
        return new RollPage<T>(pageNumber, pageSize,target);
    }
    /**
     * Shortcut that passes exclude true and a null field list to find.
     */
    public <T> List<T> find(Class<T> entityClass,
                            String where,Object... params) throws SmthDataAccessException {
        return find(entityClass, true,null,where, params);
    }

    public <T> TailPage<T> pageFind(Class<T> entityClass,
                                    String where, int pageNumber, int pageSize 
            ,Object... params) throws SmthDataAccessException {
        return pageFind(entityClass, true,null,where, pageNumber, pageSize,  params);
    }
    public <T> RollPage<T> rollFind(Class<T> entityClass,
                                    String where, int pageNumber, int pageSize, Object... params) throws SmthDataAccessException {
        return rollFind(entityClass, true,null,where, pageNumber, pageSize, params);
    }
  
    /**
     * Uses countClause for the select part; the value is returned as an int through
     * queryForObject, whose result is unboxed on return.
     */
    public <T> int count(Class<T> entityClass,
                         String where,Object... params) throws SmthDataAccessException {
        Table<T> table = Table.getTable(entityClass);
        StringBuilder sql = new StringBuilder();
        sql.append(table.countClause());
        sql.append(" where ");sql.append(where);
        if(null!=params&&params.length!=0)
            return queryForObject(sql.toString(),Integer.class,params);
        else
            return queryForObject(sql.toString(),Integer.class);
    }

    /**
     * Defaults checkNull to false, so a missing row yields null instead of an exception.
     */
    public <T> T getModel(Class<T> entityClass,  boolean exclude, String[] fieldNames, String where
            ,Object... params) throws SmthDataAccessException{
        return getModel(false,entityClass,exclude,fieldNames,where,params);
    }
    /**
     * Loads all matching rows through find, so every one of them gets PostLoad, and then returns
     * only the first. With no rows the result depends on checkNull: true throws
     * SmthDataAccessException(ModelNullException), false returns null.
     */
    public <T> T getModel(boolean checkNull,Class<T> entityClass,  boolean exclude, String[] fieldNames, String where
                        ,Object... params) throws SmthDataAccessException{
        List<T> list = find(entityClass,exclude,fieldNames,  where,params);
        if(null==list||list.size()==0)
            return ThrowDataAccessException(checkNull,entityClass, SmthExceptionDict.ModelNullException);
        else
            return list.get(0);
    }
    /**
     * Defaults checkNull to false.
     */
    public <T> T getModel(Class<T> entityClass,
                          String where,Object... params) throws SmthDataAccessException{
        return getModel(false,entityClass,where,params);
    }
    /**
     * Passes exclude true and a null field list, the same as find(entityClass, where, params).
     */
    public <T> T getModel(boolean checkNull,Class<T> entityClass,
                          String where,Object... params) throws SmthDataAccessException{
        return getModel(checkNull,entityClass, true, null, where, params);
    }
    /**
     * Defaults checkNull to false, so a missing value yields null.
     */
    public <T,E> E getColumn(Class<T> entityClass,
                          Class<E> columnClass,
                          String fieldName,String where,Object... params) throws SmthDataAccessException{
        return getColumn(false,entityClass,columnClass,fieldName,where,params);
    }
    /**
     * Fetches every matching value with findColumn and returns the first; an empty result is
     * handled by ThrowDataAccessException with ModelNullException.
     */
    public <T,E> E getColumn(boolean checkNull,Class<T> entityClass,
                          Class<E> columnClass,
                          String fieldName,String where,Object... params) throws SmthDataAccessException{
        List<E> list = findColumn(entityClass,columnClass,fieldName,where,params);
        if(null==list||list.size()==0)
            return ThrowDataAccessException(checkNull,columnClass,SmthExceptionDict.ModelNullException);
        else
            return list.get(0);
    }
    /**
     * synchronized so concurrent first calls create only one translator. With a data source it
     * uses SQLErrorCodeSQLExceptionTranslator, which maps vendor error codes for that database;
     * without one it uses SQLStateSQLExceptionTranslator, which works from SQL state codes alone.
     */
    public synchronized SQLExceptionTranslator getExceptionTranslator() {
        if (null == this.exceptionTranslator) {
            DataSource dataSource = getDataSource();
            if (dataSource != null) {
                this.exceptionTranslator = new SQLErrorCodeSQLExceptionTranslator(
                        dataSource);
            } else {
                this.exceptionTranslator = new SQLStateSQLExceptionTranslator();
            }
        }
        return this.exceptionTranslator;
    }

 
    /**
     * Fires the table's handler for each target one at a time, then hands the whole collection to
     * the external callback in a single batchInvokeEvent call. The callback is skipped when it is
     * unset or is this same object.
     */
    void batchInvokeEvent(Table table, Collection targets, Event event) {
        for (Object target : targets) {
            table.invokeEvent(target, event);
        }
        if(null!=entityEventCallback&&entityEventCallback!=this){
            entityEventCallback.batchInvokeEvent(targets,event);
        }
    }
    /**
     * The table's own handler always runs first; the external callback follows only when it is set
     * and is not this object, so a DAO registered as its own callback is not called again through
     * this path.
     */
    void invokeEvent(Table table, Object target, Event event) {
        table.invokeEvent(target, event);
        if(null!=entityEventCallback&&entityEventCallback!=this){
            entityEventCallback.invokeEvent(target,event);
        }
    }
    public EntityEventCallback getEntityEventCallback() {
        return entityEventCallback;
    }

    public void setEntityEventCallback(EntityEventCallback entityEventCallback) {
        this.entityEventCallback = entityEventCallback;
    }

    /**
     * Shared fallback for the single-result lookups: with checkNull true it throws
     * SmthDataAccessException carrying the given code; otherwise it returns null typed as T.
     * tClass only fixes the return type and is not otherwise read.
     */
    protected <T> T ThrowDataAccessException(boolean checkNull,Class<T> tClass,SmthExceptionDict smthExceptionCode){
        if(checkNull){
            throw new SmthDataAccessException(smthExceptionCode);
        }
        else
            return null;
    }
}
