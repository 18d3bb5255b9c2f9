/*
 * Names aggregation methods; each constant starts with an empty display string, and setDisplay
 * changes it on the shared constant for the whole program.
 */
package org.cytatec.data.jdbc;

public enum GroupMethod {
	DEFAULT(""),
	COUNT(""),SUM(""),MIN(""),MAX(""),LEN(""),AVG(""),FIRST(""),LAST(""),TEAM(""),ALL(""),unknow("");
	String display="";
	GroupMethod(String display){
		this.display = display;
	}
	
	public String getDisplay() {
		return display;
	}
	public void setDisplay(String display) {
		this.display = display;
	}
	
}
