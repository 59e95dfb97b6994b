/*
 * Declares data access for ArtQuery records: lookup by id, listing queries, syncing SQL derived
 * from JPQL, and running query strings with JSON criteria either paged, counted or in full, plus
 * raw SQL execution with Gson parameters and metadata retrieval.
 */
package com.selnovel.server.dataengine.repository;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import com.selnovel.shared.entity.query.ArtQuery;
import com.google.gson.JsonArray;

import java.sql.SQLException;
import java.util.List;

public interface ArtQueryRepository {

	ArtQuery findById(String id) throws Exception;

	public List<ArtQuery> getQueriesById(String convertedIdByUUID) throws Exception;

	public List<ArtQuery> findSqlFromJPQL();

	public void updateSQLFromJPQL(ArtQuery artQuery);

	public String getSqlQuery(String objectQuery, JSONArray parameterArray) throws Exception;

	public List<ArtQuery> getUserAccessQueries() throws Exception;

	/**
	 * Paged form, overloaded with the unpaged executeQuery below, which drops the page arguments
	 * and is typed to return Object[] rows.
	 */
	public List executeQuery(final String queryString, int pageNumber, int pageSize, JSONArray queryCriteria, int queryType)
			throws Exception;

	/**
	 * Takes the same query string, criteria and query type as executeQuery, so a count can be
	 * paired with a page of rows.
	 */
	public long getTotalRecords(String queryString, JSONArray queryCriteria, int queryType) throws Exception;

	public List getAllResultOfQuery(final String queryString, JSONArray queryCriteria, int queryType) throws Exception;

	public List<Object[]> executeQuery(final String queryString, JSONArray queryCriteria, int queryType) throws Exception;

	public JSONObject executeSqlQuery(String sql, JsonArray params) throws Exception;

	public JSONArray getQueryMetadata(String sql, JsonArray queryParams) throws SQLException, Exception;

}
