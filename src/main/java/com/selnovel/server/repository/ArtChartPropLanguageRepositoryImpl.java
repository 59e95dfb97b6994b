/*
 * Implements ArtChartPropLanguageRepository on JPA, looking up an EntityManager from the injected
 * helper in each method. The five write methods convert PersistenceException into
 * SpartanPersistenceException with a fixed message and let any other exception through unchanged,
 * while findAll only rethrows. No state is kept between calls apart from the injected helper.
 */
package com.selnovel.server.repository;

import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.server.constant.RepositoryConstants;
import com.selnovel.shared.entity.report.ArtChartPropLanguage;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ArtChartPropLanguageRepositoryImpl implements ArtChartPropLanguageRepository, RepositoryConstants {

	/**
	 * Injecting Entity Manager Factory
	 */
	@Autowired
	private ResourceFactoryManagerHelper emfResource;
	
	@Override
	public void save(ArtChartPropLanguage entity) throws SpartanPersistenceException, Exception {
		try {
			EntityManager entityManager = this.emfResource.getResource();
			// persist makes a new object managed, but the insert may reach the database only at
			// flush, so some constraint errors can surface after this method returns.
			entityManager.persist(entity);
		} catch (PersistenceException e) {
			throw new SpartanPersistenceException("Error in entity creation", e);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void save(List<ArtChartPropLanguage> entity) throws SpartanPersistenceException, Exception {
		try {
			EntityManager entityManager = this.emfResource.getResource();
			// A null list throws NullPointerException at size(), which is rethrown unchanged, and
			// an empty list makes no calls.
			for (int i = 0; i < entity.size(); i++) {
				ArtChartPropLanguage obj = entity.get(i);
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
			ArtChartPropLanguage artChartPropLanguage = entityManager.find(ArtChartPropLanguage.class, id);
			// With no matching row, find gives null and remove throws IllegalArgumentException,
			// which is not wrapped.
			entityManager.remove(artChartPropLanguage);
		} catch (PersistenceException e) {
			throw new SpartanPersistenceException("Error in deleting entity", e);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void update(ArtChartPropLanguage entity) throws SpartanPersistenceException, Exception {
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
	public void update(List<ArtChartPropLanguage> entity) throws SpartanPersistenceException, Exception {
		try {
			EntityManager entityManager = this.emfResource.getResource();
			for (int i = 0; i < entity.size(); i++) {
				ArtChartPropLanguage obj = entity.get(i);
				// Each merge result is discarded, so the list elements themselves stay detached.
				entityManager.merge(obj);
			}
		} catch (PersistenceException e) {
			throw new SpartanPersistenceException("Error in entity updation", e);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public List<ArtChartPropLanguage> findAll() throws Exception {
		try {
			EntityManager entityManager = this.emfResource.getResource();
			// The query is unfiltered and unordered, and an empty table gives an empty list, not
			// null.
			return entityManager.createQuery("select u from ArtChartPropLanguage u").getResultList();
		} catch (Exception e) {
			throw e;
		}
	}

}
