/*
 * Implements the three metadata lookups with one pattern: fetch an EntityManager from the injected
 * helper, run a JPQL select on the entity type with activeStatus bound to true, and return the
 * result list cast to the element type. Any exception from creating or running the query is
 * wrapped in SpartanPersistenceException, keeping the original exception as its cause.
 */
package com.selnovel.server.repository;

import com.selnovel.config.server.helper.ResourceFactoryManagerHelper;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.server.constant.RepositoryConstants;
import com.selnovel.shared.entity.query.ArtDatabaseAggregate;
import com.selnovel.shared.entity.query.ArtDatabaseFunction;
import com.selnovel.shared.entity.query.ArtDatabaseOperators;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public class ArtDatabaseMetadataRepositoryImpl implements ArtDatabaseMetadataRepository, RepositoryConstants {
	@Autowired
	private ResourceFactoryManagerHelper resourceFactoryManager;

	@Override
	public List<ArtDatabaseFunction> getAllDatabaseFunction() throws SpartanPersistenceException {
		// Fetched before the try, so a failure in getResource itself is not wrapped in
		// SpartanPersistenceException.
		EntityManager entityManager = resourceFactoryManager.getResource();
		try{
			String jpqlQuery = "SELECT rad FROM ArtDatabaseFunction rad WHERE rad.activeStatus=:activeStatus";
			Query query = entityManager.createQuery(jpqlQuery);
			// Bound as a Boolean, so only rows whose activeStatus is true come back and the mapped
			// attribute must be boolean-typed.
			query.setParameter("activeStatus", true);
			// The cast is unchecked; the list holds whatever the select returns, here
			// ArtDatabaseFunction instances, and may be empty.
			return (List<ArtDatabaseFunction>) query.getResultList();
		}catch(Exception e){
			// Passing e as the cause keeps the underlying JPA or SQL error available in logs,
			// while the message names the method.
			throw new SpartanPersistenceException("Database Query Failed in "+Thread.currentThread().getStackTrace()[1].getMethodName(), e);
		}
	}

	@Override
	public List<ArtDatabaseAggregate> getAllDatabaseAggregate() throws SpartanPersistenceException {
		EntityManager entityManager = resourceFactoryManager.getResource();
		try{
			String jpqlQuery = "SELECT rad FROM ArtDatabaseAggregate rad WHERE rad.activeStatus=:activeStatus";
			Query query = entityManager.createQuery(jpqlQuery);
			query.setParameter("activeStatus", true);
			return (List<ArtDatabaseAggregate>) query.getResultList();
		}catch(Exception e){
			throw new SpartanPersistenceException("Database Query Failed in "+Thread.currentThread().getStackTrace()[1].getMethodName(), e);
		}
	}


	@Override
	public List<ArtDatabaseOperators> getAllDatabaseOperators() throws SpartanPersistenceException {
		EntityManager entityManager = resourceFactoryManager.getResource();
		try{
			String jpqlQuery = "SELECT rad FROM ArtDatabaseOperators rad WHERE rad.activeStatus=:activeStatus";
			Query query = entityManager.createQuery(jpqlQuery);
			query.setParameter("activeStatus", true);
			return (List<ArtDatabaseOperators>) query.getResultList();
		}catch(Exception e){
			throw new SpartanPersistenceException("Database Query Failed in "+Thread.currentThread().getStackTrace()[1].getMethodName(), e);
		}
	}

}
