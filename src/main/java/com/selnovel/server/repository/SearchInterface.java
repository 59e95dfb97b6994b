/*
 * Runs a named query with value parameters and column parameters, returning untyped rows.
 */
package com.selnovel.server.repository;

import java.util.List;
import java.util.Map;

public interface SearchInterface {

	public List<Object> search(String strQueryName,Map<String,Object> mapParameter,Map<String, String> mapColParameter)
			throws Exception;
}
