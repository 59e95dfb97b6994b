/*
 * Implements the ArtTableFieldDetails contract on an EntityManager taken from the injected helper
 * in each method, after any null-argument check. List queries return only rows whose activeStatus
 * is true, and the per-table query reaches the owning table through the awsTableDetail
 * association. Single-row operations call find, persist, merge and remove directly without
 * flushing. Exceptions raised inside the try blocks are rethrown as SpartanDataNotFoundException
 * naming the method, without the original cause.
 */
package com.selnovel.server.repository;

import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;
import com.selnovel.framework.server.exception.biz.SpartanDataNotFoundException;
import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.server.constant.RepositoryConstants;
import com.selnovel.shared.entity.query.ArtTableFieldDetails;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public class ArtTableFieldDetailsRepositoryImpl implements ArtTableFieldDetailsRepository, RepositoryConstants {
	@Autowired
	private ResourceFactoryManagerHelper resourceFactoryManager;

	@Override
	public ArtTableFieldDetails findById(Long id) throws SpartanDataNotFoundException, SpartanIncorrectDataException {
		ArtTableFieldDetails artTableFieldDetails;
		if (id == null)
			throw new SpartanIncorrectDataException(
					"Arguments Can Not be Null in "+Thread.currentThread().getStackTrace()[1].getMethodName());

		EntityManager entityManager = resourceFactoryManager.getResource();

		try {
			// find yields null for an unknown id and this method returns that null as is; only a
			// query failure becomes SpartanDataNotFoundException.
			artTableFieldDetails = entityManager.find(ArtTableFieldDetails.class, id);
		} catch (Exception e) {
			throw new SpartanDataNotFoundException("Database Query Failed in "+Thread.currentThread().getStackTrace()[1].getMethodName());
		}
		return artTableFieldDetails;
	}
	
	
	@Override
	public List<ArtTableFieldDetails> getAllTableFieldDetails()	throws SpartanDataNotFoundException{

		
		EntityManager entityManager = resourceFactoryManager.getResource();
		try{
		String jpqlQuery = "SELECT fields from ArtTableFieldDetails fields WHERE fields.activeStatus=:activeStatus";
		
		Query query = entityManager.createQuery(jpqlQuery);
		query.setParameter("activeStatus", true);
		// Returns every active field across all tables; the list may be empty.
		return (List<ArtTableFieldDetails>) query.getResultList();
		}catch(Exception e){
			throw new SpartanDataNotFoundException("Database Query Failed in "+Thread.currentThread().getStackTrace()[1].getMethodName());
		}
	}

	@Override
	public void create(ArtTableFieldDetails artTableFieldDetails) throws SpartanDataNotFoundException, SpartanIncorrectDataException {

		if (artTableFieldDetails == null)
			throw new SpartanIncorrectDataException("Arguments Can Not be Null in "+Thread.currentThread().getStackTrace()[1].getMethodName());

		EntityManager entityManager = resourceFactoryManager.getResource();
		try {
			// No flush, so insert errors such as duplicate keys may surface at commit rather than
			// in this catch.
			entityManager.persist(artTableFieldDetails);
		} catch (Exception e) {
			throw new SpartanDataNotFoundException("Database Query Failed in "+Thread.currentThread().getStackTrace()[1].getMethodName());
		}
	}

	@Override
	public void update(ArtTableFieldDetails artTableFieldDetails) throws SpartanDataNotFoundException,	SpartanIncorrectDataException {

		if (artTableFieldDetails == null)
			throw new SpartanIncorrectDataException("Arguments Can Not be Null in "+Thread.currentThread().getStackTrace()[1].getMethodName());

		EntityManager entityManager = resourceFactoryManager.getResource();
		try {
			// merge returns a managed copy that is not kept, so later changes to the argument
			// object are not tracked.
			entityManager.merge(artTableFieldDetails);
		} catch (Exception e) {
			throw new SpartanDataNotFoundException("Database Query Failed in "+Thread.currentThread().getStackTrace()[1].getMethodName());
		}

	}

	@Override
	public void delete(Long id) throws SpartanDataNotFoundException, SpartanIncorrectDataException {
		if (id == null)
			throw new SpartanIncorrectDataException("Arguments Can Not be Null in "+Thread.currentThread().getStackTrace()[1].getMethodName());

		EntityManager entityManager = resourceFactoryManager.getResource();
		try {

			ArtTableFieldDetails artTableFieldDetails = entityManager.find(ArtTableFieldDetails.class, id);
			// For an unknown id find returns null and remove(null) throws
			// IllegalArgumentException, so a missing row is reported as
			// SpartanDataNotFoundException, unlike the table repository's delete, which ignores
			// it.
			entityManager.remove(artTableFieldDetails);

		} catch (Exception e) {
			throw new SpartanDataNotFoundException("Database Query Failed in "+Thread.currentThread().getStackTrace()[1].getMethodName());
		}

	}

	@Override
	public List<ArtTableFieldDetails> getAllTableFieldsByTableId(Long tableId)throws SpartanDataNotFoundException, SpartanIncorrectDataException {

		// Checked before the EntityManager is fetched, so a null id never reaches the query as a
		// bound parameter.
		if (tableId == null)
			throw new SpartanIncorrectDataException("Arguments Can Not be Null in "+Thread.currentThread().getStackTrace()[1].getMethodName());

		EntityManager entityManager = resourceFactoryManager.getResource();
		
		try{
		// The path fields.awsTableDetail.tableId filters through the owning table association, and
		// inactive fields of that table are left out.
		String jpqlQuery = "SELECT fields from ArtTableFieldDetails fields WHERE "
				+ "fields.awsTableDetail.tableId=:tableId AND fields.activeStatus=:activeStatus";

		Query query = entityManager.createQuery(jpqlQuery);
		query.setParameter("tableId", tableId);
		query.setParameter("activeStatus", true);
		return (List<ArtTableFieldDetails>) query.getResultList();
		}catch(Exception e){
			throw new SpartanDataNotFoundException("Database Query Failed in "+Thread.currentThread().getStackTrace()[1].getMethodName());
		}
	}
}
