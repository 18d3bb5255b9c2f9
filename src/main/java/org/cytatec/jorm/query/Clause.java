/*
 * Base for SQL fragments, each pairing its SQL text with bound parameters.
 */
package org.cytatec.jorm.query;

import java.util.List;

public abstract class Clause {

    public abstract String getSql();

    public abstract List sqlParams();

    @Override
    public String toString() {
        return getSql();
    }

}
