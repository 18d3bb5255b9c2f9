package org.cytatec.data.sql;

import javax.persistence.Lob;

import org.cytatec.data.dialect.Dialect;
import org.cytatec.data.dialect.DialectFactory;
import org.cytatec.data.schema.ObjectTableMeta;
import org.cytatec.jorm.jdbc.Column;

/**
 * CREATE TABLE for an entity: its ObjectTableMeta columns in order, each typed by
 * Dialect.getSchemaType, then the primary key. VARCHAR takes the @Column length, DECIMAL its
 * precision and scale (19,2 when unset), a @Lob text is TEXT. The id is NOT NULL; an
 * auto-increment id takes the identity clause of the matching Hibernate dialect.
 */
public class CreateTableSchemaClause extends AbstractSqlItem {
    ObjectTableMeta<?> table;

    public CreateTableSchemaClause(Dialect dialect, Class entityClass) {
        super(dialect);
        this.table = ObjectTableMeta.getTable(entityClass);
    }

    @Override
    public String getSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + table.getTableName() + " (");
        for (Column column : table.getColumns()) {
            sql.append(qualifyColumn(column.getColumnName())).append(" ").append(getTypeString(column));
            javax.persistence.Column ann = column.getField().getAnnotation(javax.persistence.Column.class);
            if (column.isIdentifier() && column.isIdAutoIncrease()) {
                sql.append(" ").append(
                        DialectFactory.getHibernateDialect(dialect).getIdentityColumnString(java.sql.Types.BIGINT));
            } else if (column.isIdentifier() || (ann != null && !ann.nullable())) {
                sql.append(" NOT NULL");
            }
            sql.append(", ");
        }
        sql.append("PRIMARY KEY (").append(qualifyColumn(table.getIdColumn().getColumnName())).append("))");
        return sql.toString();
    }

    String getTypeString(Column column) {
        Class javaType = column.getType().getMappingClazz();
        if (column.isEnumerate()) {
            javaType = column.isUseOrdinal() ? Integer.class : String.class;
        }
        Types type = dialect.getSchemaType(javaType);
        javax.persistence.Column ann = column.getField().getAnnotation(javax.persistence.Column.class);
        if (type == Types.VARCHAR && column.getField().isAnnotationPresent(Lob.class)) {
            return Types.TEXT.name();
        } else if (type == Types.VARCHAR) {
            return type.name() + "(" + (ann != null ? ann.length() : 255) + ")";
        } else if (type == Types.DECIMAL) {
            return ann != null && ann.precision() > 0
                    ? type.name() + "(" + ann.precision() + "," + ann.scale() + ")" : type.name() + "(19,2)";
        }
        return type.name();
    }
}
