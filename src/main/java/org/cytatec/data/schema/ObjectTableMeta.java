/*
 * Holds per-entity-class mapping metadata for JDBC access: table name, ordered columns with
 * lookups by column name and field name, lifecycle event callbacks and indexes. getTable hands out
 * one cached instance per class. The constructor reads everything through JPAHelper, flattens
 * embedded fields into columns via getColumnsByField and rejects classes without exactly one id.
 * Callers then read field values with enum conversion, fire callbacks on one or many entities, and
 * pick column subsets through selectColumns.
 */
package org.cytatec.data.schema;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.Validate;
import org.cytatec.jorm.jdbc.Column;
import org.cytatec.jorm.jdbc.Event;
import org.cytatec.jorm.jdbc.Index;
import org.cytatec.jorm.jdbc.JPAHelper;
import org.cytatec.util.PropertyUtils;
import org.cytatec.util.ReflectUtil;

/**
 * Entity元数据 包含表名 列, 事件和主键
 */
public class ObjectTableMeta<T> {

    /**
     * Per-class metadata cache; every write happens while holding its own lock, and a concurrent
     * map lets the reads outside the lock run safely beside it.
     */
    private   static  final Map<Class, ObjectTableMeta> tableCache = new ConcurrentHashMap<Class, ObjectTableMeta>();

    /**
     * The lock-free read serves classes already cached, and the second read under the lock keeps
     * two threads from both building metadata for one class. A constructor that throws propagates
     * and leaves the cache unchanged.
     */
    public static <T> ObjectTableMeta<T> getTable(Class<T> clazz) {
        ObjectTableMeta<T> ret = (ObjectTableMeta<T>) tableCache.get(clazz);
        if (ret == null) {
            synchronized (tableCache) {
                ret = (ObjectTableMeta<T>) tableCache.get(clazz);
                if (ret == null) {
                    ret = new ObjectTableMeta<T>(clazz);
                }
                tableCache.put(clazz, ret);
            }
        }
        return ret;
    }

    Class<T> clazz;
    String tableName;
    Column idColumn;
    /**
     * Set before the field loop because every Column built in getColumnsByField is given it.
     */
    Class keyClass;

    Set<Column> columns = new LinkedHashSet<Column>();
    /**
     * Keys are lower-cased column names, so getColumnByColumnName finds a column only when it is
     * passed the name in lower case.
     */
    Map<String, Column> columnsByColumnName = new LinkedHashMap<String, Column>();
    /**
     * Keys are bare field names with no embedded path, so when two columns share a field name, the
     * one later in column order is kept.
     */
    Map<String, Column> columnsByFieldName = new LinkedHashMap<String, Column>();
    Map<Event, Method> events = new HashMap<Event, Method>(3);
    Map<String, Index> indexes = new LinkedHashMap<String, Index>();

    /**
     * The steps run in a fixed order: columns and the duplicate-id check first, then column-name
     * overrides, then the lookup maps, which must follow the overrides so columnsByColumnName
     * holds final names, then events and indexes.
     */
    public ObjectTableMeta(Class<T> clazz) {
        Validate.isTrue(JPAHelper.isEntity(clazz), "entity must annotated by @Entity");
        this.clazz = clazz;
        this.tableName = JPAHelper.getTableName(clazz);
        this.keyClass = (Class) ReflectUtil.getGenericClassParameterizedType(clazz);
        List<Field> fields = JPAHelper.getJPAFields(clazz);
        for (Field field : fields) {
            // 通过字段映射生成Column列表
            List<Column> columnList = getColumnsByField(field);
            for(Column column :columnList){
                // The single-id check also covers columns from embedded types, since
                // getColumnsByField returns them flattened.
                if (column.isIdentifier()) {
                    if (idColumn != null) {
                        throw new IllegalArgumentException("Two or more ID field.");
                    }

                    idColumn = column;

                }
                columns.add(column);
            }

        }

        //TODO 添加 Column 不能重复的判断，如果重复抛出异常。

        // 对列的名字进行重写。
        // 因为有可能列的名字和Field命名是不一样的
        Map<String, javax.persistence.Column> override = JPAHelper.getColumnOverride(clazz);
        for (Column column : columns) {
            String fieldName = column.getFieldName();
            // An embedded column's override is keyed by its path, e.g. "home.city".
            javax.persistence.Column columnOverride = override.get(column.isEmbedded()
                    ? column.getFieldEmbeddedSchema().getFieldName() + "." + fieldName : fieldName);
            if (columnOverride != null) {
                column.setColumnName(columnOverride.name());
            }
            columnsByColumnName.put(column.getColumnName().toLowerCase(), column);
            columnsByFieldName.put(column.getFieldName(), column);
        }
        // 事件
        events.putAll(JPAHelper.getEventMap(clazz));
        // index
        Set<org.cytatec.jorm.jdbc.Index> indexes = JPAHelper.getIndexFromClass(clazz);
        for (Index index : indexes) {
            this.indexes.put(index.getName(), index);
        }
        // index
        for (Field field : fields) {
            // Field-level indexes are added after class-level ones, so a field index with the same
            // name replaces the class-level entry.
            org.cytatec.jorm.jdbc.Index index = JPAHelper.getIndexFromField(field);
            if (index != null) {
                this.indexes.put(index.getName(), index);
            }
        }
        // An entity with no id column throws IllegalArgumentException here, after everything else
        // is built.
        Validate.notNull(idColumn, "id column must not be null");
    }


    /**
     * 通过字段映射生成Column列表
     */
     List<Column> getColumnsByField(Field field){
        return getColumnsByField(field,false,null);
    }


    /**
     * 通过字段映射生成Column列表
     */
    List<Column> getColumnsByField(Field field,boolean isEmbeded,FieldEmbeddedSchema fieldEmbeddedSchema) {

        List<Column> list =new ArrayList<Column>();
        // 处理JPAField
        if(!JPAHelper.isEmbedded(field)){
            Column col=new Column(field, keyClass);
            // 对嵌套字段设置特定属性
            if(isEmbeded) {
                col.setFieldEmbeddedSchema(fieldEmbeddedSchema);
            }
            col.setEmbedded(isEmbeded);
            list.add(col);

        }else{
            // Built with the no-arg constructor and setParent, so the node's root stays null; at
            // the top level the parent is null as well.
            FieldEmbeddedSchema sub=new FieldEmbeddedSchema();
            sub.setField(field);
            sub.setParent(fieldEmbeddedSchema);

            // 相同路径下的列表
            List<Field> emfields = JPAHelper.getJPAFields(field.getType());
            for (Field emfield : emfields) {
                list.addAll(getColumnsByField(emfield,true,sub));
            }

        }

        return list;
    }



    /**
     * 通过filed name去查找属性值
     */
    public Object getFieldValue(String fieldName, Object instance) {
        Column column = columnsByFieldName.get(fieldName);
        Validate.notNull(column, "no mapped field for " + fieldName);

        return getFieldValue(column, instance );
    }

    /**
     * For an embedded column, the value is read in two steps: first the embedding object named by
     * the column's schema node, then the inner field on it. A null embedding object throws instead
     * of returning null. Enum values become their ordinal or name: for enum Status {NEW, DONE},
     * DONE becomes 1 when the column uses ordinals and "DONE" otherwise.
     */
    public  Object getFieldValue(Column column, Object instance) {
        Object value;
        Validate.notNull(column,"column is null");

        if(column.isEmbedded()){
            String fieldName=column.getFieldEmbeddedSchema().getFieldName();
            // 获取第一级属性
            instance=PropertyUtils.getPropertyValue(instance,fieldName);
            Validate.notNull(instance,"embedded field value is null"+fieldName);

        }
        value = PropertyUtils.getPropertyValue(instance, column.getFieldName());
        if (value == null) {
            return null;
        }
        if (column.isEnumerate()) {
            Enum v = (Enum) value;
            if (v == null) {
                throw new IllegalArgumentException("Enum Field [" + column.getField() + "] can not be null .");
            }
            if (column.isUseOrdinal()) {
                value = v.ordinal();
            } else {
                value = v.name();
            }
        }

        return value;
    }

    /**
     * A null target, or an event with no registered method, does nothing; an exception thrown by
     * the callback comes wrapped in InvocationTargetException and is rethrown inside a
     * RuntimeException.
     */
    public void invokeEvent(Object target, Event event) {
        if(target==null){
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
     * Skips null elements, and the first failing callback stops the loop, leaving later targets
     * uncalled; a null collection throws NullPointerException at isEmpty.
     */
    public void batchInvokeEvent(Collection targets, Event event) {

        if (targets.isEmpty()) {
            return;
        }

        if (events.containsKey(event)) {
            Method method = events.get(event);
            for (Object target : targets) {
                if(target==null){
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

    }

    /**
     * With exclude true, returns every column except the named ones, and null or no names mean all
     * columns; with exclude false, returns only the named ones and needs at least one name.
     * Results follow column order, unknown names are ignored and excludeId drops the id. Example:
     * for [id, name, age], (true, false, "age", "name") gives [name, age].
     */
    public List<Column> selectColumns(boolean excludeId, boolean exclude, String... fieldNames) {

        LinkedList<Column> items = new LinkedList<Column>();
        Set<String> fields = new LinkedHashSet<String>();
        if (fieldNames != null) {
            for (String field : fieldNames) {
                fields.add(field);
            }
        }
        if (exclude) {
            for (Column column : columns) {
                if (column.isIdentifier() && excludeId) {
                    continue;
                }
                if (fields.contains(column.getFieldName())) {
                    continue;
                }
                items.add(column);
            }
        } else {
            Validate.notEmpty(fieldNames, "select clause should have one field");
            for (Column column : columns) {
                if (column.isIdentifier() && excludeId) {
                    continue;
                }
                if (fields.contains(column.getFieldName())) {
                    items.add(column);
                }
            }
        }
        return items;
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

    public Class getKeyClass() {
        return keyClass;
    }

    public void setKeyClass(Class keyClass) {
        this.keyClass = keyClass;
    }

    public Set<Column> getColumns() {
        return columns;
    }

    /**
     * Replaces the set alone; both lookup maps and idColumn stay as they were.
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

    public Column getColumnByColumnName(String name) {
        return columnsByColumnName.get(name);
    }
    public Column getColumnByFieldName(String name) {
        return columnsByFieldName.get(name);
    }
}
