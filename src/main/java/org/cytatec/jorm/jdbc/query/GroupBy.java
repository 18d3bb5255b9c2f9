/*
 * Builds a comma-separated column list with optional asc or desc suffixes in the inherited sql
 * buffer.
 */
package org.cytatec.jorm.jdbc.query;

public class GroupBy extends AbstractBuilder{

	public static final int ASC = 1;//升序
	public static final int DESC = 2;//降序
	public static final int DEFAULT = 3;//默认

	
	/**
	 * add("a", ASC) then add("b", DEFAULT) yields "a asc ,b"; a pattern outside 1 to 3 throws
	 * after the column name is already appended.
	 */
	public GroupBy add(String fieldName, int pattern){
        if(sql.length() >0){
            sql.append(",");
        }
        sql.append(this.getColumnNameSqlString(fieldName));
        switch(pattern) {
	        case ASC:
	            sql.append(" asc ");
	            break;
	        case DESC:
	            sql.append(" desc ");
	            break;
	        case DEFAULT:
	        		break;
	        default:
	        		throw new RuntimeException("pattern value is fail");
        }
        return this;
	}

}
