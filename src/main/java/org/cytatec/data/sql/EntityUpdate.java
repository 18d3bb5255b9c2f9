/*
 * Builds an entity's UPDATE in literal, positional or named form. The table meta is kept so the
 * statement can take both its table name and the column mapped to each field. SET items follow the
 * iteration order of the UpdateFieldWrap's map, and the where clause comes from the inherited
 * wrap.
 */
package org.cytatec.data.sql;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.cytatec.data.dialect.Dialect;
import org.cytatec.data.schema.ObjectTableMeta;
import org.cytatec.data.sql.wrap.UpdateFieldWrap;
import org.cytatec.jorm.jdbc.Column;

/**
 * UPDATE table SET c1=v1,c2=v2 [WHERE ...]. The UpdateFieldWrap holds model field names; each is
 * written as its mapped column, and a name the entity does not map throws
 * IllegalArgumentException. The SET values come before the where values; in the named form they
 * are named by their field names.
 */
public class EntityUpdate extends AbstractWhereEntitySql {
    ObjectTableMeta<?> table;
    UpdateFieldWrap wrapUpdateField = new UpdateFieldWrap();

    public EntityUpdate(Class entityClass, Dialect dialect) {
        super(dialect);
        this.table = ObjectTableMeta.getTable(entityClass);
    }

    public void setWrapUpdateField(UpdateFieldWrap wrapUpdateField) {
        this.wrapUpdateField = wrapUpdateField;
    }

    @Override
    public String getSql() {
        StringBuilder sets = new StringBuilder();
        for (Map.Entry<String, Object> field : wrapUpdateField.getItems().entrySet()) {
            sets.append(sets.length() > 0 ? "," : "").append(column(field.getKey())).append("=").append(literal(field.getValue()));
        }
        return "UPDATE " + table.getTableName() + " SET " + sets + getWhereBaseSql();
    }

    @Override
    public String getPlaceholderSql(List sqlParas) {
        StringBuilder sets = new StringBuilder();
        for (Map.Entry<String, Object> field : wrapUpdateField.getItems().entrySet()) {
            sets.append(sets.length() > 0 ? "," : "").append(column(field.getKey())).append("=?");
            sqlParas.add(field.getValue());
        }
        // The SET loop has already filled sqlParas when the where clause is rendered, so the
        // positional values match the ? order: items {title: "x"} with one where value v give
        // ["x", v].
        return "UPDATE " + table.getTableName() + " SET " + sets + getWherePlaceholderSql(sqlParas);
    }

    @Override
    public String getNameParamSql(Map sqlParas) {
        StringBuilder sets = new StringBuilder();
        for (Map.Entry<String, Object> field : wrapUpdateField.getItems().entrySet()) {
            sets.append(sets.length() > 0 ? "," : "").append(column(field.getKey())).append("=")
                    .append(nameParam(sqlParas, field.getKey(), field.getValue()));
        }
        return "UPDATE " + table.getTableName() + " SET " + sets + getWhereNameParamSql(sqlParas);
    }

    /**
     * Looks up by model field name, not by column name; a field title mapped to column book_title
     * is written as book_title, qualified by qualifyColumn.
     */
    String column(String fieldName) {
        Column column = table.getColumnByFieldName(fieldName);
        Validate.notNull(column, "no mapped field for " + fieldName);
        return qualifyColumn(column.getColumnName());
    }
}
