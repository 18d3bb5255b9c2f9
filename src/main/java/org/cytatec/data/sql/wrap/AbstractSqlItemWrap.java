/*
 * Base for SQL wraps: it reports itself empty unless a subclass overrides isEmpt, and join renders
 * child items with the wrap's dialect.
 */
package org.cytatec.data.sql.wrap;

import java.util.List;

import org.cytatec.data.sql.AbstractSqlItem;
import org.cytatec.data.sql.SqlItem;
import org.cytatec.data.sql.SqlItemWrap;

public class AbstractSqlItemWrap extends AbstractSqlItem implements SqlItemWrap {

    public boolean isEmpt() {
        return true;
    }

    /**
     * The items' literal SQL, each rendered with this wrap's dialect, joined by separator.
     */
    protected String join(List<? extends SqlItem> items, String separator) {
        StringBuilder sql = new StringBuilder();
        for (SqlItem item : items) {
            item.setDialect(dialect);
            // The separator depends only on the text so far, so an empty first item adds none but
            // a later one does: items a, '', b with ", " give "a, , b".
            sql.append(sql.length() > 0 ? separator : "").append(item.getSql());
        }
        return sql.toString();
    }
}
