/*
 * Builds an entity's INSERT in literal, positional or named form. Each InsertFieldWrap item pairs
 * a column (its key) with a value name (its value), and that name looks up the value in the
 * InsertValueWrap. The build method walks the same items again to write the qualified column list,
 * so columns and values stay aligned.
 */
package org.cytatec.data.sql;

import java.util.List;
import java.util.Map;

import org.cytatec.common.KeyValue;
import org.cytatec.data.dialect.Dialect;
import org.cytatec.data.schema.ObjectTableMeta;
import org.cytatec.data.sql.wrap.InsertFieldWrap;
import org.cytatec.data.sql.wrap.InsertValueWrap;

/**
 * INSERT INTO table (c1,c2) VALUES (v1,v2): the columns of the InsertFieldWrap in order, each
 * with the value its name selects from the InsertValueWrap.
 */
public class EntityInsert extends AbstractEntitySql {
    String tableName;
    InsertFieldWrap wrapInsertField = new InsertFieldWrap();
    InsertValueWrap wrapInsertValue = new InsertValueWrap();

    public EntityInsert(Class entityClass, Dialect dialect) {
        super(dialect);
        this.tableName = ObjectTableMeta.getTable(entityClass).getTableName();
    }

    public void setWrapInsertField(InsertFieldWrap wrapInsertField) {
        this.wrapInsertField = wrapInsertField;
    }

    public void setWrapInsertValue(InsertValueWrap wrapInsertValue) {
        this.wrapInsertValue = wrapInsertValue;
    }

    @Override
    public String getSql() {
        StringBuilder values = new StringBuilder();
        for (KeyValue<String, String> field : wrapInsertField.getItems()) {
            // The comma goes in only once something has been written, so the first value has none.
            values.append(values.length() > 0 ? "," : "").append(literal(wrapInsertValue.getItems().get(field.getValue())));
        }
        return build(values);
    }

    @Override
    public String getPlaceholderSql(List sqlParas) {
        StringBuilder values = new StringBuilder();
        for (KeyValue<String, String> field : wrapInsertField.getItems()) {
            values.append(values.length() > 0 ? ",?" : "?");
            // Values enter sqlParas in column order, after anything already in it: fields (name,n)
            // and (age,a) give (name,age) VALUES (?,?) and add the values named n and then a.
            sqlParas.add(wrapInsertValue.getItems().get(field.getValue()));
        }
        return build(values);
    }

    /**
     * Each value is named by its InsertFieldWrap name.
     */
    @Override
    public String getNameParamSql(Map sqlParas) {
        StringBuilder values = new StringBuilder();
        for (KeyValue<String, String> field : wrapInsertField.getItems()) {
            values.append(values.length() > 0 ? "," : "")
                    .append(nameParam(sqlParas, field.getValue(), wrapInsertValue.getItems().get(field.getValue())));
        }
        return build(values);
    }

    /**
     * Walks the field items in the same order as the value loops; an empty field wrap gives INSERT
     * INTO t () VALUES ().
     */
    String build(StringBuilder values) {
        StringBuilder columns = new StringBuilder();
        for (KeyValue<String, String> field : wrapInsertField.getItems()) {
            columns.append(columns.length() > 0 ? "," : "").append(qualifyColumn(field.getKey()));
        }
        return "INSERT INTO " + tableName + " (" + columns + ") VALUES (" + values + ")";
    }
}
