/*
 * Named container for log modules that renders itself as a BusinessComponent XML element. Each
 * added module's own XML is nested inside it, in the order the modules were added.
 */
package com.selnovel.server.logger.logAlarm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BusinessComponent implements Serializable {

	private static final long serialVersionUID = 9198554647053109791L;

	private String name;

	List<LogModule> logModule;

	public BusinessComponent(String _name) {
		this.name = _name;
		this.logModule = new ArrayList<LogModule>();
	}

	public void addLogModule(LogModule _logModule) {
		// Duplicates are kept, so adding one module twice renders it twice.
		this.logModule.add(_logModule);
	}

	public String getName() {
		return name;
	}

	public String toXMLString() {
		StringBuffer buf = new StringBuffer();
		buf.append("<BusinessComponent name=\"");
		buf.append(this.name);
		buf.append("\">\n");

		for (LogModule log : this.logModule) {
			buf.append(log.toXMLString());
		}

		buf.append("</BusinessComponent>\n");
		return buf.toString();
	}
}
