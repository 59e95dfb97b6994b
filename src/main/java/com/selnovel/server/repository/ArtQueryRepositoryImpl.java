/*
 * Persists and reads ArtQuery records through a JPA EntityManager fetched from emfResource on each
 * call. It turns stored JPQL into SQL by casting queries to EclipseLink's EJBQueryImpl and reading
 * the SQL of its DatabaseQuery. insert fills sqlQuery from the JPQL before persisting.
 * findSqlFromJPQL lists active rows whose sqlQuery is still null, and updateSQLFromJPQL fills one
 * such row and merges it. getSqlQuery binds named inputs and prepares the query against the active
 * session before reading its SQL.
 */
package com.selnovel.server.repository;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;
import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.server.constant.RepositoryConstants;
import com.selnovel.shared.entity.query.ArtQuery;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.eclipse.persistence.jpa.JpaEntityManager;
import org.eclipse.persistence.queries.DatabaseQuery;
import org.eclipse.persistence.sessions.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@SuppressWarnings("unchecked")
@Repository
@Transactional
public class ArtQueryRepositoryImpl implements ArtQueryRepository,RepositoryConstants{
	
	/**
	 * Source of the EntityManager; every method asks it afresh rather than keeping one in a field.
	 */
	@Autowired
	private ResourceFactoryManagerHelper emfResource;

	/**
	 * @method insert - This method will store a query in database
	 * @param artQuery
	 * @throws SpartanIncorrectDataException
	 * @throws SpartanPersistenceException
	 */
	@Override
	public void insert(ArtQuery artQuery) throws SpartanIncorrectDataException, SpartanPersistenceException {
		// Index 1 of the current stack trace is this method itself (index 0 is getStackTrace), so
		// the message names "insert"; the other methods use the same trick.
		if(artQuery == null){
			throw new SpartanIncorrectDataException("Arguments Can Not be Null in "+Thread.currentThread().getStackTrace()[1].getMethodName());
		}
		try {
			EntityManager entityManager = emfResource.getResource();
			// SQL is derived before persist, so JPQL that EclipseLink cannot parse is never
			// stored. That failure, like any other here, becomes the generic "Database Query
			// Failed" exception, with the cause only printed.
			artQuery.setSqlQuery(getSqlFromJpql(artQuery.getJpqlQuery()));
			entityManager.persist(artQuery);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SpartanIncorrectDataException("Database Query Failed in "+Thread.currentThread().getStackTrace()[1].getMethodName());
		}
	}

	/**
	 * @method findById - This method will fetch a query from database for provided queryId
	 * @param id
	 * @return
	 * @throws SpartanIncorrectDataException
	 * @throws SpartanPersistenceException
	 */
	@Override
	public ArtQuery findById(String id) throws SpartanIncorrectDataException {
		if(id == null){
			throw new SpartanIncorrectDataException("Arguments Can Not be Null in "+Thread.currentThread().getStackTrace()[1].getMethodName());
		}
		try {
			EntityManager entityManager = emfResource.getResource();
			// find looks up by primary key and returns null, not an exception, when no row
			// matches.
			return entityManager.find(ArtQuery.class, id);
		} catch (Exception e) {
			throw new SpartanIncorrectDataException("Database Query Failed in "+Thread.currentThread().getStackTrace()[1].getMethodName());
		}
	}
	
	@Override
	public List<ArtQuery> getAllQueriesByEntity(Long entityId) throws SpartanIncorrectDataException {
		if(entityId == null){
			throw new SpartanIncorrectDataException("Arguments Can Not be Null in "+Thread.currentThread().getStackTrace()[1].getMethodName());
		}
		List<ArtQuery> list = null;
		try {
			EntityManager entityManager = emfResource.getResource();
			// Native SQL against the aws_query table with positional parameters; the result class
			// maps each row to an ArtQuery, and only active rows are returned.
			String selectQuery = "SELECT query.* FROM aws_query query WHERE query.entity_id=? and query.active_status = ?";
			Query query = entityManager.createNativeQuery(selectQuery, ArtQuery.class);
			query.setParameter(1, entityId);
			query.setParameter(2, true);
			list = query.getResultList();
			
		} catch (Exception e) {
			throw new SpartanIncorrectDataException("Database Query Failed in "+Thread.currentThread().getStackTrace()[1].getMethodName());
		}
		return list;
	}
	
	@Override
	public List<ArtQuery> getAllQueries() throws SpartanIncorrectDataException {
		// No try block here, so persistence errors propagate as they are instead of as
		// SpartanIncorrectDataException.
		EntityManager entityManager = emfResource.getResource();
		List<ArtQuery> list = null;
		String selectQuery = "SELECT query FROM ArtQuery query WHERE query.activeStatus = :activeStatus";
		Query query = entityManager.createQuery(selectQuery);
		query.setParameter("activeStatus", true);
		list = query.getResultList();
		return list;
	}
	
	@Override
	public List<ArtQuery> getQueriesById(String queryId) throws SpartanIncorrectDataException {
		EntityManager entityManager = emfResource.getResource();
		List<ArtQuery> list = null;
		// Filters on the queryId attribute rather than going through find as findById does, and
		// keeps only active rows.
		String selectQuery = "SELECT query FROM ArtQuery query WHERE query.queryId=:queryId " + " AND query.activeStatus = :activeStatus";
		Query query = entityManager.createQuery(selectQuery);
		query.setParameter("queryId", queryId);
		query.setParameter("activeStatus", true);
		list = query.getResultList();
		return list;
	}
	
	/**
	 * This method will return JSON object with SQL_QUERY tag
	 */
	@Override
	public JSONObject getSqlQueryFromJPQL(String queryId) throws Exception {
		EntityManager entityManager = emfResource.getResource();
		List<ArtQuery> lst = getQueriesById(queryId);
		// Only the first active match is used. null is returned when none matches; otherwise the
		// query's own JSON gets an extra SQL_QUERY key.
		if(lst != null && lst.size() > 0){
			ArtQuery artQuery = lst.get(0);
			Query query = entityManager.createQuery(artQuery.getJpqlQuery());
	        // Unlike getSqlQuery, no parameters are bound and prepareCall is not invoked before
	        // the SQL string is read.
	        DatabaseQuery databaseQuery = ((org.eclipse.persistence.internal.jpa.EJBQueryImpl)query).getDatabaseQuery();
	        String sqlString = databaseQuery.getSQLString();
	        JSONObject jsonObject = artQuery.toJSON();
	        jsonObject.put("SQL_QUERY", sqlString);
	        return jsonObject;
		}
		return null;
	}
	
	private String getSqlFromJpql(String jpql) throws SpartanIncorrectDataException, SpartanPersistenceException {
		EntityManager entityManager = emfResource.getResource();
		Query query = entityManager.createQuery(jpql);
        // The cast assumes EclipseLink is the JPA provider; another provider's Query object fails
        // here with ClassCastException.
        DatabaseQuery databaseQuery = ((org.eclipse.persistence.internal.jpa.EJBQueryImpl)query).getDatabaseQuery();
        return databaseQuery.getSQLString();
	}

	@Override
	public List<ArtQuery> findSqlFromJPQL() {
		EntityManager entityManager = emfResource.getResource();
		// Active queries whose SQL has not yet been derived, the input for updateSQLFromJPQL.
		String selectQuery = "SELECT query FROM ArtQuery query WHERE query.activeStatus = :activeStatus and query.sqlQuery IS NULL";
		Query query = entityManager.createQuery(selectQuery);
		query.setParameter("activeStatus", true);
		return query.getResultList();
	}

	@Override
	public void updateSQLFromJPQL(ArtQuery artquery) {
		EntityManager entityManager = emfResource.getResource();
		try {
			Query query = entityManager.createQuery(artquery.getJpqlQuery());
			DatabaseQuery databaseQuery = ((org.eclipse.persistence.internal.jpa.EJBQueryImpl)query).getDatabaseQuery();
			String sqlString = databaseQuery.getSQLString();
			System.err.println("Final Query : "+sqlString);
			artquery.setSqlQuery(sqlString);
			entityManager.merge(artquery);
		} catch (Exception ex) {
			System.out.println("Somthing is wrong with query Id:" + artquery.getQueryId());
			ex.printStackTrace();
			entityManager.flush();
		}
		
	}
	
	@Override
	public String getSqlQuery(String objectQuery, JSONArray parameterArray) throws Exception {
		try {
			EntityManager entityManager = emfResource.getResource();
			Query query = entityManager.createQuery(objectQuery);
			for (int i = 0; i < parameterArray.size(); i++) {

				JSONObject input = parameterArray.getJSONObject(i);
				// Each input must carry "placeHolder", the named parameter in the JPQL, and
				// "value"; a name that is not in the query makes setParameter throw
				// IllegalArgumentException.
				query.setParameter( input.getString("placeHolder"), input.get("value"));
			}

			JpaEntityManager theEntityManager = entityManager.unwrap(JpaEntityManager.class);
			Session session = theEntityManager.getActiveSession();
			DatabaseQuery databaseQuery = ((org.eclipse.persistence.internal.jpa.EJBQueryImpl)query).getDatabaseQuery();
			// Prepares the query against the active session, with an empty DatabaseRecord as the
			// argument row, before getSQLString reads the SQL.
			databaseQuery.prepareCall(session, new org.eclipse.persistence.sessions.DatabaseRecord());
			return databaseQuery.getSQLString();
		} catch(Exception e) {
			// Any failure, including a bad placeholder, is rethrown as a plain Exception holding
			// only the original message.
			throw new Exception("Exception occure while Excecuting query : "+e.getMessage());
		}
	}

}
