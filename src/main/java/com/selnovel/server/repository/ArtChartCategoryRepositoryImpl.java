/*
 * Implements ArtChartCategoryRepository with JPA, asking the injected ResourceFactoryManagerHelper
 * for an EntityManager at the start of each call rather than keeping one in a field. Write methods
 * catch PersistenceException and wrap it in SpartanPersistenceException with a short message, and
 * any other exception is rethrown unchanged. Reads select either by id or by a prefix of
 * chart_tree_id.
 */
package com.selnovel.server.repository;

import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.server.constant.RepositoryConstants;
import com.selnovel.shared.entity.report.ArtChartCategory;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ArtChartCategoryRepositoryImpl implements ArtChartCategoryRepository, RepositoryConstants {

	/**
	 * Injecting Entity Manager Factory
	 */
	@Autowired
	private ResourceFactoryManagerHelper emfResource;
	
	@Override
	public void save(ArtChartCategory entity) throws SpartanPersistenceException, Exception {
		try {
			EntityManager entityManager = this.emfResource.getResource();
			entityManager.persist(entity);
		} catch (PersistenceException e) {
			throw new SpartanPersistenceException("Error in entity creation", e);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void save(List<ArtChartCategory> entity) throws SpartanPersistenceException, Exception {
		try {
			EntityManager entityManager = this.emfResource.getResource();
			// Items are persisted in list order. An empty list does nothing, and a null list fails
			// on size() with a NullPointerException that passes through the plain rethrow. If one
			// persist fails, the items before it have already been handed to persist.
			for (int i = 0; i < entity.size(); i++) {
				ArtChartCategory obj = entity.get(i);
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
			ArtChartCategory artChartCategory = entityManager.find(ArtChartCategory.class, id);
			// If no row has this id, find returns null and remove then throws
			// IllegalArgumentException. That is not a PersistenceException, so it is rethrown
			// unwrapped.
			entityManager.remove(artChartCategory);
		} catch (PersistenceException e) {
			throw new SpartanPersistenceException("Error in deleting entity", e);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void update(ArtChartCategory entity) throws SpartanPersistenceException, Exception {
		try {
			EntityManager entityManager = this.emfResource.getResource();
			// merge copies the state onto a managed instance and its return value is dropped, so
			// the caller's object is not itself attached afterwards.
			entityManager.merge(entity);
		} catch (PersistenceException e) {
			throw new SpartanPersistenceException("Error in entity creation", e);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void update(List<ArtChartCategory> entity) throws SpartanPersistenceException, Exception {
		try {
			EntityManager entityManager = this.emfResource.getResource();
			for (int i = 0; i < entity.size(); i++) {
				ArtChartCategory obj = entity.get(i);
				entityManager.merge(obj);
			}
		} catch (PersistenceException e) {
			throw new SpartanPersistenceException("Error in entity updation", e);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public List<ArtChartCategory> showChartList() throws Exception {
		try {
			EntityManager entityManager = this.emfResource.getResource();
			// LIKE '01.02%' keeps rows whose chart_tree_id starts with the five characters 01.02.
			// So 01.02.05 matches and 01.03 does not, and 01.020 also matches because no separator
			// is required after the prefix.
			return entityManager.createQuery("SELECT r from ArtChartCategory r WHERE r.chart_tree_id LIKE '01.02%'").getResultList();
		} catch (Exception e) {
			throw e;
		}
	}
	
	@Override
	public List<ArtChartCategory> showMapList() throws Exception {
		try {
			EntityManager entityManager = this.emfResource.getResource();
			// The prefix includes its dot: 02.1 matches, while 020 or 2.1 do not.
			return entityManager.createQuery("SELECT r from ArtChartCategory r WHERE r.chart_tree_id LIKE '02.%'").getResultList();
		} catch (Exception e) {
			throw e;
		}
	}
	
	@Override
	public ArtChartCategory findById(String id) throws Exception {
		// There is no try block here, and a missing id yields null rather than an exception.
		EntityManager entityManager = this.emfResource.getResource();
		return entityManager.find(ArtChartCategory.class, id);
	}

}
