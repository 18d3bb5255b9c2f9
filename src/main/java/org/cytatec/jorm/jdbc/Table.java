/*
 * Builds, once per entity class, a description of how a class marked as a JPA entity maps to a
 * database table: the table name, the columns (fields of embedded types are flattened into the
 * same set), the single id column, the lifecycle callback methods and the indexes. getTable hands
 * out one shared instance per class from a concurrent cache, and the constructor fills every
 * lookup structure from annotations read through JPAHelper. The clause methods then turn field
 * names into SQL text for select, aggregate, insert, update and delete statements, using either
 * positional "?" or named ":fieldName" parameters. invokeEvent and batchInvokeEvent call the
 * registered callback method for an event on entity instances.
 */
package org.cytatec.jorm.jdbc;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.Validate;
import org.cytatec.data.code.sqlbuilder.IllegalQueryException;
import org.cytatec.util.ReflectUtil;

/**
 * 实体表
 *
 */
public class Table<T> {
	/**
	 * Keyed by entity class and shared by all threads; the concurrent map lets getTable read it
	 * without locking, and the lock is taken only to build a missing entry.
	 */
	private final static Map<Class, Table> tableCache = new ConcurrentHashMap<Class, Table>();

	/**
	 * Double-checked lookup: a cache hit returns at once; on a miss the cache is locked and
	 * checked again, so two threads cannot both build a Table for the same class. put also runs
	 * when the second lookup hits, which stores the same instance again. Construction failures,
	 * such as a class that is not an entity or has no id, propagate to the caller, and nothing is
	 * cached for that class.
	 */
	@SuppressWarnings("unchecked")
	public static<T> Table<T> getTable(Class<T> clazz){
		Table<T> ret = tableCache.get(clazz);
		if(ret == null){
			synchronized(tableCache){
				ret = tableCache.get(clazz);
				if(ret == null){
					ret = new Table(clazz);
				}
				tableCache.put(clazz, ret);
			}
		}
		return ret;
	}

    


    /**
     * 实体映射的实体表
     */
    Class<T> clazz;

    /**
     * 映射表名
     */
    String tableName;

    /** ID 主键映射字段 */
    Column idColumn;

    /** ID类型 */
    Class keyClass;

    /**
     * 实体中的所有字段
     */
    Set<Column> columns = new LinkedHashSet<Column>();

    /**
     * 列名-列 映射
     */
    Map<String, Column> columnsByColumnName = new LinkedHashMap<String, Column>();

    /**
     * 字段-列 映射
     */
    Map<String, Column> columnsByFieldName = new LinkedHashMap<String, Column>();

    /**
     * 生命周期事件
     */
    Map<Event, Method> events = new HashMap<Event, Method>(3);

    /**
     * 索引
     */
    Map<String, Index> indexes = new LinkedHashMap<String, Index>();


    /**
     * Steps run in a fixed order: columns are collected first, column overrides are applied next,
     * and only then are the two lookup maps filled. As a result, both maps already see the
     * overridden column names. The id check runs last, so a class with no id field is rejected
     * only after all fields have been scanned.
     */
    @SuppressWarnings("unchecked")
	public Table(Class<T> clazz) {

        Validate.isTrue(JPAHelper.isEntity(clazz), "entity must annotated by @Entity");

        this.clazz = clazz;
        this.tableName = JPAHelper.getTableName(clazz);
        // This key class is handed to every Column built below, including the columns of embedded
        // fields.
        this.keyClass = (Class) ReflectUtil.getGenericClassParameterizedType(clazz);

        List<Field> fields = JPAHelper.getJPAFields(clazz);
        // Plain fields each become one column. An embedded field is expanded into its own fields,
        // one level deep.
        for (Field field : fields) {
            // 非 指定字段属性
            if (!JPAHelper.isEmbedded(field)) {
                final Column col = new Column(field,keyClass);
                if (col.isIdentifier()) {
                    // A second field that reports itself as an identifier stops construction with
                    // IllegalArgumentException.
                    if (idColumn != null){
                        throw  new IllegalArgumentException("Two or more ID field.");
                    }
                    this.idColumn = col;
                }
                columns.add(col);
            }
            // Embedded 指定字段表
            else {
                // 子表字段
                List<Field> emfields = JPAHelper.getJPAFields(field.getType());
                for (Field emfield : emfields) {
                    // Only one level is flattened: a field that is itself embedded inside an
                    // embedded type is skipped, not expanded.
                    if (!JPAHelper.isEmbedded(emfield)) {
                        Column col = new Column(emfield,keyClass);
                        col.setEmbedded(true);
                        // The field name becomes a dotted path, for example "address" plus "city"
                        // gives "address.city". That path is the key in columnsByFieldName and the
                        // named parameter used in insert and update statements.
                        col.setFieldName(field.getName() + "." + emfield.getName());

                        // An identifier inside an embedded type is rejected, so the id column can
                        // only come from a top-level field.
                        if (col.isIdentifier()){
                            throw  new IllegalArgumentException("embedded ID field.");
                        }
                        columns.add(col);
                    }
                }
            }
        }

        //覆盖关系映射
        Map<String, javax.persistence.Column> override = JPAHelper.getColumnOverride(clazz);
        for (Column column : columns) {
            String fieldName = column.getFieldName();
            // Overrides are looked up by field name, which is the dotted path for embedded
            // columns, and only the override's name is copied onto the column.
            javax.persistence.Column ann = override.get(fieldName);
            if (ann != null) {
                column.setColumnName(ann.name());
            }
            // Keys are lower-cased, so getColumnByColumnName finds a column only when given the
            // lower-case name. If two columns share a name, the later one replaces the earlier in
            // this map, but both stay in columns.
            columnsByColumnName.put(column.getColumnName().toLowerCase(), column);
            columnsByFieldName.put(column.getFieldName(), column);
        }

        //注册生命周期事件
        events.putAll(JPAHelper.getEventMap(clazz));

        //索引
        Set<Index> indexes = JPAHelper.getIndexFromClass(clazz);
        // Class-level indexes go in first and field-level ones second. An index name found at both
        // levels therefore keeps the field-level index. Only top-level fields are checked for
        // indexes.
        for (Index index : indexes) {
            this.indexes.put(index.getName(), index);
        }
        for (Field field : fields) {
            Index index = JPAHelper.getIndexFromField(field);
            if (index != null) {
                this.indexes.put(index.getName(), index);
            }
        }

        Validate.notNull(this.idColumn,"id column must not be null");
    }

    /**
     * A null target, or an event with no registered method, does nothing. Reflection failures are
     * rethrown wrapped in RuntimeException; an exception thrown by the callback itself arrives
     * wrapped in InvocationTargetException inside it.
     */
    public void invokeEvent(Object target, Event event) {
        if (target == null){
            return;
        }
        Method method = events.get(event);
        if (method != null) {
            try {
                method.invoke(target);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The collection itself must not be null, because isEmpty is called on it, while null elements
     * are skipped. The callback runs on each target in iteration order, and the first failure
     * stops the rest.
     */
    public void batchInvokeEvent(Collection targets, Event event) {
        if (targets.isEmpty()) {
            return;
        }

        if (!events.containsKey(event)) {
            return;
        }
        Method method = events.get(event);
        for (Object target : targets) {
            if (target == null) {
                continue;
            }
            try {
                method.invoke(target);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }
    }


    /**
     * With exclude and no names the result is "select * from table"; otherwise the given names are
     * left out. Without exclude at least one name must match a mapped field, and names that match
     * none are skipped; each is written as its column name. Example: ("id","name") gives "select
     * id,name from t".
     */
    public String selectClause(boolean exclude, final String... fieldNames) {
        StringBuilder sql = new StringBuilder();
        if (exclude) {
            Set<String> ommits = null;
            // A null or empty name list leaves ommits null, which selects "*" below.
            if (!ArrayUtils.isEmpty(fieldNames)) {
                ommits = new HashSet<String>(Arrays.asList(fieldNames));
            }

            sql.append("select ");
            if (ommits == null) {
                sql.append(" * ");
            } else {
                for (Column col : columns) {
                    if (ommits.contains(col.getFieldName())) {
                        continue;
                    } else {
                        sql.append(col.getColumnName()).append(",");
                    }
                }
                // Drops the comma after the last column name.
                sql.deleteCharAt(sql.length() - 1);
            }
        } else {

            Validate.notEmpty(fieldNames, "select clause should have one field");
            sql.append("select ");

            boolean found = false;
            for (String fieldName : fieldNames) {
                if (columnsByFieldName.containsKey(fieldName)) {
                    sql.append(columnsByFieldName.get(fieldName).getColumnName()).append(",");
                    found = true;
                }
            }
            // Checked after the loop, so unknown names are skipped silently as long as at least
            // one name matched.
            Validate.isTrue(found, "select clause should have one field");
            sql.deleteCharAt(sql.length() - 1);
        }
        sql.append(" from ").append(tableName);
        return sql.toString();
    }
    /**
     * Returns Column objects rather than SQL. The result follows the table's column order, not the
     * order of fieldNames, and duplicate names collapse in the set. excludeId removes the id
     * column in both modes. With exclude and null names, every column (except possibly the id) is
     * returned; without exclude, a null or empty array fails Validate.notEmpty with
     * IllegalArgumentException.
     */
    public List<Column> selectColumns(boolean excludeId,boolean exclude, final String... fieldNames) {
        LinkedList<Column> items = new LinkedList<Column>();
        Set<String> fields = new LinkedHashSet<String>();
        if(fieldNames != null){
        	for(String fieldName : fieldNames){
        		fields.add(fieldName);
        	}
        }
        if (exclude) {
        	for (Column column : columns) {
				if(column.isIdentifier() && excludeId) continue;
				if(fields.contains(column.fieldName)) continue;
				items.add(column);
			}
        }else {
            Validate.notEmpty(fieldNames, "select clause should have one field");
        	for (Column column : columns) {
				if(column.isIdentifier() && excludeId) continue;
				if(!fields.contains(column.fieldName)) continue;
				items.add(column);
			}
        }
        return items;
    }
    
    /**
     * The field must be mapped, or IllegalArgumentException is thrown. Example: "status" mapped to
     * column status gives "select distinct status from t".
     */
    public String distinctSelectClause( final String fieldName) {
        StringBuilder sql = new StringBuilder();
        sql.append("select ");

        Validate.isTrue(
        		columnsByFieldName.containsKey(fieldName), "select clause should have one field");
        sql.append("distinct ").append(columnsByFieldName.get(fieldName).getColumnName());
        sql.append(" from ").append(tableName);
        return sql.toString();
    }
    
    /**
     * Pairs a distinct column with a count. Example: ("type","id") gives "select distinct
     * type,count(id) from t", and a null or empty countFieldName gives count(*). No group by is
     * added here.
     */
    public String selectGroupCountClause(final String fieldName,final String countFieldName ) {
        StringBuilder sql = new StringBuilder();
        sql.append("select ");

        Validate.isTrue(
        		columnsByFieldName.containsKey(fieldName), "select clause should have one field");
        sql.append("distinct "+columnsByFieldName.get(fieldName).getColumnName());
        if(countFieldName != null && countFieldName.length() != 0){
        	Validate.isTrue(
            		columnsByFieldName.containsKey(countFieldName), "select clause should have one field");
            sql.append(",count("+columnsByFieldName.get(countFieldName).getColumnName()+")");
        }else{
        	sql.append(",count(*)");
        }
        sql.append(" from ").append(tableName);
        return sql.toString();
    }
    
    /**
     * Passing "" selects the sum(1) branch of the two-argument form.
     */
    public String selectGroupSumClause(final String fieldName) {
    	return selectGroupSumClause(fieldName,"");
    }
    /**
     * Example: ("type","amount") gives "select distinct type,sum(amount) from t". Both names must
     * be mapped fields, except that sumFieldName may be null or empty.
     */
    public String selectGroupSumClause(final String fieldName,final String sumFieldName) {
        StringBuilder sql = new StringBuilder();
        sql.append("select ");

        Validate.isTrue(
        		columnsByFieldName.containsKey(fieldName), "select clause should have one field");
        sql.append("distinct "+columnsByFieldName.get(fieldName).getColumnName());
        if(sumFieldName != null && sumFieldName.length() != 0){
        	Validate.isTrue(
            		columnsByFieldName.containsKey(sumFieldName), "select clause should have one field");
            sql.append(",sum("+columnsByFieldName.get(sumFieldName).getColumnName()+")");
        }else{
        	// With no sum field each row adds 1, as count(*) counts the rows.
        	sql.append(",sum(1)");
        }
        sql.append(" from ").append(tableName);
        return sql.toString();
    }
    
    /**
     * Unlike the count and sum forms, there is no fallback here: both names must be mapped fields
     * or IllegalArgumentException is thrown. Example: ("type","price") gives "select distinct
     * type,min(price) from t".
     */
    public String selectGroupMinClause(final String fieldName,final String minFieldName) {
        StringBuilder sql = new StringBuilder();
        sql.append("select ");

        Validate.isTrue(
        		columnsByFieldName.containsKey(fieldName), "select clause should have one field");
        Validate.isTrue(
        		columnsByFieldName.containsKey(minFieldName), "select clause should have one field");
        sql.append("distinct "+columnsByFieldName.get(fieldName).getColumnName());
        sql.append(",min("+columnsByFieldName.get(minFieldName).getColumnName()+")");
        sql.append(" from ").append(tableName);
        return sql.toString();
    }
    
    /**
     * Same rules as selectGroupMinClause, writing max(...) for the second column.
     */
    public String selectGroupMaxClause(final String fieldName,final String maxFieldName) {
        StringBuilder sql = new StringBuilder();
        sql.append("select ");

        Validate.isTrue(
        		columnsByFieldName.containsKey(fieldName), "select clause should have one field");
        Validate.isTrue(
        		columnsByFieldName.containsKey(maxFieldName), "select clause should have one field");
        sql.append("distinct "+columnsByFieldName.get(fieldName).getColumnName());
        sql.append(",max("+columnsByFieldName.get(maxFieldName).getColumnName()+")");
        sql.append(" from ").append(tableName);
        return sql.toString();
    }
    /**
     * An unmapped field fails Validate.notNull with a message naming the field and the entity.
     * Example: "age" gives "select max(age) from t".
     */
    public String maxClause(String fieldName) {
        StringBuilder sql = new StringBuilder();

        Column col = columnsByFieldName.get(fieldName);
        Validate.notNull(col, String.format("no mapped column for fieldName [%s] of entity [%s] ",fieldName,this.clazz));

        sql.append("select max(").append(col.getColumnName()).append(")").append(" from ").append(tableName);

        return sql.toString();
    }

    /**
     * Mirrors maxClause with min(...).
     */
    public String minClause(String fieldName) {
        StringBuilder sql = new StringBuilder();

        Column col = columnsByFieldName.get(fieldName);
        Validate.notNull(col, String.format("no mapped column for fieldName [%s] of entity [%s] ",fieldName,this.clazz));

        sql.append("select min(").append(col.getColumnName()).append(")").append(" from ").append(tableName);

        return sql.toString();
    }

    /**
     * Counts over the whole table; any where clause has to be appended by the caller.
     */
    public String countClause() {
        StringBuilder sql = new StringBuilder();

        sql.append("select count(*) from ")
                .append(tableName);

        return sql.toString();
    }

    /**
     * Select with one positional id parameter, for example "select id,name from t where id=?".
     */
    public String selectById( boolean exclude, String... fieldNames) {
        StringBuilder sql = new StringBuilder();
        sql.append(selectClause(exclude,fieldNames))
                .append(" where ")
                .append(byIdClause(false));
        return sql.toString();
    }

    /**
     * Example: idCount 3 gives "... where id in (?,?,?)", with one parameter per id in order.
     */
    public String selectByMultiId(int idCount, boolean exclude, String... fieldNames) {
        StringBuilder sql = new StringBuilder();
        sql.append(selectClause(exclude,fieldNames))
                .append(" where ")
                .append(inIdsClause(idCount));
        return sql.toString();
    }

    public String insert() {
        return insert(false);
    }
    /**
     * Column names come from columns and parameters from the field-name map's keys. Both were
     * filled in the same constructor loop, so their order lines up. The id is left out only when
     * setPK is false and the id column is auto-increasing. Example with an auto-increasing id and
     * a field name: "insert into t(name) values(:name)".
     */
    public String insert(boolean setPK) {
        StringBuilder sql = new StringBuilder();
        sql.append("insert into ").append(tableName).append("(");
        for (Column col : columns) {
            // The column list compares by column name, while the value list below compares by
            // field name; both name the same id column.
            if(!setPK && idColumn.isIdAutoIncrease() && col.getColumnName().equals(idColumn.getColumnName())){
                continue;
            }
            sql.append(col.getColumnName()).append(",");
        }
        sql.deleteCharAt(sql.length() - 1);
        sql.append(") values(");

        // Embedded columns appear here under their dotted names, for example ":address.city".
        for (String s : columnsByFieldName.keySet()) {
            if(!setPK && idColumn.isIdAutoIncrease() && s.equals(idColumn.getFieldName())){
                continue;
            }
            sql.append(":").append(s).append(",");
        }
        sql.deleteCharAt(sql.length() - 1);
        sql.append(")");
        return sql.toString();
    }

    /**
     * Named-parameter form: each entry is "column=:field ," and the last comma is removed, leaving
     * a trailing space. In exclude mode the id column is included unless it is listed. In include
     * mode the order follows fieldNames, and unknown names are skipped. Example:
     * (false,"name","age") gives "update t set name=:name ,age=:age ".
     */
    public String updateSetColumnClause(boolean exclude, String... fieldNames) {
        Set<String> ommits = null;
        if (!ArrayUtils.isEmpty(fieldNames)) {
            ommits = new HashSet<String>(Arrays.asList(fieldNames));
        }
        StringBuilder sql = new StringBuilder();
        sql.append("update ").append(tableName).append(" set ");

        if (exclude) {
            for (Map.Entry<String,Column> entry: columnsByFieldName.entrySet()) {
                if (ommits != null && ommits.contains(entry.getKey())) {
                    continue;
                }else {
                    sql.append(entry.getValue().getColumnName()).append("=:").append(entry.getKey()).append(" ,");
                }
            }
            sql.deleteCharAt(sql.length() - 1);
        } else {
            Validate.notEmpty(fieldNames, "update clause should have one field");
            boolean found = false;
            for (String fieldName : fieldNames) {
                Column col = columnsByFieldName.get(fieldName);
                if (col != null) {
                    sql.append(col.getColumnName()).append("=:").append(fieldName).append(" ,");
                    found = true;
                }
            }
            // The comma is removed before the found check. When nothing matched, Validate throws,
            // so the shortened text is never returned.
            sql.deleteCharAt(sql.length() - 1);
            Validate.isTrue(found, "update clause should have one field");
        }
        return sql.toString();
    }
    /**
     * Positional twin of updateSetColumnClause. Values must be bound in the field-map order in
     * exclude mode, or in the order of the matched fieldNames in include mode.
     */
    public String updateClause(boolean exclude, String... fieldNames) {
        Set<String> ommits = null;
        if (!ArrayUtils.isEmpty(fieldNames)) {
            ommits = new HashSet<String>(Arrays.asList(fieldNames));
        }
        StringBuilder sql = new StringBuilder();
        sql.append("update ").append(tableName).append(" set ");

        if (exclude) {
            for (Map.Entry<String,Column> entry: columnsByFieldName.entrySet()) {
                if (ommits != null && ommits.contains(entry.getKey())) {
                    continue;
                }else {
                    sql.append(entry.getValue().getColumnName()).append("=?").append(" ,");
                }
            }
            sql.deleteCharAt(sql.length() - 1);
        } else {
            Validate.notEmpty(fieldNames, "update clause should have one field");
            boolean found = false;
            for (String fieldName : fieldNames) {
                Column col = columnsByFieldName.get(fieldName);
                if (col != null) {
                    sql.append(col.getColumnName()).append("=?").append(" ,");
                    found = true;
                }
            }
            sql.deleteCharAt(sql.length() - 1);
            Validate.isTrue(found, "update clause should have one field");
        }
        return sql.toString();
    }

    /**
     * The set clause uses named parameters, so the where clause uses the named id parameter too.
     * In exclude mode the id column also appears in the set list unless it is omitted.
     */
    public String updateById(boolean exclude, String... fieldNames) {
        StringBuilder sql = new StringBuilder();
        sql.append(updateSetColumnClause(exclude,fieldNames))
                .append(" where ")
                .append(byIdClause(true));
        return  sql.toString();
    }
    public String addFieldValueByWhere(String fieldName,String where){
    	 StringBuilder sql = new StringBuilder();
    	 
    	 Column column = getColumnByFieldName(fieldName);
    	 sql.append("update ").append(tableName).append(" set ");
    	 sql.append(column.getColumnName()).append("=").append(column.getColumnName()).append("+?");
    	 if(where != null && where.length() > 0){
    		 sql.append(" where ").append(where);
    	 }
		return sql.toString();
    }
    /**
     * Mirrors addFieldValueByWhere with "-?" for a decrement.
     */
    public String subFieldValueByWhere(String fieldName,String where){
   	 StringBuilder sql = new StringBuilder();
   	 
   	 Column column = getColumnByFieldName(fieldName);
   	 sql.append("update ").append(tableName).append(" set ");
   	 sql.append(column.getColumnName()).append("=").append(column.getColumnName()).append("-?");
   	 if(where != null && where.length() > 0){
   		 sql.append(" where ").append(where);
   	 }
		return sql.toString();
   }
    
    /**
     * Returns the named-parameter update without a where clause.
     */
    public String updateSetFields(boolean exclude, String... fieldNames) {
        StringBuilder sql = new StringBuilder();
        sql.append(updateSetColumnClause(exclude,fieldNames));
        return  sql.toString();
    }
    /**
     * Returns the positional update without a where clause.
     */
    public String updateFields(boolean exclude, String... fieldNames) {
        StringBuilder sql = new StringBuilder();
        sql.append(updateClause(exclude,fieldNames));
        return  sql.toString();
    }
    

    /**
     * Deletes from the whole table unless the caller appends a where clause.
     */
    public String deleteClause() {
        StringBuilder sql = new StringBuilder();
        sql.append("delete from ").append(tableName);
        return sql.toString();
    }
    /**
     * Example: "delete from t where id=?".
     */
    public String deleteById() {
        StringBuilder sql = new StringBuilder();
        sql.append(deleteClause())
                .append(" where ")
                .append(byIdClause(false));
        return sql.toString();
    }

    /**
     * Example: idCount 2 gives "delete from t where id in (?,?)".
     */
    public String deleteByMultiId(int idCount) {
        StringBuilder sql = new StringBuilder();
        sql.append(deleteClause())
                .append(" where ")
                .append(inIdsClause(idCount));
        return  sql.toString();
    }

    /**
     * With named parameters, for example, "id=:id"; otherwise "id=?". The named form must match
     * the parameter style of the clause it is joined to.
     */
    public String byIdClause(boolean useNamedQuery) {
        StringBuilder sb = new StringBuilder();
        sb.append(idColumn.getColumnName());
        if (useNamedQuery) {
            sb.append("=:").append(idColumn.getFieldName());
        } else {
            sb.append("=?");
        }
        return sb.toString();
    }

    public String inIdsClause(int idCount) {
        return inClause(idColumn.getColumnName(),idCount);
    }

    /**
     * Writes count placeholders and then drops the last comma, so count is expected to be at least
     * one. Example: ("id",2) gives "id in (?,?)".
     */
    public String inClause(String column,int count){
        StringBuilder sb = new StringBuilder(column);
        sb.append(" in (");
        for(int i=0;i<count;i++){
            sb.append("?,");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Keys were stored in lower case, so a mixed-case name finds nothing and returns null.
     */
    public Column getColumnByColumnName(String name) {
        return columnsByColumnName.get(name);
    }

    /**
     * Returns null for an unmapped field; callers such as addFieldValueByWhere do not check for
     * it.
     */
    public Column getColumnByFieldName(String name) {
        return columnsByFieldName.get(name);
    }

    /**
     * Like selectColumns without the id option, but a null or empty list in include mode throws
     * IllegalQueryException instead of IllegalArgumentException. In exclude mode an empty list
     * returns every column, because ommits stays an empty set.
     */
    public List<Column> findColumns(boolean exclude,String...fieldNames){
        List<Column> columns = new ArrayList<Column>();
        Set<String> ommits = new HashSet<String>();

        if (fieldNames == null || fieldNames.length==0) {
            if (exclude) {
                //返回所有字段
            }else{
                throw new IllegalQueryException("columnFields is zero or null.");
            }
        }else {
            ommits = new HashSet<String>(Arrays.asList(fieldNames));
        }

        if (exclude) {
            for (Column column : this.columns) {
                if (ommits.contains(column.getFieldName())) {
                    continue;
                } else {
                    columns.add(column);
                }
            }
        }else{
            for (Column column : this.columns) {
                if (ommits.contains(column.getFieldName())) {
                    columns.add(column);
                }
            }
        }
        return columns;
    }
    
    public Class<T> getClazz() {
		return clazz;
	}

	public void setClazz(Class<T> clazz) {
		this.clazz = clazz;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public Column getIdColumn() {
		return idColumn;
	}

	public void setIdColumn(Column idColumn) {
		this.idColumn = idColumn;
	}

	/**
	 * Returns the live set used by every clause builder, so changes to it change the generated
	 * SQL.
	 */
	public Set<Column> getColumns() {
		return columns;
	}

	/**
	 * Replaces only this set; the two lookup maps, and idColumn, are not rebuilt to match.
	 */
	public void setColumns(Set<Column> columns) {
		this.columns = columns;
	}

	public Map<String, Column> getColumnsByColumnName() {
		return columnsByColumnName;
	}

	public void setColumnsByColumnName(Map<String, Column> columnsByColumnName) {
		this.columnsByColumnName = columnsByColumnName;
	}

	public Map<String, Column> getColumnsByFieldName() {
		return columnsByFieldName;
	}

	public void setColumnsByFieldName(Map<String, Column> columnsByFieldName) {
		this.columnsByFieldName = columnsByFieldName;
	}

	public Map<Event, Method> getEvents() {
		return events;
	}

	public void setEvents(Map<Event, Method> events) {
		this.events = events;
	}

	public Map<String, Index> getIndexes() {
		return indexes;
	}

	public void setIndexes(Map<String, Index> indexes) {
		this.indexes = indexes;
	}

	/**
	 * Shows only the entity class and table name, not the columns.
	 */
	@Override
    public String toString() {
        return "Table{" +
                "clazz=" + clazz +
                ", tableName='" + tableName + '\'' +
                '}';
    }
}
