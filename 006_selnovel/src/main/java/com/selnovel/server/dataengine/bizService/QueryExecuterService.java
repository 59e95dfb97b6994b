/*
 * Declares the operations for running queries described by a JSONObject of parameters, with
 * results as JSON arrays, a long count, a string or a list, plus lookup of an ArtQuery by id;
 * every method may throw any Exception, so callers must handle it.
 */
package com.selnovel.server.dataengine.bizService;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import com.selnovel.shared.dataengine.entity.ArtQuery;

import java.util.List;

public interface QueryExecuterService {

	public JSONArray getQueryData(JSONObject params) throws Exception;
	
	public JSONArray getData(JSONObject params) throws Exception;

	public long getTotalRecords(JSONObject params) throws Exception;
	
	public JSONArray getAllQueryData(JSONObject params) throws Exception;

	public JSONArray getAllData(JSONObject params) throws Exception;

	/**
	 * The raw List return type means callers must cast its elements themselves.
	 */
	public List getAllQueryData(String dtoClassName,JSONObject params) throws Exception;

	public JSONArray getQueryMetadata(JSONObject params) throws Exception;

	public String executeSqlQuery(JSONObject params) throws Exception;
	
	public String executeObjectQuery(JSONObject params) throws Exception;
	
	public ArtQuery findByQueryId(String queryId) throws Exception;

}
