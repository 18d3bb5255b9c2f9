/*
 * Abstract base that joins AbstractSqlItem behaviour with the IWhereItem marker type.
 */
package org.cytatec.data.sql.item;

import org.cytatec.data.sql.AbstractSqlItem;

public abstract class WhereItem extends AbstractSqlItem implements IWhereItem {

}
