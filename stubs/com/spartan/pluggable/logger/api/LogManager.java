/*
 * Stand-in for the outside logger framework (com.spartan.pluggable.logger): finds alarms in
 * appAlarms.properties ("ID=status|message") and writes log lines through java.util.logging.
 */
package com.spartan.pluggable.logger.api;

import com.spartan.pluggable.logger.alarms.AppAlarm;
import com.spartan.pluggable.logger.event.RequestHeaderBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;
import java.util.logging.Logger;

public class LogManager {

	private static final Properties ALARMS = new Properties();

	static {
		try (InputStream in = LogManager.class.getResourceAsStream("/appAlarms.properties")) {
			ALARMS.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("appAlarms.properties can not be read", e);
		}
	}

	public final Out out;

	LogManager(String loggerId) {
		out = new Out(Logger.getLogger(loggerId == null ? LogManager.class.getName() : loggerId));
	}

	public AppAlarm getAlarm(String alarmId) {
		String definition = ALARMS.getProperty(alarmId, "500|%s %s");
		int separator = definition.indexOf('|');
		return new AppAlarm(alarmId, Integer.parseInt(definition.substring(0, separator)), definition.substring(separator + 1));
	}

	public static class Out {

		private final Logger logger;

		Out(Logger logger) {
			this.logger = logger;
		}

		public void println(String alarmId, RequestHeaderBean requestHeaderBean, String className, String methodName, Object... args) {
			logger.info(alarmId + " " + className + "." + methodName + " " + Arrays.toString(args));
		}
	}
}
