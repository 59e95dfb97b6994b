/*
 * Contract for running a stored query with JSON criteria a page at a time, as a row count or as
 * the whole result, and for running raw SQL or reading its metadata.
 */
package com.selnovel.server.repository;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import com.google.gson.JsonArray;

import java.util.List;

public interface QueryExecutorRepository {

	public List<Object[]> executeQuery(String queryString, int pageNumber, int pageSize, JSONArray queryCriteria, int queryType) throws Exception;

	public long getTotalRecords(String queryString, JSONArray queryCriteria, int queryType) throws Exception;

	@SuppressWarnings("rawtypes")
	public List getAllResultOfQuery(String queryString, JSONArray queryCriteria, int queryType) throws Exception;

	public List<Object[]> executeQuery(String queryString, JSONArray queryCriteria, int queryType) throws Exception;

	/**
	 * The raw SQL methods take Gson parameters and answer with atg JSON.
	 */
	public JSONObject executeSqlQuery(String query, JsonArray parameterArray) throws Exception;

	public JSONArray getQueryMetadata(String query, JsonArray parameterArray) throws Exception;
}
