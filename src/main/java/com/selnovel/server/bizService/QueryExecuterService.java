/*
 * Defines operations for running queries and returning their results: grid fetches of stored
 * queries, paged or whole, as JSON rows; a count of matching records; mapping rows into objects of
 * a named class; metadata and execution of SQL supplied with parameters; and lookup of a stored
 * query by id. Parameters travel as JSON objects whose keys each implementation reads.
 */
package com.selnovel.server.bizService;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.shared.entity.query.ArtQuery;

import java.util.List;

public interface QueryExecuterService {

	public JSONArray getQueryData(JSONObject gridParams) throws Exception;

	public JSONArray getData(JSONObject gridParams) throws Exception;

	public long getTotalRecords(JSONObject gridParams)throws Exception;
	
	public JSONArray getAllQueryData(JSONObject gridParams)throws Exception;
	
	public JSONArray getAllData(JSONObject gridParams)throws Exception;
	
	/**
	 * Returns the rows converted into instances of the class named by dtoClassName instead of
	 * JSON.
	 */
	public List getAllQueryData(String dtoClassName,JSONObject gridParams) throws Exception;
	
	/*To Get the ResultSetMetadata*/
	public JSONArray getQueryMetadata(JSONObject queryParams) throws Exception ;
	
	/*To Execute an SQL Query*/
	public String executeSqlQuery (JSONObject json) throws Exception;

	public String executeObjectQuery (JSONObject params) throws Exception;
	
	ArtQuery findByQueryId(String id) throws SpartanIncorrectDataException,SpartanPersistenceException;
	
}
