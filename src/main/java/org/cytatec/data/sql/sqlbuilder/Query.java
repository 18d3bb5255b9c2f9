/*
 * Builds the text of a SELECT statement for the table of one entity class, plus the list of values
 * for its ? placeholders. The select, group and order calls add comma-joined fragments. Each where
 * call merges into one internal Where with AND, and having replaces the single HAVING condition.
 * buildSql writes the clauses as SELECT, FROM, WHERE, GROUP BY, HAVING, ORDER BY. Where
 * placeholders come before having placeholders, which is the order getSqlParas returns values in.
 * Page settings are read back from the internal Where.
 */
package org.cytatec.data.sql.sqlbuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.cytatec.jorm.jdbc.Column;
import org.cytatec.jorm.jdbc.JPAHelper;
import org.cytatec.jorm.jdbc.Table;

/**
 * FROM子句: [FROM TableNames] WHERE子句:[WHERE Condition] GROUP BY子句:[GROUP BY
 * Expression1 HAVING Condition] ORDER BY 子句: [ORDER BY Expression2]
 */
@SuppressWarnings({ "unchecked", "rawtypes", "unused" })
public class Query {
    // Select items in call order; while this is empty, buildSql writes COUNT(*) in its place.
    StringBuilder selects = new StringBuilder();
    // Order and group items (next field) add up in the same comma-joined way and are written only
    // when non-empty.
    StringBuilder orders = new StringBuilder();
    StringBuilder groups = new StringBuilder();
    // Replaced as a whole by having(...); the default empty instance adds no HAVING clause and no
    // parameters.
    Having having = new Having();
    // Starts empty and is changed in place by each where(...) call, so the Where objects passed in
    // are only read, never changed.
    Where where = new Where();
    Class entityClass;

    // Resolved once from the entity class in the constructor and used as the FROM target.
    String tableName = "";

    public Query(Class entityClass) {
        this.entityClass = entityClass;
        this.tableName = JPAHelper.getTableName(this.entityClass);
    }

    // A null array is ignored. A null element is appended as the text "null". Example:
    // select("a","b") then select("c") leaves "a,b,c".
    public Query select(String... selectItems) {
        if (selectItems == null)
            return this;
        for (String key : selectItems) {
            if (selects.length() > 0) {
                selects.append(",");
            }
            selects.append(key);
        }
        return this;
    }

    public Query order(String... orderItems) {
        if (orderItems == null)
            return this;
        for (String key : orderItems) {
            if (orders.length() > 0) {
                orders.append(",");
            }
            orders.append(key);
        }
        return this;
    }

    public Query group(String... groupItems) {
        if (groupItems == null)
            return this;
        for (String key : groupItems) {
            if (groups.length() > 0) {
                groups.append(",");
            }
            groups.append(key);
        }
        return this;
    }

    // Replaces any earlier having rather than merging with it; null keeps the current one.
    public Query having(Having having) {
        if (having == null)
            return this;
        this.having = having;
        return this;
    }

    // Example: where(new Where("a=?", 1)) then where(new Where("b=?", 2)) gives "(a=?) AND  (b=?
    // )" with parameters [1, 2]. The first call copies the text unwrapped because the internal
    // Where starts empty.
    public Query where(Where where) {
        if (where == null)
            return this;
        this.where = this.where.combine(where);
        return this;
    }

    // With no items and no conditions, the result is " SELECT  COUNT(*)  FROM " followed by the
    // table name. Optional clauses appear only when their text is non-empty.
    public String buildSql() {
        StringBuilder sql = new StringBuilder();
        // 构造select
        sql.append(" SELECT ");
        if (this.selects.length() > 0)
            sql.append(this.selects.toString());
        else
            sql.append(" COUNT(*) ");

        // 构造from
        sql.append(" FROM ");
        sql.append(getTableName());

        // 构造where
        String tempSql = this.where.buildSql();
        if (tempSql.length() > 0) {
            sql.append(" WHERE ");
            sql.append(tempSql);
        }

        // 构造groups
        if (this.groups.length() > 0) {
            sql.append(" GROUP BY ");
            sql.append(this.groups.toString());
        }

        // 构造having
        tempSql = this.having.buildSql();
        if (tempSql.length() > 0) {
            sql.append(" HAVING ");
            sql.append(tempSql);
        }
        // 构造orders
        if (this.orders.length() > 0) {
            sql.append(" ORDER BY ");
            sql.append(this.orders.toString());
        }
        return sql.toString();
    }

    // Builds the same text as buildSql and writes no paging clause. The page values are exposed
    // through getPageNumber and getPageSize.
    public String buildLimitSql() {
        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT ");
        if (this.selects.length() > 0)
            sql.append(this.selects.toString());
        else
            sql.append(" COUNT(*) ");

        // 构造from
        sql.append(" FROM ");
        sql.append(getTableName());

        // 构造where
        String tempSql = this.where.buildSql();
        if (tempSql.length() > 0) {
            sql.append(" WHERE ");
            sql.append(tempSql);
        }

        // 构造groups
        if (this.groups.length() > 0) {
            sql.append(" GROUP BY ");
            sql.append(this.groups.toString());
        }

        // 构造having
        tempSql = this.having.buildSql();
        if (tempSql.length() > 0) {
            sql.append(" HAVING ");
            sql.append(tempSql);
        }
        // 构造orders
        if (this.orders.length() > 0) {
            sql.append(" ORDER BY ");
            sql.append(this.orders.toString());
        }

        return sql.toString();
    }

    // Parameters are returned in the order their placeholders appear: the where values, then the
    // having values.
    public List getSqlParas() {
        List sqlParas = new ArrayList(this.where.getSqlParas());
        sqlParas.addAll(this.having.getSqlParas());
        return sqlParas;
    }

    // Same values and order as getSqlParas, in a fresh list on each call.
    public List getLimitSqlParas() {
        return getSqlParas();
    }

    String getTableName() {
        return tableName;
    }

    public Query sAll() {

        return select("*");
    }

    public Query s(String selectItem) {
        return s(selectItem, null);
    }

    // The alias is added only when it is not null, empty or whitespace. Example: s("name","n")
    // adds "name as n".
    public Query s(String selectItem, String alias) {
        StringBuilder sql = new StringBuilder();
        sql.append(selectItem);
        if (StringUtils.isNotBlank(alias)) {
            sql.append(" as ");
            sql.append(alias);
        }
        return select(sql.toString());
    }

    // Wraps the column in the function name. A blank column becomes *. Example:
    // s("price","MAX","top") adds "MAX(price) as top", and s(null,"COUNT",null) adds "COUNT(*)".
    public Query s(String column, String method, String alias) {
        StringBuilder sql = new StringBuilder();
        sql.append(method + "(");
        if (StringUtils.isNotBlank(column)) {
            sql.append(column);
        } else {
            sql.append("*");
        }
        sql.append(")");
        return s(sql.toString(), alias);
    }

    // Joins the column names that Table.findColumns returns for these arguments with commas, and
    // adds the result as one select entry.
    public Query s(boolean exclude, String... fieldNames) {
        Table table = new Table(entityClass);
        List<Column> columns = table.findColumns(exclude, fieldNames);
        StringBuilder sql = new StringBuilder();
        for (Column column : columns) {
            if (sql.length() > 0) {
                sql.append(",");
            }
            sql.append(column.getColumnName());
        }
        return select(sql.toString());
    }

    // Adds "COUNT(*)" through the blank-column rule in s(column, method, alias).
    public Query sCount() {
        return sCount(null);
    }

    public Query sCount(String column) {
        return sCount(column, null);
    }

    public Query sCount(String column, String alias) {
        return s(column, "COUNT", alias);
    }

    public Query sMax(String column) {
        return sMax(column, null);
    }

    public Query sMax(String column, String alias) {
        return s(column, "MAX", alias);
    }

    public Query sMin(String column) {
        return sMin(column, null);
    }

    public Query sMin(String column, String alias) {
        return s(column, "MIN", alias);
    }

    public Query sAvg(String column) {
        return sAvg(column, null);
    }

    public Query sAvg(String column, String alias) {
        return s(column, "AVG", alias);
    }

    public Query sFirst(String column) {
        return sFirst(column, null);
    }

    public Query sFirst(String column, String alias) {
        return s(column, "FIRST", alias);
    }

    public Query sSum(String column) {
        return sSum(column, null);
    }

    public Query sSum(String column, String alias) {
        return s(column, "Sum", alias);
    }

    public Query sDistinct(String column) {
        return sDistinct(column, null);
    }

    // Unlike the aggregate overloads, a blank column is not replaced by *. Example:
    // sDistinct("city","c") adds "DISTINCT city as c".
    public Query sDistinct(String column, String alias) {
        StringBuilder sql = new StringBuilder();
        sql.append("DISTINCT ");
        sql.append(column);
        return s(sql.toString(), alias);
    }

    // Example: order(true,"age") adds "age desc". With false, the column is added with no
    // direction.
    public Query order(boolean desc, String columnName) {
        if (desc)
            return order(columnName + " " + "desc");
        return order(columnName);
    }

    // These getters read the internal Where. combine copies only text and parameters, so page
    // settings must be placed with getWhere().limit(...) to show here.
    public int getPageNumber() {
        return this.where.getPageNumber();
    }

    public int getPageSize() {
        return this.where.getPageSize();
    }

    public boolean isTotalRecord() {
        return this.where.isTotalRecord();
    }

    public Where getWhere() {
        return this.where;
    }

}
