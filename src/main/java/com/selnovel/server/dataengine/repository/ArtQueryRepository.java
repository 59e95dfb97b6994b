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

	public String getSqlQuery(String query_id, JSONArray params) throws Exception;

	public List<ArtQuery> getUserAccessQueries() throws Exception;

	public List excecuteQuery(final String query_id, int startPoint, int pageSize, JSONArray params, int maxRow)
			throws Exception;

	public long getTotalRecords(String query_id, JSONArray params, int maxRow) throws Exception;

	public List getAllResultOfQuery(final String query_id, JSONArray params, int maxRow) throws Exception;

	public List<Object[]> excecuteQuery(final String query_id, JSONArray params, int maxRow) throws Exception;

	public JSONObject excecuteSqlQuery(String sql, JsonArray params) throws Exception;

	public JSONArray getQueryMetadata(String sql, JsonArray queryParams) throws SQLException, Exception;

}
