/*
 * Stand-in for the outside logger framework (com.spartan.pluggable.logger): one LogManager per id.
 */
package com.spartan.pluggable.logger.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LogManagerFactory {

	private static final Map<String, LogManager> MANAGERS = new ConcurrentHashMap<String, LogManager>();

	private LogManagerFactory() {
	}

	public static LogManager getInstance(String loggerId) {
		return MANAGERS.computeIfAbsent(String.valueOf(loggerId), id -> new LogManager(loggerId));
	}
}
