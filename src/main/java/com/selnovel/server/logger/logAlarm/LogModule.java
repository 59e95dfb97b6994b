/*
 * A named logging module with a severity, an ordered list of alarms and a connector order. The
 * order can be replaced with an int array or parsed from a comma-separated string. toXMLString
 * writes a LogModule element and nests each alarm's XML in insertion order.
 */
package com.selnovel.server.logger.logAlarm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogModule implements Serializable {

	private static final long serialVersionUID = -1410596310362002815L;

	// name of the logging module
	private final String name;

	// alarms in this module
	private List<AppAlarm> appAlarm;
	
	private int[] connectorOrder;

	// severity level of this module
	private final Integer severity;

	public LogModule(String _name, int _severity) {
		this.name = _name;
		this.severity = _severity;
		this.appAlarm = new ArrayList<AppAlarm>();
		// Until replaced, the order is ten zeros and renders as "0, 0, ..., 0".
		connectorOrder =new int[10];
	}

	public void addLogAlarm(AppAlarm _appAlarm) {
		this.appAlarm.add(_appAlarm);
	}

	public AppAlarm getLogAlarm(Integer _key) {
		// The index is a 0-based list position, not an alarm id. An out-of-range value throws
		// IndexOutOfBoundsException, and null throws NullPointerException on unboxing.
		return this.appAlarm.get(_key);
	}
	public void setConnectorOrders( String _value){
		// Any exception is ignored. For "1,x" the new array is already in place, so the order
		// becomes {1,0}. For null, split throws first and the old order stays.
		try {
			String[] array = _value.split(",");
			this.connectorOrder = new int[array.length];
			for(int x = 0; x < array.length; x++){
				this.connectorOrder[x] = Integer.parseInt(array[x]);
			}
		} catch (Exception e) {
		
		}
	}

	public void addConnectorOrder(int[] connectorOrder) {
		// The caller's array is stored by reference, not copied.
		this.connectorOrder = connectorOrder;
	}

	public int getConnectorOrder(int _index) {
		// Unlike AppAlarm's lookup, this index is 0-based and unchecked, so an out-of-range value
		// throws ArrayIndexOutOfBoundsException.
		return this.connectorOrder[_index];
	}

	public int[] getConnectorOrder() {
		return this.connectorOrder;
	}

	public String getName() {
		return name;
	}

	public String toXMLString() {
		StringBuilder buf = new StringBuilder();

		buf.append("<LogModule");

		buf.append(" name=\"");
		buf.append(this.name);
		buf.append("\"");

		buf.append(" severity=\"");
		buf.append(this.getSeverity());
		buf.append("\"");

		buf.append(" connectorOrder=\"");
		buf.append(Arrays.toString(this.connectorOrder).replace("[", "").replace("]", ""));
		buf.append("\"");

		buf.append(">\n");

		for (AppAlarm app : this.appAlarm) {
			buf.append(app.toXMLString());
		}

		buf.append("</LogModule>\n");

		return buf.toString();
	}

	public Integer getSeverity() {
		return severity;
	}
}
