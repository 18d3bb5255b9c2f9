package org.cytatec.data.sql.wrap;

import org.cytatec.data.sql.AbstractSqlItem;
import org.cytatec.data.sql.SqlItemWrap;

public class AbstractSqlItemWrap extends AbstractSqlItem implements SqlItemWrap {

    /**
     * A base wrap always reports itself as empty. Wraps with content override this.
     */
    public boolean isEmpt() {
        return true;
    }
}
