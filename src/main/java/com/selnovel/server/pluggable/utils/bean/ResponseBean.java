/*
 * Collects the values of one answer in a map that Jackson writes as top-level properties.
 */
package com.selnovel.server.pluggable.utils.bean;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.databind.util.RawValue;
import com.spartan.pluggable.logger.alarms.AppAlarm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The body of every answer: the values added under their keys, written by Jackson.
 */
public class ResponseBean {

	/**
	 * Insertion order is kept, so keys appear in the output in the order they were added.
	 */
	private final Map<String, Object> response = new LinkedHashMap<String, Object>();

	public void add(String key, Object value) {
		if (value instanceof JSONObject || value instanceof JSONArray) {
			// Wrapped as RawValue so Jackson writes the JSON text as it is instead of serialising
			// the object's fields.
			value = new RawValue(value.toString());
		}
		response.put(key, value);
	}

	public void addAlarm(AppAlarm appAlarm) {
		add("alarmId", appAlarm.getAlarmID());
		// Success means a status below 400: 200 gives true, 404 gives false.
		add("success", appAlarm.getAlarmStatus() < 400);
	}

	@JsonAnyGetter
	public Map<String, Object> getResponse() {
		return response;
	}
}
