/*
 * Serializable holder describing one entity field: its name, data type, nullability, primary and
 * foreign key flags and widgets. It is filled by the setters or the full constructor and rendered
 * as text by toJson.
 */
package com.selnovel.server.bean;

import java.io.Serializable;

public class EntityFields implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String name;
	private String dataType;
	private boolean isNull;
	private boolean pkey; 
	private boolean fkey; 
	private String widgets; 
	
	
	
	
	public EntityFields() {
		super();
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	public boolean isNull() {
		return isNull;
	}
	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}
	public boolean isPkey() {
		return pkey;
	}
	public void setPkey(boolean pkey) {
		this.pkey = pkey;
	}
	public boolean isFkey() {
		return fkey;
	}
	public void setFkey(boolean fkey) {
		this.fkey = fkey;
	}
	public String getWidgets() {
		return widgets;
	}
	public void setWidgets(String widgets) {
		this.widgets = widgets;
	}
	
	

	/**
	 * Sets all six fields at once; the no-argument constructor leaves the strings null and the
	 * flags false.
	 */
	public EntityFields(String name, String dataType, boolean isNull,
			boolean pkey, boolean fkey, String widgets) {
		super();
		this.name = name;
		this.dataType = dataType;
		this.isNull = isNull;
		this.pkey = pkey;
		this.fkey = fkey;
		this.widgets = widgets;
	}
	
	/**
	 * Concatenates the six values between single quotes, so booleans come out as quoted strings
	 * such as 'false' and a null field as 'null'; for example, name id and type int start
	 * {'Name':'id','DataType':'int',...
	 */
	public String toJson(){
		StringBuilder sb = new StringBuilder();
		
		sb.append("{'Name':'"+name+"','DataType':'"+dataType+"','isNull':'"+isNull+"','PrimaryKey':'"+pkey+"','ForeignKey':'"+fkey+"','Widgets':'"+widgets+"'}");
		
		return sb.toString();
		
	}
	
	

}
