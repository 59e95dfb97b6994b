/*
 * Contract for the query service: paged and full runs returning JSON rows, record counts, DTO
 * mapping, raw SQL and metadata calls, and building report criteria.
 */
package com.selnovel.server.dataengine.bizService;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import java.util.List;

public interface QueryExecuterService {

	JSONArray getQueryData(JSONObject objJson) throws Exception;
	JSONArray getData(JSONObject objJson) throws Exception;
	
	public long getTotalRecords(JSONObject objJson) throws Exception;

	JSONArray getAllQueryData(JSONObject objJson) throws Exception;

	JSONArray getAllData(JSONObject objParams) throws Exception;
	
    /**
     * Returns a raw list holding one instance of the named DTO class per row.
     */
    @SuppressWarnings("rawtypes")
	public List getAllQueryData(String dtoClassName, JSONObject queryInfo) throws Exception;
    public JSONArray getQueryMetadata(JSONObject json) throws Exception;
	public JSONObject executeSqlQuery(JSONObject json) throws Exception;
	public JSONObject executeObjectQuery(JSONObject objParams) throws Exception;
	public JSONObject getReportData(JSONObject objParams) throws Exception;

}
