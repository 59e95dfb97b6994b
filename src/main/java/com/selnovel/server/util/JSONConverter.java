/*
 * Serializes any object to JSON with Jackson, returning an empty string if serialization fails.
 */
package com.selnovel.server.util;

import org.codehaus.jackson.map.ObjectMapper;

public class JSONConverter {
	
	public static String convertObjectToJson(Object objJson){
		ObjectMapper mapper = new ObjectMapper();
		StringBuilder strOut = new StringBuilder();
		try {
			strOut.append(mapper.writeValueAsString(objJson));
		}catch(Exception sre){
		    strOut.append("");
		}
		return strOut.toString();
	}
}
