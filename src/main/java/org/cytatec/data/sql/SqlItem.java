/*
 * Contract for SQL renderers in three forms: literal text, ? markers filling a List, or :name
 * markers filling a Map.
 */
package org.cytatec.data.sql;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.cytatec.data.dialect.Dialect;

public interface SqlItem extends Serializable {
    String getSql();

    String getPlaceholderSql(List sqlParas);

    String getNameParamSql(Map sqlParas);

    Dialect getDialect();

    void setDialect(Dialect dialect);
}
