/*
 * Reads and writes ArtTableEntityRelation rows through a JPA EntityManager that the injected
 * helper supplies on each call. Both lookups filter on the owning table's id: one also requires an
 * active status, and the other matches a reference key field and returns the first row. Query and
 * persistence failures become SpartanDataNotFoundException. The class-level @Transactional runs
 * the public methods, called through the Spring proxy, inside a transaction.
 */
package com.selnovel.server.repository;

import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;
import com.selnovel.framework.server.exception.biz.SpartanDataNotFoundException;
import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.server.constant.RepositoryConstants;
import com.selnovel.shared.entity.query.ArtTableEntityRelation;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public class ArtEntityRelationRepositoryImpl implements ArtEntityRelationRepository, RepositoryConstants {

	@Autowired
	private ResourceFactoryManagerHelper resourceFactoryManager;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ArtTableEntityRelation findById(Long id) throws SpartanIncorrectDataException, SpartanDataNotFoundException {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<ArtTableEntityRelation> getEntityRelation(String tableId)
			throws SpartanIncorrectDataException, SpartanDataNotFoundException {
		// The EntityManager is fetched fresh on each call rather than held as a field.
		EntityManager entityManager = resourceFactoryManager.getResource();
		Query query = entityManager.createQuery(
				"select u from ArtTableEntityRelation u where  u.owningTableDetails.tableId= :table_id and  u.activeStatus = :activeStatus");
		query.setParameter("activeStatus", true);
		query.setParameter("table_id", tableId);
		// With no match this returns an empty list, not an exception.
		return query.getResultList();
	}

	/**
	 * {@inheritDoc}
	 */

	@Override
	public ArtTableEntityRelation getRelationFromRefId(String tableId, String refId)
			throws SpartanIncorrectDataException, SpartanDataNotFoundException {
		EntityManager entityManager = resourceFactoryManager.getResource();
		try {
			Query query = entityManager.createQuery(
					"select u from ArtTableEntityRelation u where  u.owningTableDetails.tableId= :table_id and u.reffKeyDetails.fieldId= :refId");
			query.setParameter("table_id", tableId);
			query.setParameter("refId", refId);
			// With no match, get(0) throws IndexOutOfBoundsException, which the catch below turns
			// into SpartanDataNotFoundException; with several matches, only the first in query
			// order is returned.
			return (ArtTableEntityRelation) query.getResultList().get(0);
		} catch (Exception e) {
			// The method name comes from the current thread's stack trace, so the message names
			// this method.
			throw new SpartanDataNotFoundException(
					"Database Query Failed in " + Thread.currentThread().getStackTrace()[1].getMethodName());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void insert(ArtTableEntityRelation entityRelationObject)
			throws SpartanIncorrectDataException, SpartanDataNotFoundException {
		// A null argument is rejected before any EntityManager is obtained.
		if (entityRelationObject == null) {
			throw new SpartanIncorrectDataException(
					"Arguments Can Not be Null in " + Thread.currentThread().getStackTrace()[1].getMethodName());
		}
		EntityManager entityManagerObject = resourceFactoryManager.getResource();
		try {
			entityManagerObject.persist(entityRelationObject);
			// flush makes the insert run now, so constraint or database errors surface inside this
			// try and are wrapped rather than appearing later at commit.
			entityManagerObject.flush();
		} catch (Exception e) {
			throw new SpartanDataNotFoundException(
					"Database Query Failed in " + Thread.currentThread().getStackTrace()[1].getMethodName());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void update(ArtTableEntityRelation entityObject)
			throws SpartanIncorrectDataException, SpartanDataNotFoundException {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void delete(Long id) throws SpartanIncorrectDataException, SpartanDataNotFoundException {
	}

}
