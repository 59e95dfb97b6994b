/*
 * Fetches the active operations of one service through JPA. The EntityManager comes from the
 * injected resource helper on every call. The class-level @Transactional makes each public method
 * run in a transaction.
 */
package com.selnovel.server.repository;

import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.server.constant.RepositoryConstants;
import com.selnovel.shared.entity.report.ArtServiceOperation;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public class ArtServiceOperationRepositoryImpl implements ArtServiceOperationRepository, RepositoryConstants {

	/**
	 * Source of the EntityManager; the query method asks it afresh on each call instead of keeping
	 * one in a field.
	 */
	@Autowired
	private ResourceFactoryManagerHelper emfResource;

	public ArtServiceOperationRepositoryImpl() {
		super();
	}

	@Override
	public List<ArtServiceOperation> findAllServiceById(String serviceId) throws SpartanPersistenceException {

		EntityManager entityManager = emfResource.getResource();
		// The path a.artservice.serviceId makes JPQL join the artservice association, so
		// operations whose artservice is null never match.
		Query query = entityManager.createQuery(
				"SELECT a FROM ArtServiceOperation a WHERE a.artservice.serviceId=:serviceId and a.activeStatus=:activeStatus");

		query.setParameter("serviceId", serviceId);
		// Bound as Boolean true, so rows whose activeStatus is false or null are left out.
		query.setParameter("activeStatus", true);

		// An unknown serviceId yields an empty list, not null; the cast of the raw list is
		// unchecked.
		return (List<ArtServiceOperation>) query.getResultList();

	}

	@Override
	public ArtServiceOperation findById(Long id) throws SpartanPersistenceException {

		return null;
	}

	@Override
	public void delete(ArtServiceOperation operation) throws SpartanPersistenceException {


		
	}

	@Override
	public void update(ArtServiceOperation operation) throws SpartanPersistenceException {

		
	}

	@Override
	public void insert(ArtServiceOperation operation) throws SpartanPersistenceException {

		
	}

	@Override
	public List<ArtServiceOperation> getAllData() throws SpartanPersistenceException {

		
		return null;
	}

	@Override
	public ArtServiceOperation findOperationById(Long id) throws SpartanPersistenceException {
		
		return null;
	}

}
