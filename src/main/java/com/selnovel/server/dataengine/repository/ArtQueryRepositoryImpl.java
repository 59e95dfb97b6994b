/*
 * Adapts the data engine's query repository contract onto two server-side beans. Stored-query
 * lookups and SQL conversion go to the server ArtQueryRepository. Every execution, count,
 * whole-result and metadata call goes to QueryExecutorRepository. Each method passes its arguments
 * through unchanged and returns the delegate's result, keeping no state of its own.
 */
package com.selnovel.server.dataengine.repository;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import com.selnovel.server.repository.QueryExecutorRepository;
import com.selnovel.shared.entity.query.ArtQuery;
import com.google.gson.JsonArray;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * The data engine's query repository: stored queries through the server's ArtQueryRepository,
 * their execution through the QueryExecutorRepository.
 */
@SuppressWarnings("rawtypes")
@Repository
public class ArtQueryRepositoryImpl implements ArtQueryRepository {

	/**
	 * Fully qualified because the plain name ArtQueryRepository resolves here to the same-package
	 * interface this class implements.
	 */
	@Autowired
	private com.selnovel.server.repository.ArtQueryRepository artQueryRepository;

	@Autowired
	private QueryExecutorRepository queryExecutorRepository;

	@Override
	public ArtQuery findById(String id) throws Exception {
		return artQueryRepository.findById(id);
	}

	@Override
	public List<ArtQuery> getQueriesById(String convertedIdByUUID) throws Exception {
		return artQueryRepository.getQueriesById(convertedIdByUUID);
	}

	@Override
	public List<ArtQuery> findSqlFromJPQL() {
		return artQueryRepository.findSqlFromJPQL();
	}

	@Override
	public void updateSQLFromJPQL(ArtQuery artQuery) {
		artQueryRepository.updateSQLFromJPQL(artQuery);
	}

	@Override
	public String getSqlQuery(String query_id, JSONArray params) throws Exception {
		return artQueryRepository.getSqlQuery(query_id, params);
	}

	/**
	 * Returns every query from getAllQueries; this method applies no per-user filtering.
	 */
	@Override
	public List<ArtQuery> getUserAccessQueries() throws Exception {
		return artQueryRepository.getAllQueries();
	}

	/**
	 * Arguments are passed in order, so startPoint fills the executor's pageNumber parameter and
	 * maxRow fills its queryType parameter.
	 */
	@Override
	public List executeQuery(String query_id, int startPoint, int pageSize, JSONArray params, int maxRow) throws Exception {
		return queryExecutorRepository.executeQuery(query_id, startPoint, pageSize, params, maxRow);
	}

	@Override
	public long getTotalRecords(String query_id, JSONArray params, int maxRow) throws Exception {
		return queryExecutorRepository.getTotalRecords(query_id, params, maxRow);
	}

	@Override
	public List getAllResultOfQuery(String query_id, JSONArray params, int maxRow) throws Exception {
		return queryExecutorRepository.getAllResultOfQuery(query_id, params, maxRow);
	}

	@Override
	public List<Object[]> executeQuery(String query_id, JSONArray params, int maxRow) throws Exception {
		return queryExecutorRepository.executeQuery(query_id, params, maxRow);
	}

	/**
	 * The raw SQL calls take Gson's JsonArray for parameters, while the stored-query calls take
	 * the atg JSONArray.
	 */
	@Override
	public JSONObject executeSqlQuery(String sql, JsonArray params) throws Exception {
		return queryExecutorRepository.executeSqlQuery(sql, params);
	}

	@Override
	public JSONArray getQueryMetadata(String sql, JsonArray queryParams) throws Exception {
		return queryExecutorRepository.getQueryMetadata(sql, queryParams);
	}
}
