/*
 * Implements the ArtTableDetails contract over an EntityManager fetched from the injected helper
 * in each method. List reads filter on activeStatus bound to true, while findById loads by primary
 * key and then refreshes the instance from the database. Writes use persist, merge and
 * find-then-remove without flushing, so their SQL may run only when the transaction commits. Null
 * arguments are rejected up front with SpartanIncorrectDataException; anything thrown inside the
 * try blocks becomes SpartanDataNotFoundException naming the method, without the original
 * exception attached.
 */
package com.selnovel.server.repository;

import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;
import com.selnovel.framework.server.exception.biz.SpartanDataNotFoundException;
import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.server.constant.RepositoryConstants;
import com.selnovel.shared.entity.query.ArtTableDetails;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public class ArtTableDetailsRepositoryImpl implements ArtTableDetailsRepository, RepositoryConstants {
	@Autowired
	private ResourceFactoryManagerHelper resourceFactoryManager;

	@Override
	public ArtTableDetails findById(String artTableId) throws SpartanIncorrectDataException, SpartanDataNotFoundException {
		if (artTableId == null)
			throw new SpartanIncorrectDataException("Arguments Can Not be Null");
		try{
			EntityManager entityManager = resourceFactoryManager.getResource();
			ArtTableDetails artTableDetails = entityManager.find(ArtTableDetails.class, artTableId);
			// This not-found exception is thrown inside the try, so the catch below replaces it
			// and callers get the generic Database Query Failed message, not the table id.
			if (artTableDetails == null)
				throw new SpartanDataNotFoundException("No table " + artTableId);
			// refresh reloads the entity's state from the database, overwriting any unflushed
			// changes held for this instance in the current persistence context.
			entityManager.refresh(artTableDetails);
			return artTableDetails;
		}catch(Exception e){
			throw new SpartanDataNotFoundException("Database Query Failed in "+Thread.currentThread().getStackTrace()[1].getMethodName());
		}
	}

	@Override
	public List<ArtTableDetails> getAllTableDetails() throws SpartanDataNotFoundException {
		try {
			EntityManager entityManager = resourceFactoryManager.getResource();

			String selectQuery = "SELECT a FROM ArtTableDetails a where a.activeStatus = :activeStatus";
			Query query = entityManager.createQuery(selectQuery);
			query.setParameter("activeStatus", true);
			return (List<ArtTableDetails>) query.getResultList();
		} catch (Exception e) {
			throw new SpartanDataNotFoundException("Database Query Failed in "+Thread.currentThread().getStackTrace()[1].getMethodName());
		}
	}

	@Override
	public List<String> getDistinctDomain() throws SpartanDataNotFoundException {
		EntityManager entityManager = resourceFactoryManager.getResource();

		try {
			// distinct collapses repeated domain values, so each domain used by any active table
			// appears once.
			Query query = entityManager.createQuery(
					"select distinct(u.domain) from ArtTableDetails u where u.activeStatus = :activeStatus");

			query.setParameter("activeStatus", true);

			return query.getResultList();

		} catch (Exception e) {
			// Only this method prints the stack trace before rewrapping; the other catches in this
			// class discard it.
			e.printStackTrace();
			throw new SpartanDataNotFoundException("Database Query Failed in "+Thread.currentThread().getStackTrace()[1].getMethodName());
		}

	}

	@Override
	public List<ArtTableDetails> getEntityByDomain(String domain)
			throws SpartanIncorrectDataException, SpartanDataNotFoundException {
		// Checked before the EntityManager is fetched, so a null domain never reaches the query as
		// a bound parameter.
		if (domain == null)
			throw new SpartanIncorrectDataException("Arguments Can Not be Null in "+Thread.currentThread().getStackTrace()[1].getMethodName());

		EntityManager entityManager = resourceFactoryManager.getResource();
		try {

			Query query = entityManager.createQuery(
					"select u from ArtTableDetails u where u.activeStatus = :activeStatus and u.domain = :domain");

			query.setParameter("activeStatus", true);
			query.setParameter("domain", domain);

			return query.getResultList();
		} catch (Exception e) {

			throw new SpartanDataNotFoundException("Database Query Failed in "+Thread.currentThread().getStackTrace()[1].getMethodName());
		}
	}

	@Override
	public void insert(ArtTableDetails artTable) throws SpartanIncorrectDataException, SpartanDataNotFoundException {

		if (artTable == null)
			throw new SpartanIncorrectDataException("Arguments Can Not be Null");

		try {
			EntityManager entityManager = resourceFactoryManager.getResource();
			// Without a flush, a duplicate key or constraint error may be raised only at commit,
			// outside this catch, and is then not rewrapped.
			entityManager.persist(artTable);

		} catch (Exception e) {

			throw new SpartanDataNotFoundException("Database Query Failed in "+Thread.currentThread().getStackTrace()[1].getMethodName());
		}

	}

	@Override
	public void update(ArtTableDetails artTable) throws SpartanIncorrectDataException, SpartanDataNotFoundException {

		if (artTable == null)
			throw new SpartanIncorrectDataException("Arguments Can Not be Null");

		try {
			EntityManager entityManager = resourceFactoryManager.getResource();
			// merge copies the argument's state onto a managed instance; the argument itself stays
			// unmanaged and the returned managed copy is discarded.
			entityManager.merge(artTable);

		} catch (Exception e) {
			throw new SpartanDataNotFoundException("Database Query Failed in "+Thread.currentThread().getStackTrace()[1].getMethodName());
		}

	}

	@Override
	public void delete(Long tableId) throws SpartanIncorrectDataException, SpartanDataNotFoundException {
		if (tableId == null)
			throw new SpartanIncorrectDataException("Arguments Can Not be Null");

		try {
			EntityManager entityManager = resourceFactoryManager.getResource();
			ArtTableDetails artTableDetails = entityManager.find(ArtTableDetails.class, tableId);
			// A missing row is skipped silently, so deleting an unknown id completes with no
			// error.
			if (artTableDetails != null)
				entityManager.remove(artTableDetails);

		} catch (Exception e) {

			throw new SpartanDataNotFoundException("Database Query Failed in "+Thread.currentThread().getStackTrace()[1].getMethodName());
		}

	}

}
