/*
 * Holds the general logging settings (event queue type and size, refresh interval and unit, alarm
 * file paths and severity labels) and renders them as the XML fragment that AppLogConfig places
 * inside LoggingProperties. Values are filled through the setters and add methods and then read by
 * toXMLString, which writes an explanatory XML comment before each element.
 */
package com.selnovel.server.logger.logConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * General Log Properties.
 */
public class LogProperties implements Serializable {
	private static final long serialVersionUID = 7933325593135500529L;
	private int eventQueueType;
	private int eventQueueSize;
	/**
	 * Stored as a long even though GenerateLogConfigXml sets it from an int; its unit is kept
	 * separately in logPropRefreshUnit.
	 */
	private long logPropRefresh;
	private String logPropRefreshUnit;
	private final List<String> logPropFile;
	/**
	 * Maps severity id to label; because it is a HashMap, toXMLString writes entries in hash order
	 * rather than in the order they were added.
	 */
	private final HashMap<Integer, String> eventSeverity = new HashMap<>(6);

	public LogProperties() {
		logPropFile = new ArrayList<String>();
		// Defaults the unit to minutes so that the refresh element has a timeUnit even when the
		// setter is never called.
		setLogPropRefreshUnit("minutes");
	}
	/**
	 * Adds Severity Types
	 * 
	 * @param _severity
	 * @param _name
	 */
	public void addSeverity(final Integer _severity, final String _name) {
		// A repeated severity id overwrites the earlier label.
		eventSeverity.put(_severity, _name);
	}

	/**
	 * Get Severity label.
	 * 
	 * @param _severity
	 * @return Label of the given severity
	 */
	public String getSeverityLabel(final Integer _severity) {
		// Returns null for an id that was never added.
		return eventSeverity.get(_severity);
	}

	/**
	 * Adds an alarm file.
	 * 
	 * @param _file
	 */
	public void addLogFile(final String _file) {
		// Duplicates are kept; each added path becomes its own fileName element.
		logPropFile.add(_file);
	}	

	/**
	 * Get Refresh rate.
	 * 
	 * @return refresh interval, in {@link #getLogPropRefreshUnit()} units.
	 */
	public long getLogPropRefresh() {
		return logPropRefresh;
	}

	/**
	 * Set Refresh rate.
	 * 
	 * @param logPropRefresh
	 *            - interval, in {@link #getLogPropRefreshUnit()} units
	 */
	public void setLogPropRefresh(final long logPropRefresh) {
		this.logPropRefresh = logPropRefresh;
	}

	public String getLogPropRefreshUnit() {
		return logPropRefreshUnit;
	}
	
	public void setLogPropRefreshUnit(String logPropRefreshUnit) {
		this.logPropRefreshUnit = logPropRefreshUnit;
	}

	public int getEventQueueType() {
		return eventQueueType;
	}

	public void setEventQueueType(int eventQueueType) {
		this.eventQueueType = eventQueueType;
	}

	/**
	 * Gets Event Queue Size.
	 * 
	 * @return {@link #eventQueueSize}
	 */
	public int getEventQueueSize() {
		return eventQueueSize;
	}

	/**
	 * Sets Event Queue Size.
	 * 
	 * @param _eventQueueSize
	 */
	public void setEventQueueSize(final int _eventQueueSize) {
		this.eventQueueSize = _eventQueueSize;
	}



	/**
	 * @return the logPropFile
	 */
	public List<String> getLogPropFile() {
		// Returns the internal list itself, so anything added through it also appears in the XML.
		return logPropFile;
	}

	public String toXMLString()
	{
		StringBuilder buf = new StringBuilder();

		buf.append("<!--");
		buf.append("Logging Framework is Asynchronous in nature.\n");
		buf.append("Log Events goes to the Queue first and connectors takes the event from\n");
		buf.append("the queue for processing.\n");
		buf.append("Event Queue Type\n");
		buf.append("0 - Circular Queue (RECOMMENDED\n");
		buf.append("1 - Infinite Queue with Initial Capacity and events will be wrapped in\n");
		buf.append("Soft References (JVM will garbage collect these soft references\n");
		buf.append("when it runs out of memory.\n");
		buf.append("2 - Infinite Queue (NOT RECOMMENDED)\n");
		buf.append("-->\n");

		// The queue type goes in the type attribute and the size in the element text, e.g. type 0
		// and size 100 give <eventQueue type="0">100</eventQueue>.
		buf.append("<eventQueue type=\"");
		buf.append(this.eventQueueType);
		buf.append("\">");
		buf.append(this.eventQueueSize);
		buf.append("</eventQueue>\n");

		buf.append("<!--\n");
		buf.append("Refresh Time to reload this configuration file\n");
		buf.append("In a production environment, if you want to debug a specific component\n");
		buf.append("you can change the Alarm Log Levels (for specific Target like File, DB etc)\n");
		buf.append("of that specific components. Once the configuration is refreshed\n");
		buf.append("new Log Events will be written to the configured Target (File, DB etc).\n");
		buf.append("This will help to isolate and troubleshoot a production environment\n");
		buf.append("without shutting down the application.\n");
		buf.append("-->\n");

		// The unit likewise goes in the attribute and the interval in the text: the default unit
		// with interval 2 gives <refresh timeUnit="minutes">2</refresh>.
		buf.append("<refresh timeUnit=\"");
		buf.append(this.logPropRefreshUnit);
		buf.append("\">");
		buf.append(this.logPropRefresh);
		buf.append("</refresh>\n");

		buf.append("<!--\n");
		buf.append("All the Log Event Alarms are defined in the Alarms Files. You can have\n");
		buf.append("multiple alarm files if required.\n");
		buf.append("Severity: Defines the severity of the message and logs in given appenders\n");
		buf.append("accordingly. If severity is >= to Log appender level then only it will be\n");
		buf.append("logged in that appender with given level. e.g.\n");
		buf.append("<LogAlarm id=\"501\" severity=\"3\" logFileLevel=\"2\" logDBLevel=\"5\" logSocketLevel=\"5\" lopSyslogLevel=\"5\">\n");
		buf.append("<message> This message is with parameters like : %s %d %f </message>\n");
		buf.append("<solution></solution>\n");
		buf.append("</LogAlarm>\n");
		buf.append("Here, since severity is set 3 and file appender level is\n");
		buf.append("less than severity level, the message will be logged in DB only with level\n");
		buf.append("= \"Error\". (Log level 5 == Error).\n");
		buf.append("-->\n");

		buf.append("<alarmFiles>\n");
		// Writes one fileName element per added path, in insertion order; with no paths the
		// alarmFiles element is empty.
		for(String file: this.logPropFile)
		{
			buf.append("<fileName>");
			buf.append(file);
			buf.append("</fileName>\n");
		}
		buf.append("</alarmFiles>\n");

		buf.append("<!--\n");
		buf.append("DO NOT CHANGE THE SEVERITY IDs (0,1,2,3,4,5)\n");
		buf.append("-->\n");

		buf.append("<eventSeverity>\n");
		buf.append("<map>\n");

		// Each severity becomes a property element named by its numeric id, e.g. id 4 with label
		// Critical gives <property name="4">Critical</property>.
		for (Map.Entry<Integer, String> entry : eventSeverity.entrySet()) {			
			buf.append("<property name=\"");
			buf.append(entry.getKey());
			buf.append("\">");
			buf.append(entry.getValue());
			buf.append("</property>\n");
		}		
		buf.append("</map>\n");
		buf.append("</eventSeverity>\n");

		return buf.toString();
	}

}
