/*
 * Implements ArtChartJsonRepository with JPA: each method asks the injected
 * ResourceFactoryManagerHelper for an EntityManager and performs one persist, merge, remove, find
 * or query with it. Write methods wrap PersistenceException in SpartanPersistenceException and
 * rethrow other exceptions unchanged, while findAll and findById pass any failure straight
 * through. delete relies on the same lookup that findById exposes, finding the entity first and
 * then removing it.
 */
package com.selnovel.server.repository;

import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.server.constant.RepositoryConstants;
import com.selnovel.shared.entity.report.ArtChartJson;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ArtChartJsonRepositoryImpl implements ArtChartJsonRepository, RepositoryConstants {

	/**
	 * Injecting Entity Manager Factory
	 */
	@Autowired
	private ResourceFactoryManagerHelper emfResource;
	
	@Override
	public void save(ArtChartJson entity) throws SpartanPersistenceException, Exception {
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
	public void save(List<ArtChartJson> entity) throws SpartanPersistenceException, Exception {
		try {
			EntityManager entityManager = this.emfResource.getResource();
			// Items are persisted one by one in index order. The loop calls size() on each pass,
			// so the list should not change while it runs.
			for (int i = 0; i < entity.size(); i++) {
				ArtChartJson obj = entity.get(i);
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
			// find comes before remove because remove needs a managed instance. When nothing
			// matches, the null that reaches remove throws IllegalArgumentException, which escapes
			// without wrapping.
			ArtChartJson artChartJson = entityManager.find(ArtChartJson.class, id);
			entityManager.remove(artChartJson);
		} catch (PersistenceException e) {
			throw new SpartanPersistenceException("Error in deleting entity", e);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void update(ArtChartJson entity) throws SpartanPersistenceException, Exception {
		try {
			EntityManager entityManager = this.emfResource.getResource();
			// This works for both new and existing ids, since merge inserts when no row matches.
			// The returned managed copy is not kept.
			entityManager.merge(entity);
		} catch (PersistenceException e) {
			throw new SpartanPersistenceException("Error in entity creation", e);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void update(List<ArtChartJson> entity) throws SpartanPersistenceException, Exception {
		try {
			EntityManager entityManager = this.emfResource.getResource();
			for (int i = 0; i < entity.size(); i++) {
				ArtChartJson obj = entity.get(i);
				entityManager.merge(obj);
			}
		} catch (PersistenceException e) {
			throw new SpartanPersistenceException("Error in entity updation", e);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public List<ArtChartJson> findAll() throws Exception {
		try {
			EntityManager entityManager = this.emfResource.getResource();
			return entityManager.createQuery("select u from ArtChartJson u").getResultList();
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public ArtChartJson findById(String id) throws Exception {
		// Returns null for an unknown id, and a null id makes find throw IllegalArgumentException.
		EntityManager entityManager = this.emfResource.getResource();
		return entityManager.find(ArtChartJson.class, id);
	}
}
