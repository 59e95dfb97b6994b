/*
 * Plain holder for a datatype name, its database type and an optional default value, set through
 * the constructors or the setters.
 */
package com.selnovel.server.logger.logConfig;

public class TableDataTypeProperties {
	
	private String datatype;
	private String dbtype;
	
	private String defaultType;
	
	public String getDefaultType() {
		return defaultType;
	}
	public void setDefaultType(String defaultType) {
		this.defaultType = defaultType;
	}
	public String getDatatype() {
		return datatype;
	}
	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}
	public String getDbtype() {
		return dbtype;
	}
	/**
	 * Leaves defaultType null; use the three-argument constructor or setDefaultType to give it a
	 * value.
	 */
	public TableDataTypeProperties(String datatype, String dbtype) {
		super();
		this.datatype = datatype;
		this.dbtype = dbtype;
	}
	public TableDataTypeProperties(String datatype, String dbtype, String defaultType) {
		super();
		this.datatype = datatype;
		this.dbtype = dbtype;
		this.defaultType = defaultType;
	}
	public void setDbtype(String dbtype) {
		this.dbtype = dbtype;
	}
	

}
