/*
 * Marker interface that ties where-condition items to the shared SqlItem type.
 */
package org.cytatec.data.sql.item;

import org.cytatec.data.sql.SqlItem;

public interface IWhereItem extends SqlItem {
}
