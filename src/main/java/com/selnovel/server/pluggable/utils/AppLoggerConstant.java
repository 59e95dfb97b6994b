/*
 * Holds one random UUID string, created once when the class loads.
 */
package com.selnovel.server.pluggable.utils;

import java.util.UUID;

public final class AppLoggerConstant {
	public final static String LOGGER_ID = UUID.randomUUID().toString();
}
