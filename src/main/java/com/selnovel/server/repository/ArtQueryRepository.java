package com.selnovel.server.repository;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.shared.entity.query.ArtQuery;

import java.util.List;

/**
 * Storage and lookup of ArtQuery definitions. The service reads jpqlQuery, queryType and queryJSON
 * from them, and the "fields" order in queryJSON must match the column order of the query result.
 */
public interface ArtQueryRepository {
	
	/**
	 * @method insert - This method will store a query in database
	 * @param artQuery
	 * @throws SpartanIncorrectDataException
	 * @throws SpartanPersistenceException
	 */
	void insert(ArtQuery artQuery) throws SpartanIncorrectDataException, SpartanPersistenceException;
	
	/**
	 * @method findById - This method will fetch a query from database for provided queryId
	 * @param id
	 * @return
	 * @throws SpartanIncorrectDataException
	 * @throws SpartanPersistenceException
	 */
	ArtQuery findById(String id) throws SpartanIncorrectDataException, SpartanPersistenceException;
	
	/**
	 * @method getAllQueriesByEntity - This method will fetch all query associated with provided entity
	 * @param entityId
	 * @return
	 * @throws SpartanIncorrectDataException
	 * @throws SpartanPersistenceException
	 */
	List<ArtQuery> getAllQueriesByEntity(Long entityId) throws SpartanIncorrectDataException, SpartanPersistenceException;
	
	/**
	 * @method getAllQueries - This method will fetch all active queries
	 * @return
	 * @throws SpartanIncorrectDataException
	 * @throws SpartanPersistenceException
	 */
	List<ArtQuery> getAllQueries() throws SpartanIncorrectDataException, SpartanPersistenceException;
	
	/**
	 * @method getQueriesById - This method will fetch the active queries with provided queryId
	 * @param queryId
	 * @return
	 * @throws SpartanIncorrectDataException
	 * @throws SpartanPersistenceException
	 */
	List<ArtQuery> getQueriesById(String queryId) throws SpartanIncorrectDataException, SpartanPersistenceException;
	
	JSONObject getSqlQueryFromJPQL(String queryId) throws Exception;
	
	List<ArtQuery> findSqlFromJPQL();
	
	void updateSQLFromJPQL(ArtQuery artquery);
	
	/**
	 * The service runs the returned string through executeSqlQuery, binding the same parameters in
	 * the same order, so the placeholders in the returned SQL must line up with parameterArray.
	 */
	String getSqlQuery(String objectQuery, JSONArray parameterArray) throws Exception;
	
}
