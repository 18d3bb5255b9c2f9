/*
 * Builds SELECT and count statements for the table mapped to one entity class. Chained builder
 * calls (s, w, h, o, g, page) hand their arguments to five clause wraps or a paging item and
 * return the same query. The render methods first copy the query's dialect into every wrap, then
 * join the clause texts in SQL order. They render in three forms: literal SQL, ? placeholders with
 * values collected in a List, or :name markers with values collected in a Map. The count variants
 * reuse the where, group and having wraps but leave out the select list and ordering.
 */
package org.cytatec.data.sql;

import java.util.List;
import java.util.Map;

import org.cytatec.data.dialect.Dialect;
import org.cytatec.data.dialect.MySQLDialect;
import org.cytatec.data.schema.EntityMapping;
import org.cytatec.data.sql.item.GroupItem;
import org.cytatec.data.sql.item.IWhereItem;
import org.cytatec.data.sql.item.Logic;
import org.cytatec.data.sql.item.OrderItem;
import org.cytatec.data.sql.item.OrderType;
import org.cytatec.data.sql.item.PageableItem;
import org.cytatec.data.sql.item.SelectItem;
import org.cytatec.data.sql.item.SelectMethod;
import org.cytatec.data.sql.wrap.GroupWrap;
import org.cytatec.data.sql.wrap.HavingWrap;
import org.cytatec.data.sql.wrap.OrderWrap;
import org.cytatec.data.sql.wrap.SelectWrap;
import org.cytatec.data.sql.wrap.WhereWrap;
import org.cytatec.jorm.jdbc.schema.TableSchema;

/**
 * wrapWhere and the getWhere...Sql methods are inherited from AbstractWhereEntitySql; the other
 * four wraps are held in this class.
 */
public class EntityQuery extends AbstractWhereEntitySql {
    /**
     * Select list; while it is empty, every render writes SELECT * and never asks this wrap for
     * text.
     */
    SelectWrap wrapSelect;
    OrderWrap wrapOrder;
    GroupWrap wrapGroup;
    HavingWrap wrapHaving;
    /**
     * Replaced wholesale by each page call, so only the page number and size from the last call
     * are kept.
     */
    PageableItem pageableItem;
    /**
     * Resolved once in the constructor from entityClass; getTableName reads the name from it on
     * every render.
     */
    TableSchema tableSchema;
    Class entityClass;


    /**
     * Defaults to a new MySQLDialect; setDialect can swap it later, and the next render passes the
     * new dialect to every wrap.
     */
    public EntityQuery(Class entityClass) {
        this(entityClass, new MySQLDialect());
    }

    /**
     * Starts with empty wraps, so rendering at once gives SELECT * FROM plus the table name and
     * the where fragment. The schema lookup runs only here; if EntityMapping returns null, the
     * failure surfaces at the first render through getTableName, not in this constructor.
     */
    public EntityQuery(Class entityClass, Dialect dialect) {
        super(dialect);
        this.entityClass = entityClass;
        this.wrapSelect = new SelectWrap();
        this.wrapOrder = new OrderWrap();
        this.wrapGroup = new GroupWrap();
        this.wrapHaving = new HavingWrap();
        this.pageableItem = new PageableItem();
        tableSchema = EntityMapping.getTableSchema(entityClass);
    }


    /**
     * The name goes into the SQL exactly as returned, without the dialect's column quoting.
     */
    public String getTableName() {
        return tableSchema.getTableName();
    }

    /**
     * Literal form: the wraps render their values into the text themselves, and no parameter
     * collection is passed to them.
     */
    @Override
    public String getSql() {
        // Refreshing the wraps first means a dialect set after construction, or a wrap swapped in
        // through a setter, is used for this render.
        setWrapsDialect();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        if (wrapSelect.isEmpt()) {
            sql.append("*");
        } else {
            sql.append(wrapSelect.getSql());
        }
        sql.append(" FROM ");
        sql.append(getTableName());
        // The where fragment is appended right after the table name with no separator added here,
        // so any leading space and WHERE keyword must come from getWhereBaseSql.
        sql.append(getWhereBaseSql());
        // Each clause keyword is written only when its wrap is non-empty. Example: table user, an
        // empty where fragment and only o(...) given yields "SELECT * FROM user ORDER BY "
        // followed by the order wrap's text.
        if (!wrapGroup.isEmpt()) {
            sql.append(" GROUP BY ");
            sql.append(wrapGroup.getSql());
        }

        // HAVING is written whenever its wrap has content, even if the group wrap is empty.
        if (!wrapHaving.isEmpt()) {
            sql.append(" HAVING ");
            sql.append(wrapHaving.getSql());
        }
        // ORDER BY goes last, after HAVING, as SQL grammar requires.
        if (!wrapOrder.isEmpt()) {
            sql.append(" ORDER BY ");
            sql.append(wrapOrder.getSql());
        }
        return sql.toString();
    }

    /**
     * Fragments are rendered in SQL text order: select, where, group, having, order. Each
     * fragment appends its values to sqlParas as it renders, so the list order matches the order
     * of the ? markers. Reordering these calls would bind values to the wrong markers.
     */
    @Override
    public String getPlaceholderSql(List sqlParas) {
        setWrapsDialect();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        if (wrapSelect.isEmpt()) {
            sql.append("*");
        } else {
            // Reached only for a non-empty select list, so an empty one adds nothing to sqlParas.
            sql.append(wrapSelect.getPlaceholderSql(sqlParas));
        }
        sql.append(" FROM ");
        sql.append(getTableName());
        sql.append(getWherePlaceholderSql(sqlParas));

        if (!wrapGroup.isEmpt()) {
            sql.append(" GROUP BY ");
            sql.append(wrapGroup.getPlaceholderSql(sqlParas));
        }

        if (!wrapHaving.isEmpt()) {
            sql.append(" HAVING ");
            sql.append(wrapHaving.getPlaceholderSql(sqlParas));
        }

        if (!wrapOrder.isEmpt()) {
            sql.append(" ORDER BY ");
            sql.append(wrapOrder.getPlaceholderSql(sqlParas));
        }
        return sql.toString();
    }


    /**
     * Named form: every fragment writes into the one sqlParas map, so keys put by an earlier
     * clause are already present while later clauses render. Values are bound by name, so the
     * order of entries in the map does not matter.
     */
    @Override
    public String getNameParamSql(Map sqlParas) {
        setWrapsDialect();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        if (wrapSelect.isEmpt()) {
            sql.append("*");
        } else {
            sql.append(wrapSelect.getNameParamSql(sqlParas));
        }
        sql.append(" FROM ");
        sql.append(getTableName());
        sql.append(getWhereNameParamSql(sqlParas));

        if (!wrapGroup.isEmpt()) {
            sql.append(" GROUP BY ");
            sql.append(wrapGroup.getNameParamSql(sqlParas));
        }

        if (!wrapHaving.isEmpt()) {
            sql.append(" HAVING ");
            sql.append(wrapHaving.getNameParamSql(sqlParas));
        }

        if (!wrapOrder.isEmpt()) {
            sql.append(" ORDER BY ");
            sql.append(wrapOrder.getNameParamSql(sqlParas));
        }
        return sql.toString();
    }

    /**
     * Builds a count over the same FROM, where, GROUP BY and HAVING text as getSql, with the
     * select list replaced by count(*) aliased as count. ORDER BY is left out since it cannot
     * change a count. When a GROUP BY is present, the database returns one count row per group
     * rather than a single total.
     */
    public String getPageSql() {
        setWrapsDialect();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("count(*) as count");
        sql.append(" FROM ");
        sql.append(getTableName());
        sql.append(getWhereBaseSql());

        if (!wrapGroup.isEmpt()) {
            sql.append(" GROUP BY ");
            sql.append(wrapGroup.getSql());
        }
        if (!wrapHaving.isEmpt()) {
            sql.append(" HAVING ");
            sql.append(wrapHaving.getSql());
        }
        return sql.toString();

    }

    /**
     * Placeholder form of the count query. Only the where, group and having values go into
     * sqlParas, so this list differs from the one getPlaceholderSql builds when the select list
     * carries values.
     */
    public String getPagePlaceholderSql(List sqlParas) {
        setWrapsDialect();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("count(*) as count");
        sql.append(" FROM ");
        sql.append(getTableName());
        sql.append(getWherePlaceholderSql(sqlParas));
        if (!wrapGroup.isEmpt()) {
            sql.append(" GROUP BY ");
            sql.append(wrapGroup.getPlaceholderSql(sqlParas));
        }
        if (!wrapHaving.isEmpt()) {
            sql.append(" HAVING ");
            sql.append(wrapHaving.getPlaceholderSql(sqlParas));
        }
        return sql.toString();

    }

    /**
     * Named-parameter form of the count query; only the where, group and having values are put
     * into sqlParas.
     */
    public String getPageNameParamSql(Map sqlParas) {
        setWrapsDialect();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("count(*) as count");
        sql.append(" FROM ");
        sql.append(getTableName());
        sql.append(getWhereNameParamSql(sqlParas));
        if (!wrapGroup.isEmpt()) {
            sql.append(" GROUP BY ");
            sql.append(wrapGroup.getNameParamSql(sqlParas));
        }
        if (!wrapHaving.isEmpt()) {
            sql.append(" HAVING ");
            sql.append(wrapHaving.getNameParamSql(sqlParas));
        }
        return sql.toString();

    }

    /**
     * Copies this query's dialect into every wrap; each of the render methods calls it first.
     */
    void setWrapsDialect() {
        // Every wrap, including one swapped in through a setter, gets the query's current dialect;
        // a null dialect is passed on as it is.
        wrapSelect.setDialect(dialect);
        wrapWhere.setDialect(dialect);
        wrapOrder.setDialect(dialect);
        wrapGroup.setDialect(dialect);
        wrapHaving.setDialect(dialect);
    }

    /**
     * Returns the live wrap rather than a copy, so changes made to it show up in the next render.
     */
    public SelectWrap getWrapSelect() {
        return wrapSelect;
    }

    /**
     * Replaces the whole wrap; a null wrap makes the next render throw when isEmpt is called on
     * it.
     */
    public void setWrapSelect(SelectWrap wrapSelect) {
        this.wrapSelect = wrapSelect;
    }

    public OrderWrap getWrapOrder() {
        return wrapOrder;
    }

    public void setWrapOrder(OrderWrap wrapOrder) {
        this.wrapOrder = wrapOrder;
    }

    public GroupWrap getWrapGroup() {
        return wrapGroup;
    }

    public void setWrapGroup(GroupWrap wrapGroup) {
        this.wrapGroup = wrapGroup;
    }

    public HavingWrap getWrapHaving() {
        return wrapHaving;
    }

    public void setWrapHaving(HavingWrap wrapHaving) {
        this.wrapHaving = wrapHaving;
    }

    public PageableItem getPageableItem() {
        return pageableItem;
    }

    /**
     * Same effect as page(PageableItem), but without returning this for chaining.
     */
    public void setPageableItem(PageableItem pageableItem) {
        this.pageableItem = pageableItem;
    }


    /**
     * Each page call replaces pageableItem, so the last call wins.
     */
    public EntityQuery page(PageableItem item) {
        this.pageableItem = item;
        return this;
    }

    public EntityQuery page(int pageNumber, int pageSize) {
        this.pageableItem = new PageableItem(pageNumber, pageSize);
        return this;
    }

    /**
     * The third argument is passed unchanged to PageableItem as totalRecord.
     */
    public EntityQuery page(int pageNumber, int pageSize, boolean totalRecord) {
        this.pageableItem = new PageableItem(pageNumber, pageSize, totalRecord);
        return this;
    }

    /**
     * Select builders: each passes its arguments to wrapSelect.select and returns this so calls
     * chain, e.g. q.s("id").s("name", "n").
     */
    public EntityQuery s(SelectWrap wrap) {
        wrapSelect.select(wrap);
        return this;
    }

    public EntityQuery s(String columnName) {
        wrapSelect.select(columnName);
        return this;
    }

    /**
     * selectMethod is passed to wrapSelect unchanged, together with the alias.
     */
    public EntityQuery s(String columnName, String aliasName, SelectMethod selectMethod) {
        wrapSelect.select(columnName, aliasName, selectMethod);
        return this;
    }

    public EntityQuery s(String columnName, String aliasName) {
        wrapSelect.select(columnName, aliasName);
        return this;
    }

    public EntityQuery s(SelectItem item) {
        wrapSelect.select(item);
        return this;
    }

    /**
     * Where builders: forms without a Logic join with AND; the others pass the given Logic to
     * wrapWhere.w.
     */
    public EntityQuery w(WhereWrap wrap) {
        return w(Logic.AND, wrap);
    }

    public EntityQuery w(IWhereItem item) {
        return w(Logic.AND, item);
    }

    public EntityQuery w(Logic logic, WhereWrap wrap) {
        wrapWhere.w(logic, wrap);
        return this;
    }

    public EntityQuery w(Logic logic, IWhereItem item) {
        wrapWhere.w(logic, item);
        return this;
    }


    /**
     * The wXxx helpers from here on forward their arguments unchanged to the same-named wrapWhere
     * method and return this; forms without a Logic leave the joining logic to wrapWhere.
     */
    public <ENUM extends Enum> EntityQuery wEqual(Logic logic, String columnName, ENUM value, boolean ordinal) {
        wrapWhere.wEqual(logic, columnName, value, ordinal);
        return this;
    }


    public EntityQuery wNotEqual(Logic logic, String columnName, Object value) {
        wrapWhere.wNotEqual(logic, columnName, value);
        return this;
    }


    /**
     * wLike overloads differ only in which of the before and after flags, and which Logic, they
     * pass along.
     */
    public EntityQuery wLike(String columnName, String keyword, boolean after) {
        wrapWhere.wLike(columnName, keyword, after);
        return this;
    }

    /**
     * Values arrive as a varargs array; a call with no values passes an empty array on to
     * wrapWhere.
     */
    public EntityQuery wIn(String columnName, Object... values) {
        wrapWhere.wIn(columnName, values);
        return this;
    }

    public EntityQuery wLessThan(String columnName, Object value) {
        wrapWhere.wLessThan(columnName, value);
        return this;
    }


    public EntityQuery wIn(Logic logic, String columnName, Object... values) {
        wrapWhere.wIn(logic, columnName, values);
        return this;
    }

    public EntityQuery wMoreThan(Logic logic, String columnName, Object value) {
        wrapWhere.wMoreThan(logic, columnName, value);
        return this;
    }

    public EntityQuery wMoreThan(Logic logic, String columnName, Object value, boolean equal) {
        wrapWhere.wMoreThan(logic, columnName, value, equal);
        return this;
    }

    /**
     * Bounds and inclusive flags are passed in the order begin value, begin flag, end value, end
     * flag.
     */
    public EntityQuery wBetweenThan(String columnName, Object beginValue, boolean beginEqual, Object endValue, boolean endEqual) {
        wrapWhere.wBetweenThan(columnName, beginValue, beginEqual, endValue, endEqual);
        return this;
    }

    public EntityQuery wMoreThan(String columnName, Object value) {
        wrapWhere.wMoreThan(columnName, value);
        return this;
    }

    public <ENUM extends Enum> EntityQuery wNotEqual(Logic logic, String columnName, ENUM value, boolean ordinal) {
        wrapWhere.wNotEqual(logic, columnName, value, ordinal);
        return this;
    }

    public <ENUM extends Enum> EntityQuery wNotEqual(String columnName, ENUM value, boolean ordinal) {
        wrapWhere.wNotEqual(columnName, value, ordinal);
        return this;
    }

    public EntityQuery wMoreThan(String columnName, Object value, boolean equal) {
        wrapWhere.wMoreThan(columnName, value, equal);
        return this;
    }


    public EntityQuery wLike(Logic logic, String columnName, String keyword) {
        wrapWhere.wLike(logic, columnName, keyword);
        return this;
    }


    public EntityQuery wLike(Logic logic, String columnName, String keyword, boolean before, boolean after) {
        wrapWhere.wLike(logic, columnName, keyword, before, after);
        return this;
    }


    public EntityQuery wLessThan(Logic logic, String columnName, Object value, boolean equal) {
        wrapWhere.wLessThan(logic, columnName, value, equal);
        return this;
    }

    public EntityQuery wLessThan(String columnName, Object value, boolean equal) {
        wrapWhere.wLessThan(columnName, value, equal);
        return this;
    }


    public EntityQuery wEqual(String columnName, Object value) {
        wrapWhere.wEqual(columnName, value);
        return this;
    }

    public EntityQuery wNotEqual(String columnName, Object value) {
        wrapWhere.wNotEqual(columnName, value);
        return this;
    }


    public EntityQuery wEqual(Logic logic, String columnName, Object value) {
        wrapWhere.wEqual(logic, columnName, value);
        return this;
    }


    /**
     * nullValueException travels with the values; its effect is decided inside wrapWhere.wIn.
     */
    public EntityQuery wIn(Logic logic, String columnName, boolean nullValueException, Object... values) {
        wrapWhere.wIn(logic, columnName, nullValueException, values);
        return this;
    }


    /**
     * Forwards to wrapWhere.wId, which decides the column the value is compared against.
     */
    public EntityQuery wId(Object value) {
        wrapWhere.wId(value);
        return this;
    }


    public EntityQuery wLike(String columnName, String keyword, boolean before, boolean after) {
        wrapWhere.wLike(columnName, keyword, before, after);
        return this;
    }


    /**
     * This four-argument form passes no inclusive flags, leaving them to wrapWhere.
     */
    public EntityQuery wBetweenThan(Logic logic, String columnName, Object beginValue, Object endValue) {
        wrapWhere.wBetweenThan(logic, columnName, beginValue, endValue);
        return this;
    }

    public EntityQuery wBetweenThan(Logic logic, String columnName, Object beginValue, boolean beginEqual, Object endValue, boolean endEqual) {
        wrapWhere.wBetweenThan(logic, columnName, beginValue, beginEqual, endValue, endEqual);
        return this;
    }


    public EntityQuery wLike(String columnName, String keyword) {
        wrapWhere.wLike(columnName, keyword);
        return this;
    }


    public EntityQuery wLessThan(Logic logic, String columnName, Object value) {
        wrapWhere.wLessThan(logic, columnName, value);
        return this;
    }


    public EntityQuery wLike(Logic logic, String columnName, String keyword, boolean after) {
        wrapWhere.wLike(logic, columnName, keyword, after);
        return this;
    }


    public <ENUM extends Enum> EntityQuery wEqual(String columnName, ENUM value, boolean ordinal) {
        wrapWhere.wEqual(columnName, value, ordinal);
        return this;
    }


    /**
     * Order builders: each forwards to wrapOrder.order and returns this.
     */
    public EntityQuery o(OrderWrap wrap) {
        wrapOrder.order(wrap);
        return this;
    }

    public EntityQuery o(OrderItem item) {
        wrapOrder.order(item);
        return this;
    }

    /**
     * No OrderType is passed here, so the sort direction is left to wrapOrder.
     */
    public EntityQuery o(String fieldName) {
        wrapOrder.order(fieldName);
        return this;
    }

    public EntityQuery o(String fieldName, OrderType style) {
        wrapOrder.order(fieldName, style);
        return this;
    }

    /**
     * Having builders mirror the where builders but write into wrapHaving, whose text renders
     * after GROUP BY; forms without a Logic join with AND.
     */
    public EntityQuery h(WhereWrap wrap) {
        return h(Logic.AND, wrap);
    }

    public EntityQuery h(IWhereItem item) {
        return h(Logic.AND, item);
    }

    public EntityQuery h(Logic logic, WhereWrap wrap) {
        wrapHaving.h(logic, wrap);
        return this;
    }

    public EntityQuery h(Logic logic, IWhereItem item) {
        wrapHaving.h(logic, item);
        return this;
    }


    /**
     * The hXxx helpers from here on forward their arguments unchanged to the same-named wrapHaving
     * method and return this.
     */
    public <ENUM extends Enum> EntityQuery hEqual(Logic logic, String columnName, ENUM value, boolean ordinal) {
        wrapHaving.hEqual(logic, columnName, value, ordinal);
        return this;
    }


    public EntityQuery hNotEqual(Logic logic, String columnName, Object value) {
        wrapHaving.hNotEqual(logic, columnName, value);
        return this;
    }


    public EntityQuery hLike(String columnName, String keyword, boolean after) {
        wrapHaving.hLike(columnName, keyword, after);
        return this;
    }

    /**
     * Varargs as in wIn: a call with no values passes an empty array to wrapHaving.
     */
    public EntityQuery hIn(String columnName, Object... values) {
        wrapHaving.hIn(columnName, values);
        return this;
    }

    public EntityQuery hLessThan(String columnName, Object value) {
        wrapHaving.hLessThan(columnName, value);
        return this;
    }


    public EntityQuery hIn(Logic logic, String columnName, Object... values) {
        wrapHaving.hIn(logic, columnName, values);
        return this;
    }

    public EntityQuery hMoreThan(Logic logic, String columnName, Object value) {
        wrapHaving.hMoreThan(logic, columnName, value);
        return this;
    }

    public EntityQuery hMoreThan(Logic logic, String columnName, Object value, boolean equal) {
        wrapHaving.hMoreThan(logic, columnName, value, equal);
        return this;
    }

    public EntityQuery hBetweenThan(String columnName, Object beginValue, boolean beginEqual, Object endValue, boolean endEqual) {
        wrapHaving.hBetweenThan(columnName, beginValue, beginEqual, endValue, endEqual);
        return this;
    }

    public EntityQuery hMoreThan(String columnName, Object value) {
        wrapHaving.hMoreThan(columnName, value);
        return this;
    }

    public <ENUM extends Enum> EntityQuery hNotEqual(Logic logic, String columnName, ENUM value, boolean ordinal) {
        wrapHaving.hNotEqual(logic, columnName, value, ordinal);
        return this;
    }

    public <ENUM extends Enum> EntityQuery hNotEqual(String columnName, ENUM value, boolean ordinal) {
        wrapHaving.hNotEqual(columnName, value, ordinal);
        return this;
    }

    public EntityQuery hMoreThan(String columnName, Object value, boolean equal) {
        wrapHaving.hMoreThan(columnName, value, equal);
        return this;
    }


    public EntityQuery hLike(Logic logic, String columnName, String keyword) {
        wrapHaving.hLike(logic, columnName, keyword);
        return this;
    }


    public EntityQuery hLike(Logic logic, String columnName, String keyword, boolean before, boolean after) {
        wrapHaving.hLike(logic, columnName, keyword, before, after);
        return this;
    }


    public EntityQuery hLessThan(Logic logic, String columnName, Object value, boolean equal) {
        wrapHaving.hLessThan(logic, columnName, value, equal);
        return this;
    }

    public EntityQuery hLessThan(String columnName, Object value, boolean equal) {
        wrapHaving.hLessThan(columnName, value, equal);
        return this;
    }


    public EntityQuery hEqual(String columnName, Object value) {
        wrapHaving.hEqual(columnName, value);
        return this;
    }

    public EntityQuery hNotEqual(String columnName, Object value) {
        wrapHaving.hNotEqual(columnName, value);
        return this;
    }


    public EntityQuery hEqual(Logic logic, String columnName, Object value) {
        wrapHaving.hEqual(logic, columnName, value);
        return this;
    }


    public EntityQuery hIn(Logic logic, String columnName, boolean nullValueException, Object... values) {
        wrapHaving.hIn(logic, columnName, nullValueException, values);
        return this;
    }


    /**
     * Forwards to wrapHaving.hId, which decides the column the value is compared against.
     */
    public EntityQuery hId(Object value) {
        wrapHaving.hId(value);
        return this;
    }


    public EntityQuery hLike(String columnName, String keyword, boolean before, boolean after) {
        wrapHaving.hLike(columnName, keyword, before, after);
        return this;
    }


    public EntityQuery hBetweenThan(Logic logic, String columnName, Object beginValue, Object endValue) {
        wrapHaving.hBetweenThan(logic, columnName, beginValue, endValue);
        return this;
    }

    public EntityQuery hBetweenThan(Logic logic, String columnName, Object beginValue, boolean beginEqual, Object endValue, boolean endEqual) {
        wrapHaving.hBetweenThan(logic, columnName, beginValue, beginEqual, endValue, endEqual);
        return this;
    }


    public EntityQuery hLike(String columnName, String keyword) {
        wrapHaving.hLike(columnName, keyword);
        return this;
    }


    public EntityQuery hLessThan(Logic logic, String columnName, Object value) {
        wrapHaving.hLessThan(logic, columnName, value);
        return this;
    }


    public EntityQuery hLike(Logic logic, String columnName, String keyword, boolean after) {
        wrapHaving.hLike(logic, columnName, keyword, after);
        return this;
    }


    /**
     * The ordinal flag is passed unchanged to wrapHaving, as in the other enum forms.
     */
    public <ENUM extends Enum> EntityQuery hEqual(String columnName, ENUM value, boolean ordinal) {
        wrapHaving.hEqual(columnName, value, ordinal);
        return this;
    }

    /**
     * Group builders: g(GroupWrap) hands the whole wrap to wrapGroup.Group, and the item and
     * field-name forms go to wrapGroup.group.
     */
    public EntityQuery g(GroupWrap wrap) {
        wrapGroup.Group(wrap);
        return this;
    }

    public EntityQuery g(GroupItem item) {
        wrapGroup.group(item);
        return this;
    }

    public EntityQuery g(String fieldName) {
        wrapGroup.group(fieldName);
        return this;
    }
}
