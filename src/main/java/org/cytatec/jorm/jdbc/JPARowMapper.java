/*
 * Turns each row of a JDBC ResultSet into a new instance of an entity class, using the column
 * metadata that Table.getTable builds for that class. Each result column's label is lower-cased
 * and looked up as a Column; unmatched columns are skipped. Enum fields are resolved by constant
 * name or by ordinal, as @Enumerated says, and every other field is converted with
 * JdbcUtils.getResultSetValue to the field's type. Values go through a Spring BeanWrapper, or
 * through direct field access when no writable property exists. forClass keeps one shared mapper
 * per entity class in a static map.
 */
package org.cytatec.jorm.jdbc;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.NotWritablePropertyException;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.JdbcUtils;

public class JPARowMapper<T> implements RowMapper<T> {
    protected final Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Shared by all threads and keyed by entity class; it fills lazily through forClass and
     * entries are never removed.
     */
    final static Map<Class, JPARowMapper> caches = new ConcurrentHashMap<Class, JPARowMapper>();
    protected Table<T> table;

    /**
     * The first lookup runs without a lock as the fast path, and the second lookup inside the
     * synchronized block stops two threads from each building and storing a mapper for the same
     * class. Since every caller then gets the same instance, mapRow must keep no per-row state in
     * fields.
     */
    public static <E> JPARowMapper<E> forClass(Class<E> clazz) {
        JPARowMapper ret = caches.get(clazz);
        if (ret == null) {
            synchronized (caches) {
                ret = caches.get(clazz);
                if (ret == null) {
                    ret = new JPARowMapper(clazz);
                    caches.put(clazz, ret);
                }
            }
        }
        return ret;
    }

    public JPARowMapper(Class<T> clazz){
        this.table = Table.getTable(clazz);
    }
    @Override
    public T mapRow(ResultSet rs, int rowNumber) throws SQLException {
        // A new instance is built for every row, so the entity class needs a constructor that
        // BeanUtils.instantiateClass can call.
        Object mappedObject = BeanUtils.instantiateClass(table.clazz);
        BeanWrapper bw = PropertyAccessorFactory.forBeanPropertyAccess(mappedObject);
        ResultSetMetaData rsmd = rs.getMetaData();
        int columnCount = rsmd.getColumnCount();
        for (int index = 1; index <= columnCount; index++) {
            // The label is lower-cased before the lookup, so a label such as USER_ID is looked up
            // as user_id.
            String columnName = JdbcUtils.lookupColumnName(rsmd, index).toLowerCase();
            Column col = table.getColumnByColumnName(columnName);
            if (col != null) {
                try {
                    Object value = null;
                    try {
                        Object rsValue = JdbcUtils.getResultSetValue(rs, index);
                        // A SQL NULL becomes the text "null", so a name-mapped enum matches a
                        // constant whose lower-cased name is "null". An ordinal-mapped enum fails
                        // to parse and lands in the catch below, which skips the column.
                        if (rsValue == null){
                            rsValue = "null";
                        }
                        if (col.getField().getType().isEnum()){
                            boolean ordinal = false;
                            Enumerated[] enumeratedTypes = col.getField().getAnnotationsByType(Enumerated.class);
                            int ivalue = 0;
                            // Only the first @Enumerated annotation is read, and only
                            // EnumType.ORDINAL switches to ordinal matching. STRING, or no
                            // annotation at all, matches by name with case ignored, so the value
                            // "Active" selects the constant ACTIVE.
                            if (enumeratedTypes != null && enumeratedTypes.length > 0 && enumeratedTypes[0].value() == EnumType.ORDINAL){
                                ordinal = true;
                                // The stored value "2" selects the constant whose ordinal is 2. If
                                // no constant has that ordinal, value stays null and the field is
                                // left unset.
                                ivalue = Integer.valueOf(rsValue.toString());
                            }

                            Class<Enum> typeclass = (Class<Enum>) col.getField().getType();
                            Enum[] enumConstants = typeclass.getEnumConstants();
                            for (Enum enumConstant : enumConstants) {
                                if (ordinal){
                                    if (enumConstant.ordinal() == ivalue){
                                        value = enumConstant;
                                        break;
                                    }
                                }else{
                                    if (enumConstant.name().toLowerCase().equals(rsValue.toString().toLowerCase())){
                                        value = enumConstant;
                                        break;
                                    }
                                }
                            }
                        }else {
                            try {
                                // The value is read again with the field's type as the target. A
                                // conversion error is printed and leaves value null, so the field
                                // keeps the value its constructor gave it.
                                value = JdbcUtils.getResultSetValue(rs, index, col.getField().getType());
                            }catch (Exception ex){
                                System.out.println(ex.getMessage());
                            }
                        }
                    }catch (Exception ex){
                        // Any other failure while reading this column is logged and the loop moves
                        // on to the next column, so one bad column does not drop the whole row.
                        logger.error("getResultSetValue", ex);
                        continue;
                    }
                    // Null values are never written, so the field keeps whatever the constructor
                    // set. A path without setters (a protected embedded extension) is set through
                    // its fields.
                    if (value != null) {
                        (bw.isWritableProperty(col.getFieldName()) ? bw : PropertyAccessorFactory.forDirectFieldAccess(mappedObject))
                                .setPropertyValue(col.getFieldName(), value);
                    }
                }
                catch (NotWritablePropertyException ex) {
                    // A property that neither accessor can write is reported with the column name
                    // and the target field.
                    throw new DataRetrievalFailureException(
                            "Unable to map column " + columnName + " to property " + col.getField(), ex);
                }
            }else{
                // Result columns with no mapped field, such as computed or joined columns, are
                // ignored.
                logger.debug("no mapped column for name[{}]", columnName);
            }
        }
        return (T) mappedObject;
    }
}
