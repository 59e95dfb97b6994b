/*
 * Implements ArtChartPropertiesRepository with JPA. Every method obtains an EntityManager from the
 * injected helper, then calls persist, merge, find with remove, or a JPQL query on it.
 * PersistenceException from writes is wrapped in SpartanPersistenceException carrying a short
 * message and the cause, other exceptions are rethrown unchanged, and findAll does no wrapping at
 * all.
 */
package com.selnovel.server.repository;

import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.server.constant.RepositoryConstants;
import com.selnovel.shared.entity.report.ArtChartProperties;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ArtChartPropertiesRepositoryImpl implements ArtChartPropertiesRepository, RepositoryConstants {

	/**
	 * Injecting Entity Manager Factory
	 */
	@Autowired
	private ResourceFactoryManagerHelper emfResource;
	
	@Override
	public void save(ArtChartProperties entity) throws SpartanPersistenceException, Exception {
		try {
			EntityManager entityManager = this.emfResource.getResource();
			// Persisting an object already managed in this context is ignored. A detached object
			// with an existing id can raise EntityExistsException, here or at flush, and since
			// that is a PersistenceException it gets wrapped.
			entityManager.persist(entity);
		} catch (PersistenceException e) {
			throw new SpartanPersistenceException("Error in entity creation", e);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void save(List<ArtChartProperties> entity) throws SpartanPersistenceException, Exception {
		try {
			EntityManager entityManager = this.emfResource.getResource();
			// The loop walks the list by index in order; an empty list does nothing and a null
			// list fails with NullPointerException.
			for (int i = 0; i < entity.size(); i++) {
				ArtChartProperties obj = entity.get(i);
				entityManager.persist(obj);
			}
		} catch (PersistenceException e) {
			throw new SpartanPersistenceException("Error in entity Saving", e);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void delete(String id) throws SpartanPersistenceException, Exception {
		try {
			EntityManager entityManager = this.emfResource.getResource();
			// A null result from find, for an unknown id, makes remove throw
			// IllegalArgumentException, which bypasses the wrapping.
			ArtChartProperties artChartProperties = entityManager.find(ArtChartProperties.class, id);
			entityManager.remove(artChartProperties);
		} catch (PersistenceException e) {
			throw new SpartanPersistenceException("Error in deleting entity", e);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void update(ArtChartProperties entity) throws SpartanPersistenceException, Exception {
		try {
			EntityManager entityManager = this.emfResource.getResource();
			entityManager.merge(entity);
		} catch (PersistenceException e) {
			throw new SpartanPersistenceException("Error in entity creation", e);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void update(List<ArtChartProperties> entity) throws SpartanPersistenceException, Exception {
		try {
			EntityManager entityManager = this.emfResource.getResource();
			for (int i = 0; i < entity.size(); i++) {
				ArtChartProperties obj = entity.get(i);
				// Elements are merged separately, so two with the same id leave the later
				// element's state.
				entityManager.merge(obj);
			}
		} catch (PersistenceException e) {
			throw new SpartanPersistenceException("Error in entity updation", e);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public List<ArtChartProperties> findAll() throws Exception {
		try {
			EntityManager entityManager = this.emfResource.getResource();
			// An empty table yields an empty list.
			return entityManager.createQuery("select u from ArtChartProperties u").getResultList();
		} catch (Exception e) {
			throw e;
		}
	}

}
