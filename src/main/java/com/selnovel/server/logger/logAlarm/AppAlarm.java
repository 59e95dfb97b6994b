/*
 * Holds one alarm definition: an id, a severity, a message template, optional diagnosis and
 * solution texts, and an ordered list of connector numbers. The connector order comes either
 * straight from an int array or from a comma-separated string that is parsed into ints. It can be
 * read back by a 1-based index, which gives -1 when out of range. toXMLString renders the alarm as
 * an AppAlarm element and writes the diag and solution children only when they are non-null.
 */
package com.selnovel.server.logger.logAlarm;

import java.io.Serializable;
import java.util.Arrays;

public class AppAlarm implements Serializable {

	private static final long serialVersionUID = 7472601096517909798L;

	// alarm id
	private final Integer id;

	// severity of the alarm
	private final Integer severity;

	// order of the log connectors for this alarm
	private int[] connectorOrder;

	// alarm massage
	// a Parameter for extra info can be directly incorporated in the formatting
	private final String message;

	// possible reasons for generating this alarm
	private final String diagnose;

	// proposed solution
	private final String solution;

	public AppAlarm(Integer id, Integer severity, int[] connectorOrder,
			String message, String diagnose, String solution) {
		// The array reference is stored as given, so every alarm built from the same array shares
		// it.
		super();
		this.id = id;
		this.severity = severity;
		this.connectorOrder = connectorOrder;
		this.message = message;
		this.diagnose = diagnose;
		this.solution = solution;
	}
	
	/**
	 * A non-null order string takes precedence. With null, the module-level array is used instead:
	 * null with {1,2} gives {1,2}, while "4,5" gives {4,5} whatever the array holds.
	 */
	public AppAlarm(Integer _id, Integer _severity, 
			String _message, String _diag, String _solution, String _logAlarmConnectionOrder,
			int[] _moduleconnectorOrder) {
		this.id = _id;
		this.severity = _severity;
		
		this.message = _message;
		this.diagnose = _diag;
		this.solution = _solution;
		
		if(_logAlarmConnectionOrder == null){
			this.connectorOrder = _moduleconnectorOrder;
		}else{
			setConnectorOrder(_logAlarmConnectionOrder);
		}
	}
	public void setConnectorOrder(int[] _order) {
		this.connectorOrder = _order;
	}
	
	public void setConnectorOrder(String _logAlarmConnectionOrder) {
		// Tokens are not trimmed, so "4, 5" makes parseInt throw NumberFormatException. An empty
		// string yields one empty token and also throws, and a null string throws
		// NullPointerException.
		String[] array = _logAlarmConnectionOrder.split(",");
		this.connectorOrder = new int[array.length];
		for(int x = 0; x < array.length; x++){
			this.connectorOrder[x] = Integer.parseInt(array[x]);
		}
	}
	
	public int getConnectionOrderSize(){
		// Throws NullPointerException when no order was set, because the six-argument constructor
		// accepts null.
		return this.connectorOrder.length;
	}

	// _index is 1-based
	public int getConnectionOrder(int _index) {
		// With {4,5}: index 1 gives 4 and index 2 gives 5, while 0 or 3 gives -1.
		if (_index < 1 || _index > this.connectorOrder.length) {
			return -1;
		}

		return this.connectorOrder[_index - 1];
	}

	public Integer getId() {
		return id;
	}

	public Integer getSeverity() {
		return severity;
	}

	public String getMessage() {
		return message;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getDiagnose() {
		return diagnose;
	}

	public String getSolution() {
		return solution;
	}
	
	public String toXMLString(){
		
		StringBuilder buf = new StringBuilder();
		
		buf.append("<AppAlarm");
		
		buf.append(" id=\"");
		buf.append(this.id);
		buf.append("\"");
		
		buf.append(" severity=\"");
		buf.append(this.severity);
		buf.append("\"");
		
		buf.append(" connectorOrder=\"");
		// Arrays.toString gives "[4, 5]"; stripping the brackets leaves "4, 5" with a space. A
		// null array prints as "null".
		buf.append(Arrays.toString(this.connectorOrder).replace("[", "").replace("]", ""));
		buf.append("\"");
		
		buf.append(">\n");
		
		buf.append("<message>");
		buf.append(this.message);
		buf.append("</message>\n");
		
		// Only null skips the element; an empty string still writes an empty diag tag, and the
		// same holds for solution below.
		if(this.diagnose != null){
			buf.append("<diag>");
			buf.append(this.diagnose);
			buf.append("</diag>\n");
		}
		
		if(this.solution != null){
			buf.append("<solution>");
			buf.append(this.solution);
			buf.append("</solution>\n");
		}
		
		buf.append("</AppAlarm>\n");
		
		return buf.toString();
	}

	public int[] getConnectorOrder() {
		return connectorOrder;
	}
}
