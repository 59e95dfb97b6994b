package com.selnovel.server.logger.logConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Configuration of a single log connector.
 * <p>
 * 
 */

final public class LogConnectorConfig implements Serializable {
	private static final long serialVersionUID = 396337030669248345L;

	private boolean enable;
	private final String className;
	private final String id;
	private final int cid;
	private int logLevel;
	private String comment;
	
	/**
	 * Both maps start with capacity 4. Adding the same key again overwrites it, so the last value
	 * for a type wins.
	 */
	private HashMap<String, String> datatype = new HashMap<String, String>(4);
	private HashMap<String, String> dataTypeDefaultValue = new HashMap<String, String>(4);
	private String name;
	
	
	
	/**
	 * Get Comment.
	 * @return
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Set Comment.
	 * @param comment
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Replaced wholesale by setProperties. Passing null there makes addProperty and toXMLString
	 * throw NullPointerException.
	 */
	private HashMap<String,MapAttributes> properties;

	/**
	 * Sets new properties in map to this particular connector
	 * 
	 * @param properties
	 */
	public void setProperties(HashMap<String,MapAttributes> properties) {
		this.properties = properties;
	}

	/**
	 * Constructor of this Class.
	 * 
	 * @param _cid
	 *            - Connector ID
	 * @param _id
	 *            - Connector String ID e.g. db.connector
	 * @param _className
	 *            - Class Path.
	 * @param _level
	 *            - Log level.
	 */
	public LogConnectorConfig(final Integer _cid, final String _id, final String _className, final Integer _level) {
		// The Integer arguments are unboxed here, so a null _cid or _level throws
		// NullPointerException.
		cid = _cid;
		id = _id;
		className = _className;
		properties = new HashMap<String,MapAttributes>(5);
		logLevel = _level;

	}



	/**
	 * Adds properties of the connector.
	 * 
	 * @param _name
	 *            Property Name
	 * @param _value
	 *            value
	 */
	public void addProperty(final String _name, final MapAttributes _value) {
		properties.put(_name, _value);
	}

	/**
	 * Gets Properties of a connector.
	 * 
	 * @return properties
	 */
	public HashMap<String,MapAttributes> getProperties() {
		// Returns the live map, so changes made by the caller also change what toXMLString writes.
		return properties;
	}	
	
	/**
	 * Adds the datatype of a connector.
	 * 
	 * @param _key
	 *            Datatype
	 * @param _value
	 *            DB type
	 */
	public void addDataType(final String _key, final String _value) {
		datatype.put(_key, _value);
	}

	/**
	 * Gets Datatype for the given index of a connector.
	 * 
	 * @param _key
	 *             type of value
	 * @return Datatype
	 */
	public String getDataType(final String _key) {
		return datatype.get(_key);
	}
	
	/**
	 * Adds the default value for the datatype of a connector.
	 * 
	 * @param _key
	 *            Datatype
	 * @param _value
	 *            Default Value
	 */
	public void addDataTypeDefaultValue(final String _key, final String _value) {
		dataTypeDefaultValue.put(_key, _value);
	}

	/**
	 * Gets default value for the given index of a connector.
	 * 
	 * @param _key
	 *             type of value
	 * @return Default value
	 */
	public String getDataTypeDefaultValue(final String _key) {
		return dataTypeDefaultValue.get(_key);
	}	

	/**
	 * Get class name with complete path name.
	 * 
	 * @return className
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * Is Connector Enabled or Disabled
	 * 
	 * @return true - if yes, else false - NO.
	 */
	public boolean isEnable() {
		return enable;
	}

	/**
	 * Decide, whether to enable or disable a connector.
	 * 
	 * @param enable
	 *            - true, if yes, else/false - no.
	 */
	public void setEnable(final boolean enable) {
		this.enable = enable;
	}

	/**
	 * ID of the Connector.
	 * 
	 * @return connector ID
	 */
	public int getConnectorId() {
		return cid;
	}

	/**
	 * Unique String ID of Connector.
	 * 
	 * @return String ID e.g. db.connector
	 */
	public String getId() {
		return id;
	}

	/**
	 * Get Name of the Connector.
	 * 
	 * @return Connector Name
	 */
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return id;
	}

	/**
	 * Set Name of the Connector.
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Builds the connector element in this order: optional comment, name line, attribute map, then
	 * data types. For example, cid 2 and level 5 give <connector order="2" logLevel="5">.
	 */
	public String toXMLString() {
		StringBuilder buf = new StringBuilder();
		// The comment is appended verbatim before the element, so it must already carry its own
		// XML comment delimiters.
		if(this.comment!= null){
			buf.append(this.comment);
		}
		buf.append("<connector");
		buf.append(" order=\"");
		buf.append(this.cid);
		buf.append("\" logLevel=\"");
		buf.append(this.logLevel);
		buf.append("\">\n");
		
		
		buf.append("<name enable=\"").append(this.enable)
				.append("\" class=\"").append(this.className)
				.append("\" ").append(" id=\"").append(this.id).append("\">");

		buf.append(this.name);
		buf.append("</name>\n");
		
		buf.append("<map>\n");
		// HashMap iteration order is not defined, so attributes may come out in a different order
		// from insertion. The map element is written even when there are no properties.
		for (Map.Entry<String, MapAttributes> entry : properties.entrySet()) {
			if(entry.getValue().getComment()!= null){
				buf.append(entry.getValue().getComment());
			}
			buf.append("<attribute name=\"");
			buf.append(entry.getKey());
			buf.append("\">");
			buf.append(entry.getValue().getValue());
			buf.append("</attribute>\n");
		}
		
		buf.append("</map>\n");
		
		if (datatype.size() > 0) {
			buf.append("<tabledatatype>\n");		
			for (Map.Entry<String, String> entry : datatype.entrySet()) {
				buf.append("<datatype type=\"");
				buf.append(entry.getKey());
				buf.append("\" dbtype\t=\"");
				buf.append(entry.getValue());
				buf.append("\">\n");			
				buf.append("</datatype>\n");
			}

			buf.append("</tabledatatype>\n");
		}
		
		buf.append("</connector>\n");

		return buf.toString();
	}

	public int getLevel() {
		return this.logLevel;
	}

	/**
	 * @param level
	 *            the level to set
	 */
	public void setLevel(int level) {
		this.logLevel = level;
	}
}
