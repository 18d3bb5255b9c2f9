/*
 * Builds a WHERE condition as an ordered list of (Logic, item) pairs. The w overloads and the wXxx
 * helpers append to the list, and getSql, getPlaceholderSql and getNameParamSql render it,
 * wrapping nested WhereWraps in parentheses and setting this wrap's dialect on each item first.
 * Apart from the list, placeholderW and nameParameterW send raw text to two inner wraps and switch
 * sqlQueryType. When the type is Placeholder or NameParam, the matching render method returns that
 * inner wrap's text alone and ignores the list. The last such call decides the type, while getSql
 * always renders the list.
 */
package org.cytatec.data.sql.wrap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.cytatec.common.KeyValue;
import org.cytatec.data.sql.SqlQueryType;
import org.cytatec.data.sql.item.IWhereItem;
import org.cytatec.data.sql.item.Logic;
import org.cytatec.data.sql.item.where.BetweenThanWhereItem;
import org.cytatec.data.sql.item.where.EqualWhereItem;
import org.cytatec.data.sql.item.where.IdWhereItem;
import org.cytatec.data.sql.item.where.InWhereItem;
import org.cytatec.data.sql.item.where.LessThanWhereItem;
import org.cytatec.data.sql.item.where.LikeWhereItem;
import org.cytatec.data.sql.item.where.MoreThanWhereItem;
import org.cytatec.data.sql.item.where.NotEqualWhereItem;

public class WhereWrap extends AbstractSqlItemWrap implements IWhereItem,IWhereWrap{
    /**
     * Kept in insertion order, which is the order conditions appear in every render.
     */
    LinkedList<KeyValue<Logic,IWhereItem>> items;
    /**
     * These receive only text given through nameParameterW and placeholderW; both start empty from
     * the constructor.
     */
    NameParameterWhereWrap nameParameterWhereWrap;
    PlaceholderParameterWhereWrap  placeholderParameterWhereWrap;
    /**
     * Starts as SQL, so both parameterized render methods walk the list until placeholderW or
     * nameParameterW switches it.
     */
    protected SqlQueryType sqlQueryType = SqlQueryType.SQL;
    public WhereWrap(){
        items = new LinkedList<KeyValue<Logic,IWhereItem>>();
        nameParameterWhereWrap = new NameParameterWhereWrap();
        placeholderParameterWhereWrap = new PlaceholderParameterWhereWrap();
    }
    /**
     * Looks only at the list, so a wrap filled solely through placeholderW or nameParameterW still
     * reports empty.
     */
    public boolean isEmpt() {
        return items.size() == 0;
    }

    public SqlQueryType getSqlQueryType(){
        return  sqlQueryType;
    }
    public void setSqlQueryType(SqlQueryType sqlQueryType) {
        this.sqlQueryType = sqlQueryType;
    }
    /**
     * Overloads without a Logic argument join with AND. A nested wrap is added as one item, and
     * its text is rendered in parentheses.
     */
    public WhereWrap w(WhereWrap wrap){
        return w(Logic.AND,wrap);
    }
    public WhereWrap w(IWhereItem item){
        return w(Logic.AND,item);
    }
    /**
     * The nested wrap is stored by reference, so conditions added to it later still appear when
     * this wrap renders.
     */
    public WhereWrap w(Logic logic,WhereWrap wrap){
        items.add(new KeyValue<Logic, IWhereItem>(logic,wrap));
        return this;
    }

    public WhereWrap w(Logic logic,IWhereItem item){
        items.add(new KeyValue(logic,item));
        return this;
    }
    /**
     * Copies the arguments into a list in order. A single List argument binds to the List overload
     * instead of becoming one parameter.
     */
    public WhereWrap placeholderW(String where, Object ... params){
        LinkedList sqlParas = new LinkedList();
        for(Object param : params){
            sqlParas.add(param);
        }
        return placeholderW(where,sqlParas);
    }
    public WhereWrap placeholderW(String where, List sqlParas){
        // Switches the type even if the list holds items; from then on getPlaceholderSql renders
        // only the inner wrap, and every call goes to that same inner wrap.
        sqlQueryType = SqlQueryType.Placeholder;
        placeholderParameterWhereWrap.w(where,sqlParas);
        return this;
    }
    public WhereWrap nameParameterW(String where, Map sqlParas){
        sqlQueryType = SqlQueryType.NameParam;
        nameParameterWhereWrap.w(where,sqlParas);
        return this;
    }
    /**
     * Empties only the list; sqlQueryType and the two inner wraps keep their content.
     */
    public void clear(){
        items.clear();
    }
    /**
     * Always renders items, whatever sqlQueryType is. The Logic of the first item is never
     * written, and NOT joins as AND NOT. For example, (AND a=1) then (OR b=2) gives "a=1 OR b=2".
     */
    public String getSql(){
        StringBuilder sql = new StringBuilder();
        for (KeyValue<Logic, IWhereItem> item : items) {
            IWhereItem whereItem = item.getValue();
            // The dialect is set at render time, so items added before this wrap's dialect changed
            // still render with the current one.
            whereItem.setDialect(dialect);
            String itemSql = whereItem.getSql();
            // An empty nested wrap renders as nothing at all, not as "()".
            if(whereItem instanceof WhereWrap && itemSql.length() > 0){
                itemSql = "(" + itemSql + ")";
            }
            // The joiner depends on the text built so far and on the item's own text, so an item
            // that renders empty adds no connector.
            if(sql.length() > 0 && itemSql.length() > 0){
                Logic logic = item.getKey();
                sql.append(logic == Logic.NOT ? " AND " : " ").append(logic.name()).append(" ");
            }
            sql.append(itemSql);
        }
        return sql.toString();
    }
    public String getPlaceholderSql(List sqlParas){
        StringBuilder sql = new StringBuilder();
        // For example, after wEqual and then placeholderW, this returns only the inner wrap's text
        // and leaves out the equality condition that getSql still shows.
        if(sqlQueryType == SqlQueryType.Placeholder){
            sql.append(placeholderParameterWhereWrap.getPlaceholderSql(sqlParas));
        }else {
            // The same sqlParas is handed to each item in list order, so whatever items add to it
            // follows the order of their text.
            for (KeyValue<Logic, IWhereItem> item : items) {
                IWhereItem whereItem = item.getValue();
                whereItem.setDialect(dialect);
                String itemSql = whereItem.getPlaceholderSql(sqlParas);
                if(whereItem instanceof WhereWrap && itemSql.length() > 0){
                    itemSql = "(" + itemSql + ")";
                }
                if(sql.length() > 0 && itemSql.length() > 0){
                    Logic logic = item.getKey();
                    sql.append(logic == Logic.NOT ? " AND " : " ").append(logic.name()).append(" ");
                }
                sql.append(itemSql);
            }
        }
        return sql.toString();
    }
    public String getNameParamSql(Map sqlParas){
        StringBuilder sql = new StringBuilder();
        // Same split as getPlaceholderSql, for named parameters; here sqlParas is one map shared
        // by every item.
        if(sqlQueryType == SqlQueryType.NameParam){
            sql.append(nameParameterWhereWrap.getNameParamSql(sqlParas));
        }else {
            for (KeyValue<Logic, IWhereItem> item : items) {
                IWhereItem whereItem = item.getValue();
                whereItem.setDialect(dialect);
                String itemSql = whereItem.getNameParamSql(sqlParas);
                if(whereItem instanceof WhereWrap && itemSql.length() > 0){
                    itemSql = "(" + itemSql + ")";
                }
                if(sql.length() > 0 && itemSql.length() > 0){
                    Logic logic = item.getKey();
                    sql.append(logic == Logic.NOT ? " AND " : " ").append(logic.name()).append(" ");
                }
                sql.append(itemSql);
            }
        }
        return sql.toString();
    }

    /**
     * Returns the live list, so edits made through it change what later renders.
     */
    public LinkedList<KeyValue<Logic, IWhereItem>> getItems() {
        return items;
    }

    /**
     * Replaces the list outright; a null list would make isEmpt and every render method throw.
     */
    public void setItems(LinkedList<KeyValue<Logic, IWhereItem>> items) {
        this.items = items;
    }

    /**
     * Always joins with AND.
     */
    public WhereWrap wId(Object value){
        return w(Logic.AND,new IdWhereItem(value));
    }

    /**
     * Forms without a Logic argument use AND; nullValueException and values pass to InWhereItem
     * unchanged.
     */
    public WhereWrap wIn(Logic logic, String columnName, Object ... values){
        return w(logic,new InWhereItem(columnName,values));
    }
    public WhereWrap wIn(Logic logic, String columnName, boolean nullValueException, Object ... values){
        return w(logic,new InWhereItem(columnName,nullValueException,values));
    }
    public WhereWrap wIn(String columnName, Object... values){
        return w(Logic.AND,new InWhereItem(columnName,values));
    }

    public WhereWrap wLike(Logic logic,String columnName, String keyword){
        return w(logic,new LikeWhereItem(columnName,keyword));
    }
    public WhereWrap wLike(String columnName, String keyword){
        return w(Logic.AND,new LikeWhereItem(columnName,keyword));
    }
    /**
     * The before and after flags go straight to LikeWhereItem; the one-flag form passes only
     * after.
     */
    public WhereWrap wLike(Logic logic,String columnName, String keyword,boolean after){
        return w(logic,new LikeWhereItem(columnName,keyword,after));
    }
    public WhereWrap wLike(String columnName, String keyword,boolean after){
        return w(Logic.AND,new LikeWhereItem(columnName,keyword,after));
    }
    public WhereWrap wLike(Logic logic,String columnName, String keyword, boolean before,boolean after){
        return w(logic,new LikeWhereItem(columnName,keyword,before,after));
    }
    public WhereWrap wLike(String columnName, String keyword,boolean before,boolean after){
        return w(Logic.AND,new LikeWhereItem(columnName,keyword,before,after));
    }
    public WhereWrap wLessThan(Logic logic,String columnName, Object value){
        return w(logic,new LessThanWhereItem(columnName,value));
    }
    public WhereWrap wLessThan(String columnName, Object value){
        return w(Logic.AND,new LessThanWhereItem(columnName,value));
    }
    /**
     * equal goes to the item unchanged; forms without it leave the choice to the item's own
     * constructor.
     */
    public WhereWrap wLessThan(Logic logic,String columnName, Object value,boolean equal){
        return w(logic,new LessThanWhereItem(columnName,value,equal));
    }
    public WhereWrap wLessThan(String columnName, Object value,boolean equal){
        return w(Logic.AND,new LessThanWhereItem(columnName,value,equal));
    }
    public WhereWrap wMoreThan(Logic logic,String columnName,Object value){
        return w(logic,new MoreThanWhereItem(columnName,value));
    }
    public WhereWrap wMoreThan(String columnName, Object value){
        return w(Logic.AND,new MoreThanWhereItem(columnName,value));
    }
    public WhereWrap wMoreThan(Logic logic,String columnName,Object value,boolean equal){
        return w(logic,new MoreThanWhereItem(columnName,value,equal));
    }
    public WhereWrap wMoreThan(String columnName, Object value,boolean equal){
        return w(Logic.AND,new MoreThanWhereItem(columnName,value,equal));
    }
    public WhereWrap wNotEqual(Logic logic,String columnName, Object value){
        return w(logic,new NotEqualWhereItem(columnName,value));
    }
    public WhereWrap wNotEqual(String columnName, Object value){
        return w(Logic.AND,new NotEqualWhereItem(columnName,value));
    }
    /**
     * Enum forms pass ordinal to the item; a call with only a column and an enum value takes the
     * Object overload instead.
     */
    public <ENUM extends Enum>WhereWrap wNotEqual(String columnName, ENUM value, boolean ordinal){
        return w(Logic.AND,new NotEqualWhereItem(columnName,value,ordinal));
    }
    public <ENUM extends Enum>WhereWrap wNotEqual(Logic logic,String columnName, ENUM value, boolean ordinal){
        return w(logic,new NotEqualWhereItem(columnName,value,ordinal));
    }

    /**
     * Returns this directly, which matches what w returns, so chaining behaves as in the other
     * helpers.
     */
    public WhereWrap wEqual(Logic logic,String columnName,Object value){
        w(logic,new EqualWhereItem(columnName,value));
        return this;
    }
    public WhereWrap wEqual(String columnName,Object value){
        w(Logic.AND,new EqualWhereItem(columnName,value));
        return this;
    }
    public <ENUM extends Enum> WhereWrap wEqual(String columnName, ENUM value, boolean ordinal){
        return w(Logic.AND,new EqualWhereItem(columnName,value,ordinal));
    }
    public <ENUM extends Enum> WhereWrap wEqual(Logic logic,String columnName, ENUM value, boolean ordinal){
        return w(logic,new EqualWhereItem(columnName,value,ordinal));
    }

    /**
     * This form passes no inclusive flags, leaving bound handling to that constructor.
     */
    public WhereWrap wBetweenThan(Logic logic,String columnName, Object beginValue,Object endValue){
        return w(logic,new BetweenThanWhereItem(columnName,beginValue,endValue));
    }
    /**
     * beginEqual and endEqual pass through in order, one flag per bound.
     */
    public WhereWrap wBetweenThan(String columnName, Object beginValue,boolean beginEqual,Object endValue,boolean endEqual){
        return w(Logic.AND,new BetweenThanWhereItem(columnName,beginValue,beginEqual,endValue,endEqual));
    }
    public WhereWrap wBetweenThan(Logic logic,String columnName, Object beginValue,boolean beginEqual,Object endValue,boolean endEqual){
        return w(logic,new BetweenThanWhereItem(columnName,beginValue,beginEqual,endValue,endEqual));
    }
}
