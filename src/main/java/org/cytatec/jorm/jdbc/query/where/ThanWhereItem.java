package org.cytatec.jorm.jdbc.query.where;

/**
 * 比较计算对象
 * 
 *
 */
public class ThanWhereItem extends SqlItem{

	/**
	 * 使用 = 比较
	 * @param fieldName 字段名
	 * @param value 参数值
	 */
	public ThanWhereItem(String fieldName, Object value){
		this(fieldName, value, 3);
	}
	
	/**
	 * 表达式:
	 *  1 : &gt;
	 *  2 : &lt;
	 *  3 : =
	 *  4 : &lt;&gt;
	 *  5 : &gt;=
	 *  6 : &lt;=
	 * @param fieldName 字段名
	 * @param value 参数值
	 * @param pattern 表达式
	 */
	public ThanWhereItem(String fieldName, Object value, int pattern){
		build(fieldName, value,pattern);
	}
	
	
	public void build(String fieldName, Object value,int pattern) {
		// Resetting sql means a repeated build replaces the fragment. sqlParams is not reset and
		// keeps earlier values.
		sql = new StringBuilder();
		sql.append(this.getColumnNameSqlString(fieldName));
		switch (pattern) {
			case 3:
				sql.append(" = ?");
				break;
			case 1:
				sql.append(" > ?");
				break;
			case 2:
				sql.append(" < ?");
				break;
			case 4:
				sql.append(" <> ?");
				break;
			case 5:
				sql.append(" >= ?");
				break;
			case 6:
				sql.append(" <= ?");
				break;
			default:
				// An unknown pattern throws after the column name is written, and no parameter is
				// added.
				throw new UnsupportedOperationException("pattern fail.");
			}
		sqlParams.add(value);
	}

}
