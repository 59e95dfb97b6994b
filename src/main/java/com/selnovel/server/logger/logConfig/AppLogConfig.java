/*
 * Holds the logging configuration as a LogProperties object plus a list of connectors, and renders
 * it as one XML document through toXMLString. Connectors are appended with addConnectorArray and
 * kept in insertion order, which is also their order in the XML. getAllowedConnectors and
 * getMinConnectorSeverity build cached views from that list on first use, so all connectors should
 * be added before either is called.
 */
package com.selnovel.server.logger.logConfig;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * Logging configuration of the application: general logging properties and
 * the configured connectors, rendered as the LogConfig XML document.
 */
public final class AppLogConfig implements Serializable {
	private static final long serialVersionUID = -9105685663173581249L;


	@JsonIgnore
	private LogProperties loggingProperties = new LogProperties();
	private final ArrayList<LogConnector> connectorArray = new ArrayList<>();
	@JsonIgnore
	private final ArrayList<LogConnectorConfig> connectorsAllowed = new ArrayList<>();
	@JsonIgnore
	private final LinkedHashMap<Integer, LogConnectorConfig> mapConnectorsAllowed = new LinkedHashMap<>();

	/**
	 * -1 means not yet computed; getMinConnectorSeverity replaces it on its first call.
	 */
	@JsonIgnore
	private int minConnectorsSeverity = -1;
	@JsonIgnore
	private final ArrayList<Integer> lstConnectorSeverity = new ArrayList<Integer>();	
	@JsonIgnore
	private String comment;



	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}


	/**
	 * Gets the basic properties of the logging application.
	 * 
	 * @return - {@link LogProperties}
	 */
	public LogProperties getLoggingProperties() {
		return loggingProperties;
	}

	/**
	 * Sets the logging properties for this framework.
	 * 
	 * @param _prop
	 */
	public void setLoggingProperties(LogProperties _prop) {
		loggingProperties = _prop;
	}

	/**
	 * Adds a connector (enabled or disabled) to this application.
	 * 
	 * @param c
	 */
	public void addConnectorArray(LogConnector c) {
		connectorArray.add(c);
	}

	/**
	 * Returns only those connectors that are enabled.
	 * 
	 * @return
	 */
	public LinkedHashMap<Integer, LogConnectorConfig> getAllowedConnectors() {		

		// The map is filled only while it is empty, so once it holds an entry, later additions to
		// connectorArray are not picked up.
		if (mapConnectorsAllowed.size() == 0) {			
			LogConnectorConfig[] sortedArray = new LogConnectorConfig[this.connectorArray.size()];
			this.connectorArray.toArray(sortedArray);
			
			for(int x=0;x<sortedArray.length;x++){				
				if (sortedArray[x].isEnable()) {
					mapConnectorsAllowed.put(sortedArray[x].getConnectorId(), sortedArray[x]);
				}
			}			
		}
		return mapConnectorsAllowed;
	}

	
	public int getMinConnectorSeverity() {
		// Only the first call collects the log levels of enabled connectors into
		// lstConnectorSeverity and sorts them ascending; later calls reuse that sorted list.
		if (minConnectorsSeverity == -1) {
			for (LogConnector connector : connectorArray) {
				if (connector.isEnable()) {
					lstConnectorSeverity.add(connector.logLevel);
				}
			}
			Collections.sort(lstConnectorSeverity, new Comparator<Integer>(){

				@Override
				public int compare(Integer i1, Integer i2) {
					if (i1 > i2)
						return 1;
					else if (i1 == i2)
						return 0;
					else if (i1 < i2)
						return -1;
					else
						return 0;
				}
			});
		}
		// The smallest level sits at index 0: enabled levels 5, 4, 3 and 4 sort to 3, 4, 4, 5,
		// giving 3. With no enabled connector the list is empty and get(0) throws
		// IndexOutOfBoundsException.
		minConnectorsSeverity = lstConnectorSeverity.get(0);
		return minConnectorsSeverity;
	}	
	

	public String toXMLString() {
		StringBuilder buf = new StringBuilder();

		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		buf.append("<AppLogConfig>\n");

		buf.append("<LoggingProperties>\n");

		// Delegates to loggingProperties, so a null passed to setLoggingProperties makes this
		// throw NullPointerException.
		buf.append(this.loggingProperties.toXMLString());

		buf.append("</LoggingProperties>\n");

		buf.append("<connectors>\n");

		for(int x=0; x<this.connectorArray.size();x++){
			buf.append(this.connectorArray.get(x).toXMLString());
		}

		buf.append("</connectors>\n");

		buf.append("</AppLogConfig>\n");

		return buf.toString();
	}

}
