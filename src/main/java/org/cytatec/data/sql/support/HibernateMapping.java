/*
 * Turns one annotated entity class into a Hibernate Table whose columns are reordered for DDL.
 * Columns that belong to an index, the primary key or a foreign key come first, in their existing
 * order. The remaining columns follow, sorted by a fixed SQL type rank and then by length.
 * getHTable builds a fresh Configuration for the class and takes the first table through getTable,
 * which already reorders it. It then packs the configuration, mapping, table and default catalog
 * and schema into a HibernateEntity. The rank comes from ORDERED_SQL_TYPES, which is filled once
 * from SQL_TYPES when the class loads.
 */
package org.cytatec.data.sql.support;

import java.lang.reflect.Field;
import java.sql.Types;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.cfg.Configuration;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.spi.Mapping;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.ForeignKey;
import org.hibernate.mapping.Index;
import org.hibernate.mapping.Table;
import org.springframework.dao.DataAccessException;
import org.springframework.util.ReflectionUtils;

public class HibernateMapping {

    /**
     * 获得实体的Hibernate表对象
     * @param entityClass 实体类
     * @param dialect DB方言
     * @return HibernateEntity
     */
    public static HibernateEntity getHTable(Class entityClass, Dialect dialect) {
        // A new Configuration per call, with only the given class registered before the table is
        // fetched, so nothing carries over between entities.
        Configuration cfg = new Configuration();
        cfg.addAnnotatedClass(entityClass);
        Mapping  mapping = cfg.buildMapping();
        cfg.buildMappings();
        // The columns are reordered once inside getTable and once more on the next line; the
        // second pass starts from the order the first produced.
        Table  table = getTable(cfg,dialect);
        resortTableColumn(table,dialect, mapping);
        // Properties.getProperty returns null for an unset key, so the entity can carry a null
        // catalog and schema.
        String defaultCatalog = cfg.getProperties().getProperty("hibernate.default_catalog");
        String defaultSchema = cfg.getProperties().getProperty("hibernate.default_schema");
        HibernateEntity hibernateEntity = new HibernateEntity();
        hibernateEntity.setConfiguration(cfg);
        hibernateEntity.setMapping(mapping);
        hibernateEntity.setTable(table);
        hibernateEntity.setDefaultCatalog(defaultCatalog);
        hibernateEntity.setDefaultSchema(defaultSchema);
        return hibernateEntity;
    }
    /**
     * 根据Hibernate配置获得 Table
     * 这回获取到类中包含的第一个 Table
     * @param cfg org.hibernate.cfg.Configuration
     * @param dialect DB方言
     * @return Table
     * @throws DataAccessException DataAccessException
     */
    public static Table getTable(Configuration cfg,Dialect dialect) throws DataAccessException {
        // Takes whatever the table iterator yields first; with no mapped table, next() throws
        // NoSuchElementException.
        Table table = cfg.getTableMappings().next();
        // A Mapping separate from the one getHTable stores, used only for this call's sort and
        // create string.
        Mapping  mapping = cfg.buildMapping();
        resortTableColumn(table,dialect,mapping);
        table.sqlCreateString(dialect, mapping,
                cfg.getProperties().getProperty("hibernate.default_catalog"),
                cfg.getProperties().getProperty("hibernate.default_schema"));
        return table;
    }

    /**
     * 重新排列表的列：索引、主键、外键列在前，其余列按SQL类型和长度排序
     * @param table Hibernate表对象
     * @param dialect DB方言
     * @param mapping 映射
     */
    public static void resortTableColumn(Table table,Dialect dialect,final Mapping mapping) throws DataAccessException {
        List<Column> columns = new LinkedList<Column>();
        List<Column> tempcolumns = new LinkedList<Column>();
        // Index, primary key and foreign key columns all go into one set, so a column in several
        // of them is kept once. The primary key is read without a null check, so the table must
        // have one.
        Set<Column> indexedColumn = new HashSet<Column>();
        Iterator idxit = table.getIndexIterator();
        while(idxit.hasNext()){
            Index  index = (Index) idxit.next();
            Iterator columnIterator = index.getColumnIterator();
            while(columnIterator.hasNext()){
                Column column = (Column) columnIterator.next();
                indexedColumn.add(column);
            }
        }
        indexedColumn.addAll(table.getPrimaryKey().getColumns());
        Iterator keyIterator = table.getForeignKeyIterator();
        while(keyIterator.hasNext()){
            ForeignKey foreignKey = (ForeignKey) keyIterator.next();
            indexedColumn.addAll(foreignKey.getColumns());
        }
        // Splits in the table's current order; the front group is never sorted, so its relative
        // order survives.
        Iterator<Column> iterator = table.getColumnIterator();
        while (iterator.hasNext()) {
            Column column = iterator.next();
            if (indexedColumn.contains(column)) {
                columns.add(column);
            } else {
                tempcolumns.add(column);
            }
        }

        // For example, an INTEGER column (rank 7) comes before a VARCHAR (rank 16), and two
        // VARCHARs of length 50 and 255 keep that order by length. A type code absent from the map
        // sorts before every ranked one, and two unranked columns compare equal. Collections.sort
        // is stable, so ties keep their earlier order.
        Collections.sort(tempcolumns, new Comparator<Column>() {
            public int compare(Column o1, Column o2) {
                Integer order1 = ORDERED_SQL_TYPES.get(o1.getSqlTypeCode(mapping));
                Integer order2 = ORDERED_SQL_TYPES.get(o2.getSqlTypeCode(mapping));
                if (order1 != null && order2 != null) {
                    int ret =order1 - order2;
                    if (ret == 0) {
                        ret = o1.getLength() - o2.getLength();
                    }
                    return ret;
                } else if (order1 == null && order2 != null) {
                    return -1;
                } else if (order1!= null) {
                    return 1;
                }
                return 0;
            }
         });
        columns.addAll(tempcolumns);
        // Table holds its columns in a private field named columns, which is emptied through
        // reflection so that addColumn rebuilds it in the new order. If the read fails, the trace
        // is printed and the columns are added back to the map that was not cleared.
        Field field = ReflectionUtils.findField(Table.class,"columns");
        ReflectionUtils.makeAccessible(field);
        try {
            Map map = (Map) field.get(table);
            map.clear();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        for(Column column : columns){
            table.addColumn(column);
        }
    }

    // 列排序时使用的SQL类型顺序
    final static int[] SQL_TYPES = new int[]{
            Types.NULL,
            Types.BOOLEAN,
            Types.BIT,
            Types.CHAR,
            Types.NCHAR,
            Types.TINYINT,
            Types.SMALLINT,
            Types.INTEGER,
            Types.DECIMAL,
            Types.BIGINT,
            Types.DOUBLE,
            Types.FLOAT,
            Types.NUMERIC,
            Types.TIME,
            Types.DATE,
            Types.TIMESTAMP,
            Types.VARCHAR,
            Types.NVARCHAR,
            Types.ARRAY,
            Types.BINARY,
            Types.DATALINK,
            Types.DISTINCT,
            Types.OTHER,
            Types.REAL,
            Types.REF,
            Types.ROWID,
            Types.SQLXML,
            Types.STRUCT,
            Types.VARBINARY,
            Types.JAVA_OBJECT,
            Types.LONGVARCHAR,
            Types.LONGNVARCHAR,
            Types.LONGVARBINARY,
            Types.CLOB,
            Types.NCLOB,
            Types.BLOB
    };


    /**
     * Maps each java.sql.Types code to its index in SQL_TYPES, e.g. Types.VARCHAR to 16; unlisted
     * codes have no entry and yield null in the comparator.
     */
    public final static Map<Integer,Integer> ORDERED_SQL_TYPES = new LinkedHashMap<Integer, Integer>();

    static{
        // Static initialisers run in textual order, so SQL_TYPES is already assigned when this
        // loop reads it.
        int idx = 0;
        for(int i : SQL_TYPES){
            ORDERED_SQL_TYPES.put(i,idx);
            idx++;
        }

    }
}
