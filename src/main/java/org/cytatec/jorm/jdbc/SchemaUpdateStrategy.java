package org.cytatec.jorm.jdbc;

/**
 * Schema handling choices: leave as is, recreate, or update in place.
 */
public enum SchemaUpdateStrategy
{
	/**
	 * 不修改
	 */
	NONE, 
	/**
	 * 强制新建数据库(谨慎使用)
	 */
	CREATE,
	/**
	 * 更新数据库
	 */
	UPDATE
}
