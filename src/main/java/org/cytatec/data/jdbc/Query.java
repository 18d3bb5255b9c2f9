/*
 * Collects SQL text for the select, where, group by and order by clauses in four builders, each
 * with a parallel list of bound parameters, through chained calls that all return this. The where*
 * helpers build a "column op ?" fragment and pass it to appendWhere, which joins it to earlier
 * conditions with and, or or not according to a Logic. buildSql then assembles " select ... from
 * table where ... group by ... order by ..." and adds the select and where parameters to the
 * caller's list. merge and mergeWhere copy another Query's fragments and parameters into this one
 * through the same append methods.
 */
package org.cytatec.data.jdbc;

import java.util.ArrayList;
import java.util.List;

import org.cytatec.data.sql.item.Logic;
import org.cytatec.data.sql.item.OrderType;

public class Query {
    
    /**
     * Wildcard that whereLike adds to the bound value, not to the SQL text.
     */
    public static final String FIX_TAG = "%";
    
    /**
     * Clause text built so far; an empty builder means buildSql leaves that clause out, and an
     * empty select becomes "*".
     */
    StringBuilder selectSql = new StringBuilder();
    StringBuilder whereSql = new StringBuilder();
    StringBuilder orderSql = new StringBuilder();
    StringBuilder groupSql = new StringBuilder();
    
    
    
    /**
     * Values for each clause's ? placeholders, kept in the order the fragments were appended; raw
     * lists, so any object type is accepted.
     */
    List selectParams = new ArrayList();
    List whereParams = new ArrayList();
    List orderParams = new ArrayList();
    List groupParams = new ArrayList();
    

    public static Query create()
    {
        return new Query();
    }
    
    void test()
    {
        
    }
    
    /**
     * Prefix match: goes on with after set to true and before to false, so "abc" binds "abc%".
     */
    public Query whereLike(Logic logic, String columnName,Object value)
    {
        return whereLike(logic, columnName, value, true);
    }
    
    public Query whereLike(String columnName,Object value)
    {
        return whereLike(Logic.AND, columnName, value);
    }
    
    public Query whereLike(Logic logic, String columnName,Object value,boolean after)
    {
        return whereLike(logic, columnName, value, false, after);
    }
    
    public Query whereLike(String columnName,Object value,boolean after)
    {
        return whereLike(Logic.AND, columnName, value, after);
    }
    
    public Query whereLike(Logic logic, String columnName,Object value,boolean before,boolean after)
    {
        // A like with no wildcard on either side is refused rather than turned into an equality
        // test.
        if(!before && !after)
        {
            throw new IllegalArgumentException("befor and after value is both false.");
        }
        // The % wildcards go into the bound value, e.g. before and after bind "%value%".
        StringBuilder where = new StringBuilder();
        where.append(columnName);
        where.append(" like ? ");
        // The value is turned into text by concatenation, so a null value binds the text "null"
        // with any wildcards around it.
        return appendWhere(logic, where.toString(), (before ? FIX_TAG : "") + value + (after ? FIX_TAG : ""));
    }
    
    /**
     * String-valued form taking both wildcard flags, joined with Logic.AND.
     */
    public Query whereLike(String columnName,String value,boolean before, boolean after)
    {
        return whereLike(Logic.AND, columnName, value, before, after);
    }
    

    
    public Query whereIn(String columnName, Object... values)
    {
        return whereIn(Logic.AND, columnName, values);
    }
    

    
    /**
     * A null or empty array adds no condition and no parameter, since "col in ()" is not valid
     * SQL.
     */
    public Query whereIn(Logic logic, String columnName, Object... values)
    {
        if(values==null || values.length==0){
            return this;
        }
        StringBuilder where = new StringBuilder();
        where.append(columnName);
        where.append(" in (");
        StringBuilder in = new StringBuilder();
        // One placeholder per value: three values give "col in (?,?,?) ".
        for (Object value : values) {
            if(in.length()>0)
                in.append(",");
            in.append("?");
        }
        where.append(in.toString());
        where.append(") ");
        // The Object[] is passed straight as the varargs array, so each element becomes its own
        // parameter, in the same order as the placeholders.
        return appendWhere(logic, where.toString(), values);
    }
    
    public Query whereNotIn(String columnName, Object... values)
    {
        return whereNotIn(Logic.AND, columnName, values);
    }
    
    /**
     * Same rules as whereIn: nothing is added for a null or empty array, and one placeholder is
     * written per value.
     */
    public Query whereNotIn(Logic logic, String columnName, Object... values)
    {
        if(values==null || values.length==0){
            return this;
        }
        StringBuilder where = new StringBuilder();
        where.append(columnName);
        where.append(" not in (");
        StringBuilder in = new StringBuilder();
        for (Object value : values) {
            if(in.length()>0)
                in.append(",");
            in.append("?");
        }
        where.append(in.toString());
        where.append(") ");
        return appendWhere(logic, where.toString(), values);
    }
    
    
    /**
     * Joins "col = ?" to earlier conditions with the given logic and binds value as one parameter.
     */
    public Query whereEqual(Logic logic,String columnName,Object value)
    {
        StringBuilder where = new StringBuilder();
        where.append(columnName);
        where.append(" = ");
        where.append("?");
        return appendWhere(logic, where.toString(), value);
    }
    
    public Query whereEqual(String columnName,Object value)
    {
        
        return whereEqual(Logic.AND, columnName, value);
    }
    
    public <ENUM extends Enum> Query whereEqual(String columnName,ENUM value,boolean ordinal)
    {
        return whereEqual(Logic.AND, columnName, value, ordinal);
    }
    
    /**
     * value must not be null, because ordinal() or name() is called on it.
     */
    public <ENUM extends Enum> Query whereEqual(Logic logic,String columnName,ENUM value,boolean ordinal)
    {
        StringBuilder where = new StringBuilder();
        where.append(columnName);
        where.append(" = ");
        where.append("?");
        // ordinal true binds the constant's position as an Integer; otherwise it binds its name,
        // so the second constant of an enum binds 1 or its declared name.
        if(ordinal)
            return appendWhere(logic, where.toString(), value.ordinal());
        else
            return appendWhere(logic, where.toString(), value.name());
    }
    
    public Query whereNotEqual(Logic logic,String columnName,Object value)
    {
        StringBuilder where = new StringBuilder();
        where.append(columnName);
        where.append(" <> ?");
        return appendWhere(logic, where.toString(), value);
    }
    
    public Query whereNotEqual(String columnName,Object value)
    {
        return whereNotEqual(Logic.AND, columnName, value);
    }
    
    public <ENUM extends Enum> Query whereNotEqual(String columnName,ENUM value,boolean ordinal)
    {
        return whereNotEqual(Logic.AND, columnName, value, ordinal);
    }
    
    public <ENUM extends Enum> Query whereNotEqual(Logic logic,String columnName,ENUM value,boolean ordinal)
    {
        // The cast types the conditional as Object, so the Object overload of whereNotEqual is
        // chosen for either the Integer ordinal or the String name.
        return whereNotEqual(logic, columnName, ordinal ? (Object) value.ordinal() : value.name());
    }
    
    /**
     * Without the equal flag the comparison is inclusive, "<= ?".
     */
    public Query whereLessThan(Logic logic,String columnName,Object value)
    {
        return whereLessThan(logic, columnName, value, true);
    }
    
    public Query whereLessThan(String columnName,Object value)
    {
        return whereLessThan(Logic.AND, columnName, value);
    }
    
    public Query whereLessThan(String columnName,Object value,boolean equal)
    {
        return whereLessThan(Logic.AND, columnName, value, equal);
    }
    
    /**
     * equal picks "<= ?" over "< ?".
     */
    public Query whereLessThan(Logic logic,String columnName,Object value,boolean equal)
    {
        StringBuilder where = new StringBuilder();
        where.append(columnName);
        if(equal)
            where.append(" <= ?");
        else
            where.append(" < ?");
        return appendWhere(logic, where.toString(), value);
    }
    
    /**
     * Without the equal flag the comparison is inclusive, ">= ?".
     */
    public Query whereMoreThan(Logic logic,String columnName,Object value)
    {
        return whereMoreThan(logic, columnName, value, true);
    }
    
    public Query whereMoreThan(String columnName,Object value)
    {
        return whereMoreThan(Logic.AND, columnName, value);
    }
    
    public Query whereMoreThan(String columnName,Object value,boolean equal)
    {
        return whereMoreThan(Logic.AND, columnName, value, equal);
    }
    
    /**
     * equal picks ">= ?" over "> ?".
     */
    public Query whereMoreThan(Logic logic,String columnName,Object value,boolean equal)
    {
        StringBuilder where = new StringBuilder();
        where.append(columnName);
        if(equal)
            where.append(" >= ?");
        else
            where.append(" > ?");
        return appendWhere(logic, where.toString(), value);
    }
    
    /**
     * Both bounds are inclusive in this form.
     */
    public Query whereBetweenThan(Logic logic,String columnName,Object beginValue, Object endValue)
    {
        return whereBetweenThan(logic, columnName, beginValue, true, endValue, true);
    }
    
    public Query whereBetweenThan(String columnName,Object beginValue,boolean beginEqual, Object endValue,boolean endEqual)
    {
        return whereBetweenThan(Logic.AND, columnName, beginValue, beginEqual, endValue, endEqual);
    }
    
    /**
     * Writes two comparisons instead of SQL between so each bound can be open or closed: ("age",
     * 18, true, 65, false) gives "age >= ? and age < ?" with parameters 18 then 65.
     */
    public Query whereBetweenThan(Logic logic,String columnName,Object beginValue,boolean beginEqual, Object endValue,boolean endEqual)
    {
        StringBuilder where = new StringBuilder();
        where.append(columnName);
        if(beginEqual)
            where.append(" >= ?");
        else
            where.append(" > ?");
        where.append(" and ");
        where.append(columnName);
        if(endEqual)
            where.append(" <= ?");
        else
            where.append(" < ?");
        return appendWhere(logic, where.toString(), beginValue,endValue);
    }
    
    /**
     * Each column is added without an alias; a null array adds nothing.
     */
    public Query s(String... columnNames)
    {
        if(columnNames!=null)
        {
            for (String columnName : columnNames) {
                s(columnName, "");
            }
        }
        return this;
    }
    
    /**
     * 拼装select部分的sql
     * @param columnName
     * @param aliasName
     * @return 
     */
    public Query s(String columnName,String aliasName)
    {
        return s(columnName, aliasName, GroupMethod.DEFAULT);
    }
    
    /**
     * 拼装select部分的sql
     * @param columnName
     * @param aliasName
     * @param groupMethod
     * @return 
     */
    public Query s(String columnName,String aliasName,GroupMethod groupMethod)
    {
        StringBuilder sql = new StringBuilder();
        // ALL writes count( just as COUNT does; DEFAULT opens no function, so the column goes in
        // bare.
        switch(groupMethod)
        {
            case COUNT:
                sql.append("count(");
                break;
            case SUM:
                sql.append("sum(");
                break;
            case MIN:
                sql.append("min(");
                break;
            case MAX:
                sql.append("max(");
                break;
            case AVG:
                sql.append("avg(");
                break;
            case ALL:
                sql.append("count(");
                break;
            case DEFAULT:
                sql.append("");
                break;
            default :
                throw new IllegalArgumentException("group method not support.");
        }
        sql.append(columnName);
        // The closing parenthesis is written only when a function was opened: ("price", "total",
        // SUM) gives "sum(price) as total".
        if(groupMethod!=GroupMethod.DEFAULT)
            sql.append(")");
        // A null or empty alias leaves out the " as " part.
        if(aliasName!=null && !"".equals(aliasName))
        {
            sql.append(" as ");
            sql.append(aliasName);
        }
        return appendSelect(sql.toString());
    }
    
    
    /**
     * 拼装select部分的sql
     * @param select
     * @param params
     * @return 
     */
    public Query s(String select,List params)
    {
        
        // Raw select text whose own ? placeholders take the given parameters, which are added
        // after any select parameters already held.
        appendSelect(select, params);
        return this;
    }
    
    /**
     * 拼装group部分的sql
     * @param columnName
     * @return 
     */
    public Query g(String columnName)
    {
        
        // Group columns carry no parameters.
        return appendGroup(columnName, null);
    }
    
    /**
     * 拼装默认为order by部分的sql
     * @param columnName
     * @return 
     */
    public Query o(String columnName)
    {
        return o(columnName,OrderType.ASC);
    }
    
    /**
     * 拼装order by部分的sql
     * @param columnName
     * @param type
     * @return 
     */
    public Query o(String columnName,OrderType type)
    {
        StringBuilder sql = new StringBuilder();
        sql.append(columnName);
        // ASC and DESC append a keyword with spaces around it, giving "id ASC "; a type matching
        // neither case leaves the column without a direction.
        switch(type)
        {
            case ASC:
                sql.append(" ASC ");
                break;
            case DESC:
                sql.append(" DESC ");
                break;
        }
        return appendOrder(sql.toString(), null);
    }
    
    /**
     * 拼装select部分的sql
     * @param select
     * @return 
     */
    public Query appendSelect(String select)
    {
        return appendSelect(select, null);
    }
    
    /**
     * 拼装select部分的sql
     * @param select
     * @param params
     * @return 
     */
    public Query appendSelect(String select,List params)
    {
        // A comma goes in only when both the held text and the new text are non-empty, so
        // appending an empty fragment, as merge does for an empty clause, leaves no stray comma.
        if(selectSql.length()>0 && select.length()>0)
            selectSql.append(",");
        selectSql.append(select);
        if(params!=null)
            selectParams.addAll(params);
        return this;
    }
    
    /**
     * 拼装where部分的sql
     * @param where
     * @param params
     * @return 
     */
    public Query appendWhere(String where,List params)
    {
        // Logic.unknow matches none of the cases in appendWhere, so the fragment is appended with
        // no connector and must carry its own "and" or "or".
        return appendWhere(Logic.unknow, where, params);
    }
    
    /**
     * 拼装where部分的sql
     * @param logic
     * @param where
     * @param params
     * @return 
     */
    public Query appendWhere(Logic logic,String where,Object... params)
    {
        // Copies the varargs into a new list; a null array yields an empty list, so no parameters
        // are added.
        List list = new ArrayList();
        if(params!=null)
            for (Object param : params) {
                list.add(param);
            }
        return appendWhere(logic, where, list);
    }
    
    /**
     * 拼装where部分的sql
     * @param where
     * @param params
     * @return 
     */
    public Query appendWhere(String where,Object... params)
    {
        // No connector is added, as with the List form using Logic.unknow.
        return appendWhere(Logic.unknow, where, params);
    }
    
    /**
     * 拼装where部分的sql
     * @param logic
     * @param where
     * @param params
     * @return 
     */
    public Query appendWhere(Logic logic,String where,List params)
    {
        // A connector is written only for non-empty text, so merging a query with no where clause
        // adds no dangling "and".
        if(where.length()>0){
            switch(logic)
            {
                case AND:
                    // The first condition gets no connector, since there is nothing before it to
                    // join.
                    if(whereSql.length()>0)
                        whereSql.append(" and ");
                    break;
                case OR:
                    if(whereSql.length()>0)
                        whereSql.append(" or ");
                    break;
                case NOT:
                    // NOT negates the new condition, joined by " and " when whereSql already has
                    // text: "a = ?" then NOT "b = ?" gives "a = ? and not b = ?".
                    if(whereSql.length()>0)
                        whereSql.append(" and");
                    whereSql.append(" not ");
                    break;
            }
        }
        // The fragment is appended even for Logic.unknow, where no connector was written before
        // it.
        whereSql.append(where);
        // Parameters are added after those already held, matching the order of the placeholders in
        // whereSql.
        if(params!=null)
            whereParams.addAll(params);
        return this;
    }
    
    /**
     * 拼装order by部分的sql
     * @param order
     * @param params
     * @return 
     */
    public Query appendOrder(String order,List params)
    {
        // Same comma rule as appendSelect: no comma before the first entry or around an empty
        // fragment.
        if(orderSql.length()>0 && order.length()>0)
            orderSql.append(",");
        orderSql.append(order);
        if(params!=null)
            orderParams.addAll(params);
        return this;
    }
    
    /**
     * 拼装group部分的sql
     * @param group
     * @param params
     * @return 
     */
    public Query appendGroup(String group,List params)
    {
        // Same comma rule as appendSelect, applied to the group by columns.
        if(groupSql.length()>0 && group.length()>0)
            groupSql.append(",");
        groupSql.append(group);
        if(params!=null)
            groupParams.addAll(params);
        return this;
    }
    
    /**
     * 直接指定select部分的sql
     * @param select
     * @param params
     * @return 
     */
    public Query setSelect(String select,List params)
    {
        // Replaces the clause outright; a non-null params list is kept by reference, so later
        // appends add to the caller's list.
        selectSql = new StringBuilder(select);
        if(params==null)
            selectParams = new ArrayList();
        else
            selectParams = params;
        return this;
    }
    
    /**
     * 直接指定where部分的sql
     * @param where
     * @param params
     * @return 
     */
    public Query setWhere(String where,List params)
    {
        // Replaces the where text and its parameters; a non-null list is kept by reference and
        // grows with later appendWhere calls.
        whereSql = new StringBuilder(where);
        if(params==null)
            whereParams = new ArrayList();
        else
            whereParams = params;
        return this;
    }
    
    /**
     * 直接指定order部分的sql
     * @param order
     * @param params
     * @return 
     */
    public Query setOrder(String order,List params)
    {
        // Replaces the order text; a null params list is swapped for a new empty list.
        orderSql = new StringBuilder(order);
        if(params==null)
            orderParams = new ArrayList();
        else
            orderParams = params;
        return this;
    }
    
    /**
     * 直接指定group部分的sql
     * @param group
     * @param params
     * @return 
     */
    public Query setGroup(String group,List params)
    {
        // Replaces the group text; a non-null params list is kept by reference.
        groupSql = new StringBuilder(group);
        if(params==null)
            groupParams = new ArrayList();
        else
            groupParams = params;
        return this;
    }
    
    /**
     * 合并两个Query对象,逐个合并,for example 
     * <br>a.select => a.select+" , "+b.select
     * <br>a.where => a.where+" and "+b.where
     * <br>a.order => a.order+" , "+b.order
     * <br>a.group => a.group+" , "+b.group
     * @param query
     * @return 
     */
    public Query merge(Query query)
    {
        // Conditions from the other query are joined with and.
        return merge(query, Logic.AND);
    }
    
    /**
     * 合并两个Query对象,逐个合并,for example 
     * <br>a.select => a.select+" , "+b.select
     * <br>a.where => a.where+" "+(logic.name())+" "+b.where
     * <br>a.order => a.order+" , "+b.order
     * <br>a.group => a.group+" , "+b.group
     * @param query
     * @param logic
     * @return 
     */
    public Query merge(Query query,Logic logic)
    {
        // Each clause goes through its own append method, so the comma and connector rules hold
        // and empty clauses of the other query add no separators.
        appendSelect(query.selectSql.toString(), query.selectParams);
        // The other query's where text is joined as a single fragment, without parentheses around
        // it.
        appendWhere(logic,query.whereSql.toString(),query.whereParams);
        appendOrder(query.orderSql.toString(), query.orderParams);
        appendGroup(query.groupSql.toString(), query.groupParams);
        return this;
    }
    
    /**
     * 合并两个Query对象的where条件
     * <br>a.where => a.where+" "+(logic.name())+" "+b.where
     * @param query
     * @return 
     */
    public Query mergeWhere(Query query)
    {
        // Conditions from the other query are joined with and.
        return mergeWhere(query, Logic.AND);
    }
    
    /**
     * 合并两个Query对象的where条件
     * <br>a.where => a.where+" "+(logic.name())+" "+b.where
     * @param query
     * @param logic
     * @return 
     */
    public Query mergeWhere(Query query,Logic logic)
    {
        // Only the where text and its parameters are copied; select, order and group are left as
        // they are.
        appendWhere(logic, query.whereSql.toString(), query.whereParams);
        return this;
    }
    
    /**
     * 构建where相关语句
     * @param tablename
     * @param params
     * @return 
     */
    public String buildWhere(String tablename,List params)
    {
        // Returns the where text without the " where " keyword, followed by any order by clause;
        // tablename is not read, and params must be a non-null list whenever there is where text.
        StringBuffer sql = new StringBuffer();
        if(whereSql.length()>0){
            sql.append(whereSql.toString());
            params.addAll(whereParams);
        }
        if(orderSql.length()>0){
            sql.append(" order by "+orderSql.toString());
        }
        return sql.toString();
    }
    
    /**
     * Example: s("id"), whereEqual("name", "x") and o("id") on table "t" give " select id from t
     * where name = ? order by id ASC " and add "x" to params.
     */
    public String buildSql(String tablename,List params)
    {
        StringBuffer sql = new StringBuffer();
        sql.append(" select ");
        if(selectSql.length()==0)
            sql.append("*");
        else
        {
            sql.append(selectSql.toString());
            // Select parameters are added before where parameters, the same order their
            // placeholders have in the SQL; group and order parameters are not added.
            params.addAll(selectParams);
        }
        sql.append(" from "+tablename);
        if(whereSql.length()>0){
            sql.append(" where "+whereSql.toString());
            params.addAll(whereParams);
        }
        if(groupSql.length()>0){
            sql.append(" group by "+groupSql.toString());
        }
        if(orderSql.length()>0){
            sql.append(" order by "+orderSql.toString());
        }
        return sql.toString();
    }

    /**
     * Getters and setters hand out and take the live builders and lists, so changes made through
     * them show in later builds.
     */
    public StringBuilder getSelectSql() {
        return selectSql;
    }

    public void setSelectSql(StringBuilder selectSql) {
        this.selectSql = selectSql;
    }

    public StringBuilder getWhereSql() {
        return whereSql;
    }

    public void setWhereSql(StringBuilder whereSql) {
        this.whereSql = whereSql;
    }

    public StringBuilder getOrderSql() {
        return orderSql;
    }

    public void setOrderSql(StringBuilder orderSql) {
        this.orderSql = orderSql;
    }

    public StringBuilder getGroupSql() {
        return groupSql;
    }

    public void setGroupSql(StringBuilder groupSql) {
        this.groupSql = groupSql;
    }

    public List getSelectParams() {
        return selectParams;
    }

    public void setSelectParams(List selectParams) {
        this.selectParams = selectParams;
    }

    public List getWhereParams() {
        return whereParams;
    }

    public void setWhereParams(List whereParams) {
        this.whereParams = whereParams;
    }

    public List getOrderParams() {
        return orderParams;
    }

    public void setOrderParams(List orderParams) {
        this.orderParams = orderParams;
    }

    public List getGroupParams() {
        return groupParams;
    }

    public void setGroupParams(List groupParams) {
        this.groupParams = groupParams;
    }
}
