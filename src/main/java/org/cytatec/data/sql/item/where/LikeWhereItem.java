package org.cytatec.data.sql.item.where;

/**
 * column LIKE value. As in sqlbuilder.Where.like, the % goes into the bound value: after puts it
 * in front of the keyword, before puts it behind. The two-argument form gives "%keyword".
 */
public class LikeWhereItem extends OneColumnWhereItem {

	public LikeWhereItem(String columnName, String keyword) {
		this(columnName, keyword, true);
	}

	public LikeWhereItem(String columnName, String keyword, boolean after) {
		this(columnName, keyword, false, after);
	}

	public LikeWhereItem(String columnName, String keyword, boolean before, boolean after) {
		super(columnName, (after ? "%" : "") + keyword + (before ? "%" : ""));
		this.operator = " LIKE ";
	}
}
