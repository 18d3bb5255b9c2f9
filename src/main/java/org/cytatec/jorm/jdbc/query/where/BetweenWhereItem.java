package org.cytatec.jorm.jdbc.query.where;

import org.cytatec.jorm.jdbc.query.WhereBy;

/**
 * Joins two ThanWhereItem conditions through one WhereBy, using the same occur for both.
 */
public class BetweenWhereItem extends SqlItem{
	
	/**
	 * 默认使用 &gt; 与 &lt;, occur 为 1
	 * @param fieldName1
	 * @param value1
	 * @param fieldName2
	 * @param value2
	 */
    public BetweenWhereItem(String fieldName1, Object value1,
    				String fieldName2, Object value2){
        // Patterns 1 and 2 give field1 > value1 and field2 < value2, as in ThanWhereItem.
        build(fieldName1, value1, 1,
        			fieldName2, value2, 2, WhereBy.AND);
    }

    /**
     * occur 默认为 1
     * @param fieldName1
     * @param value1
     * @param pattern1 {@link org.cytatec.jorm.jdbc.query.where.ThanWhereItem}
     * @param fieldName2
     * @param value2
     * @param pattern2 {@link org.cytatec.jorm.jdbc.query.where.ThanWhereItem}
     */
    public BetweenWhereItem(String fieldName1, Object value1, int pattern1,
                    String fieldName2, Object value2, int pattern2){
        build(fieldName1, value1, pattern1, fieldName2, value2, pattern2, WhereBy.AND);
    }

    /**
     *
     * @param fieldName1
     * @param value1
     * @param pattern1  {@link org.cytatec.jorm.jdbc.query.where.ThanWhereItem}
     * @param fieldName2
     * @param value2
     * @param pattern2  {@link org.cytatec.jorm.jdbc.query.where.ThanWhereItem}
     * @param occur {@link WhereBy}
     */
    public BetweenWhereItem(String fieldName1, Object value1, int pattern1,
    				String fieldName2, Object value2, int pattern2, int occur){
        build(fieldName1, value1, pattern1, fieldName2, value2, pattern2, occur);
    }


    public void build(String fieldName1, Object value1, int pattern1,
    						String fieldName2, Object value2, int pattern2, int occur){
    	ThanWhereItem query1 = new ThanWhereItem(fieldName1,value1,pattern1);
    	ThanWhereItem query2 = new ThanWhereItem(fieldName2,value2,pattern2);
    	WhereBy query = new WhereBy();
    	query.addItem(query1, occur);
    	query.addItem(query2, occur);
        // Calling build again appends a second pair of conditions to the existing text.
        sql.append(query.toString());
        sqlParams.addAll(query.getSqlParams());
    }

}
