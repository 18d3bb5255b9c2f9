package org.cytatec.jorm.jdbc.query.where;

public class TeamWhereItem extends SqlItem{

    public TeamWhereItem(String fieldName, Object value){
        build(fieldName, value);
    }


    /**
     * 生成 fieldName = ? 并记录参数值
     * @param fieldName
     * @param value
     */
    public void build(String fieldName, Object value){
    	// value is recorded as the parameter of the placeholder.
    	sql.append(this.getColumnNameSqlString(fieldName)).append(" = ").append("?");
        sqlParams.add(value);
    }
}
