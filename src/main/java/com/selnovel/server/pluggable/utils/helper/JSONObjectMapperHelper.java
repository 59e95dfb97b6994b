/*
 * Converts objects to JSON text and JSON text back into objects with Jackson, building a new
 * ObjectMapper on every call so no mapper state is shared.
 */
package com.selnovel.server.pluggable.utils.helper;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.StringWriter;

public class JSONObjectMapperHelper {

	public String toJsonString(Object obj) throws IOException {
		ObjectMapper objectMapper = new ObjectMapper();
		StringWriter writer = new StringWriter();
		objectMapper.writeValue(writer, obj);
		return writer.toString();
	}

	/**
	 * Returns Object, so callers cast to T; malformed JSON or a property the class lacks throws
	 * rather than returning null.
	 */
	public <T> Object fromJSON(String fromJson, Class<T> pojo) throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		return mapper.readValue(fromJson, pojo);
	}

}
