/*
 * Joins the wrap and where-item contracts and adds a getter for the wrap's SqlQueryType.
 */
package org.cytatec.data.sql.wrap;

import org.cytatec.data.sql.SqlItemWrap;
import org.cytatec.data.sql.SqlQueryType;
import org.cytatec.data.sql.item.IWhereItem;

public interface IWhereWrap extends SqlItemWrap,IWhereItem{

    SqlQueryType getSqlQueryType();
}
