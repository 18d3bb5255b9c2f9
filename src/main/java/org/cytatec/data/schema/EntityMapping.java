/*
 * Builds a TableSchema for a JPA entity class by reflecting over its persistent fields, and caches
 * it per class. getTableSchema checks the static cache and otherwise calls getTable, which
 * verifies the class is an entity and hands a new schema to buildCollumns. buildCollumns takes the
 * flattened column list from getClassCollumns, which reads fields through getJPAFields and expands
 * embedded and embedded-id fields one level deep, then applies attribute overrides and requires an
 * id column. getHMapingTable separately pulls a table from a Hibernate configuration.
 */
package org.cytatec.data.schema;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javassist.Modifier;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Embedded;
import javax.persistence.EmbeddedId;
import javax.persistence.Lob;
import javax.persistence.Transient;

import org.hibernate.cfg.Configuration;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.spi.Mapping;
import org.hibernate.mapping.Table;
import org.cytatec.jorm.jdbc.schema.ColumnSchema;
import org.cytatec.jorm.jdbc.schema.TableSchema;
import org.springframework.dao.DataAccessException;

public class EntityMapping {


    /**
     * Keyed by entity class in insertion order; the map is not synchronized itself, and it is read
     * and written only inside the synchronized getTableSchema.
     */
    static Map<Class,TableSchema> tableSchemaMap=new LinkedHashMap<>();


    /**
     * Returns the cached schema for the class, or builds and caches it on first request. A build
     * that throws caches nothing. Synchronized, so each class gets one schema while several
     * threads ask at once.
     */
    public static synchronized TableSchema getTableSchema(Class entityClass){
        if(tableSchemaMap.containsKey(entityClass)){
            return tableSchemaMap.get(entityClass);
        }
        TableSchema tableSchema=getTable(entityClass);

        tableSchemaMap.put(entityClass,tableSchema);

        return tableSchema;
    }

    /**
     * Builds a fresh schema on every call without touching the cache; a class rejected by
     * TableSchema.isEntity raises IllegalArgumentException before any column work.
     */
    public static TableSchema getTable(Class<?> entityClass) {
        if(!TableSchema.isEntity(entityClass)){
            throw new IllegalArgumentException("not a pojo entity object of "+entityClass.getName());
        }

        TableSchema tableSchema=new TableSchema(entityClass);

        EntityMapping.buildCollumns(tableSchema);

        return tableSchema;
    }


    /**
     * All columns are added before the override pass so it can reach those pulled in from embedded
     * types, and the id check runs last so it sees the final column set.
     */
    public static void buildCollumns(TableSchema tableSchema) {

        List<ColumnSchema> columnSchemas=getClassCollumns(tableSchema.getEntityClass(),null);

        for (ColumnSchema columnSchema:columnSchemas ) {
            tableSchema.addColumn(columnSchema);
        }

        //后处理部分field的字段名称
        for(ColumnSchema columnSchema:tableSchema.getEmbeddedColumnss()){
            // @AttributeOverrides is read from the embedding field in the entity, not from the
            // embedded class, and each entry pairs an inner attribute name with the column name to
            // use.
            AttributeOverrides attributeOverrides=columnSchema.getField().getAnnotation(AttributeOverrides.class);
            if(attributeOverrides!=null){
                for(AttributeOverride attributeOverride:attributeOverrides.value()){
                    tableSchema.updateColumnName(attributeOverride.name(),attributeOverride.column().name());
                }
            }
        }


        //校验idColumn是否为空
        if(tableSchema.getIdColumn()==null){
            throw new IllegalArgumentException("entity not id field.");
        }

    }


    public static List<ColumnSchema> getClassCollumns(Class entityClass,ColumnSchema embededColumnSchema){

        List<ColumnSchema> columnSchemas=new LinkedList<>();

        List<Field> fields = getJPAFields(entityClass);

        for (Field field:fields ) {

           if(field.getAnnotation(Embedded.class)!=null){

               if(embededColumnSchema!=null){
                   throw new IllegalArgumentException("not support > two level embedded.");
               }

               //如果是可嵌入类型，则单独添加一个嵌套字段
               ColumnSchema columnSchema=new ColumnSchema(field);
               columnSchema.setEmbedded(true);
               columnSchemas.add(columnSchema);
               //添加嵌入类型的字段
               List<ColumnSchema> classCollumns=getClassCollumns(field.getType(),columnSchema);

               columnSchemas.addAll(classCollumns);

           }else if(field.getAnnotation(EmbeddedId.class)!=null){

               if(embededColumnSchema!=null){
                   throw new IllegalArgumentException("not support > two level embeddedId.");
               }

                //如果是可嵌入类型，则单独添加一个嵌套字段
                ColumnSchema columnSchema=new ColumnSchema(field);
                columnSchema.setEmbedded(true);
                columnSchemas.add(columnSchema);

                //添加嵌入类型的字段
                List<ColumnSchema> classCollumns=getClassCollumns(field.getType(),columnSchema);

                columnSchemas.addAll(classCollumns);

           }else{

               ColumnSchema columnSchema = new ColumnSchema(field);

               if(embededColumnSchema!=null){
                   columnSchema.setEmbedding(true);
                   columnSchema.setEmbeddedColumn(embededColumnSchema);
               }

               columnSchemas.add(columnSchema);
           }



        }

        return  columnSchemas;
    }

    /**
     * Takes only the first table mapping, so a configuration with none makes next() throw
     * NoSuchElementException; sqlCreateString runs with the dialect and the configured default
     * catalog and schema before the table is returned.
     */
    public static Table getHMapingTable(Configuration cfg, Dialect dialect) throws DataAccessException {

        Table table = cfg.getTableMappings().next();
        Mapping mapping = cfg.buildMapping();
        table.sqlCreateString(dialect, mapping, cfg.getProperties().getProperty("hibernate.default_catalog"), cfg.getProperties().getProperty("hibernate.default_schema"));
        return table;
    }


    /**
     * 整理JPA实体的字段列表
     */
    public static <T> List<Field> getJPAFields(Class<T> clazz) {
        List<Field> jpaFields = new ArrayList<Field>();
        Class<?> superclazz = clazz;
        // Walks from the class up to, but not including, Object, dropping fields that are
        // transient by modifier, static, or marked @Transient.
        while (superclazz != null && !superclazz.equals(Object.class)) {
            Field[] fields = superclazz.getDeclaredFields();
            // Each level's kept fields are inserted at the front of jpaFields, so for C extends B
            // extends A the list reads A's fields, then B's, then C's.
            List<Field> classFields = new ArrayList<Field>();
            for (Field field : fields) {
                // skip transient and static
                if (Modifier.isTransient(field.getModifiers())
                        || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Transient trans = field.getAnnotation(Transient.class);
                if (trans != null) {
                    continue;
                }
                classFields.add(field);
            }
            // 超类字段在前面
            jpaFields.addAll(0, classFields);
            superclazz = superclazz.getSuperclass();
        }

        // 保证大对象类型在最后
        List<Field> result=new LinkedList<Field>();

        List<Field> lobs=new ArrayList<Field>();
        // Partitions the list while keeping relative order: for example, [id, photo(@Lob), name]
        // becomes [id, name, photo].
        for(Field field : jpaFields){
            Lob lob= field.getAnnotation(Lob.class);
            if(lob==null){
                result.add(field);
            }else{
                // 大对象类型的字段
                lobs.add(field);
            }
        }

        for( Field lob : lobs){
            result.add(lob);
        }


        return result;
    }


    public void  buildCollumn(){

    };

    /**
     * 检查jpa类型是否有效
     */
    public static boolean  validJPAType(Field field){


        // An @EmbeddedId field still counts as valid here; only @Embedded makes this false.
        return field.getAnnotation(Embedded.class)==null;
    }

}
