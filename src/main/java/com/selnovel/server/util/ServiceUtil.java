package com.selnovel.server.util;

import java.util.Calendar;
import java.util.UUID;

public class ServiceUtil {

	/**
	 * Random UUID text followed by the current epoch milliseconds, for example 36 characters and
	 * then 13 digits.
	 */
	public static String createSessionId(){
		return UUID.randomUUID().toString()+Calendar.getInstance().getTimeInMillis();
	}
}
