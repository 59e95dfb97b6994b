package com.selnovel.server.dataengine.repository;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import com.selnovel.shared.dataengine.entity.ArtQuery;

import java.util.List;

/**
 * The Interface ArtQueryRepository provides methods for fetching data
 * associated with ArtQuery entity.
 * 
 */
public interface ArtQueryRepository {

	/**
	 * Method for fetching an ArtQuery object.
	 * 
	 * @param queryId
	 *            ..queryID of the object to be fetched.
	 * @return - The method returns the ArtQuery object that matches the argument.
	 * @throws Exception
	 * 
	 */
	public ArtQuery findById(String queryId) throws Exception;

	/**
	 * Method to fetch list of ArtQuery objects associated with an ArtApplet
	 * object.
	 * 
	 * @param artAppletId
	 *            ..Id of the ArtApplet object.
	 * @return - The method returns the list of ArtQuery objects associated with the
	 *         ArtApplet object.
	 * @throws Exception 
	 */

	public List<ArtQuery> getAllQueriesByEntity(Long artAppletId) throws Exception;

	/**
	 * Method to fetch list of all the ArtQuery objects.
	 * 
	 * @return - The method returns the list of all the ArtQuery objects.
	 * @throws Exception 
	 */
	public List<ArtQuery> getAllQueries() throws Exception;

	/**
	 * Method to fetch list of ArtQuery objects fetch list of objects from list of
	 * queries.
	 * 
	 * @param queryIds
	 *            ..comma separated query Ids
	 * @return - The method returns the list of all the ArtQuery objects matching
	 *         queryIds.
	 * @throws Exception 
	 */
	public List<ArtQuery> getQueriesById(String queryIds) throws Exception;
	
	public JSONObject getSqlQueryFromJPQL(String jpql) throws Exception;

	/**
	 * Method to get list of all JPQL queries.
	 * 
	 * @return - The method returns the list of all ArtQuery objects.
	 */
	public List<ArtQuery> findSqlFromJPQL();

	/**
	 * Method to update entity with the generated sql query.
	 * 
	 * @param queryObj
	 *            ..object to be updated with SQL query.
	 */
	public void updateSQLFromJPQL(ArtQuery queryObj);

	public String getSqlQuery(String jpqlQuery, JSONArray paramInfo) throws Exception;

	/**
	 * This method returns the list of Arts(JPQL queries) that can be used by
	 * logged-in user to generate the report.
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<ArtQuery> getUserAccessQueries() throws Exception;
}
