/*
 * Loads ArtService entities through JPA, getting the EntityManager from the injected helper on
 * each call. getAllActive is the method here that runs a query, filtering on activeStatus equal to
 * true. Every public method runs in a transaction opened by the class-level @Transactional.
 */
package com.selnovel.server.repository;

import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.server.constant.RepositoryConstants;
import com.selnovel.shared.entity.report.ArtService;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public class ArtServiceRepositoryImpl implements ArtServiceRepository, RepositoryConstants {

	@Autowired
	private ResourceFactoryManagerHelper emfResource;

	public ArtServiceRepositoryImpl() {
		super();
	}

	@Override
	public List<ArtService> getAllActive() throws SpartanPersistenceException {

		EntityManager entityManager = emfResource.getResource();
		Query query = entityManager.createQuery("SELECT a FROM ArtService a WHERE a.activeStatus=:activeStatus");
		// Bound as Boolean true, so inactive rows and rows with a null activeStatus are excluded.
		query.setParameter("activeStatus", true);
		// Returns an empty list, never null, when no service is active; the cast is unchecked.
		return (List<ArtService>) query.getResultList();
	}

	@Override
	public ArtService findById(Long id) throws SpartanPersistenceException {

		return null;
	}

	@Override
	public List<ArtService> getAllData() throws SpartanPersistenceException {

		return null;
	}

	@Override
	public void delete(ArtService artService) throws SpartanPersistenceException {

		
	}

	@Override
	public void update(ArtService artService) throws SpartanPersistenceException {

		
	}

	@Override
	public void insert(ArtService artService) throws SpartanPersistenceException {

		
	}
}
