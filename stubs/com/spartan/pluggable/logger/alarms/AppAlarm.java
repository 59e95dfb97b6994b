/*
 * Stand-in for the outside logger framework (com.spartan.pluggable.logger): an alarm read
 * from the program's own alarm definitions (appAlarms.properties).
 */
package com.spartan.pluggable.logger.alarms;

public class AppAlarm {

	private final String alarmID;
	private final int alarmStatus;
	private final String message;

	public AppAlarm(String alarmID, int alarmStatus, String message) {
		this.alarmID = alarmID;
		this.alarmStatus = alarmStatus;
		this.message = message;
	}

	public String getAlarmID() {
		return alarmID;
	}

	public int getAlarmStatus() {
		return alarmStatus;
	}

	public String getMessage() {
		return message;
	}
}
