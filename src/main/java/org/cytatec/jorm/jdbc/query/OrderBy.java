/*
 * Assembles order-by column terms, comma separated with optional direction keywords, into the
 * inherited sql buffer.
 */
package org.cytatec.jorm.jdbc.query;

public class OrderBy extends AbstractBuilder{

	public static final int ASC = 1;//升序
	public static final int DESC = 2;//降序
	public static final int DEFAULT = 3;//默认

	
	/**
	 * add("a", DESC) then add("b", ASC) gives "a desc ,b asc "; unknown patterns throw
	 * RuntimeException, leaving the name already written.
	 */
	public OrderBy add(String fieldName, int pattern){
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
