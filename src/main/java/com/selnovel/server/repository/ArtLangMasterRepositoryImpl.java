/*
 * Stores language-master entities through an EntityManager fetched from the injected helper on
 * each call. A PersistenceException becomes SpartanPersistenceException with the cause kept, and
 * any other exception is rethrown unchanged. The class carries no @Transactional annotation, so
 * transactions for the writes must come from the caller.
 */
package com.selnovel.server.repository;

import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.server.constant.RepositoryConstants;
import com.selnovel.shared.entity.report.ArtLangMaster;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ArtLangMasterRepositoryImpl  implements ArtLangMasterRepository,RepositoryConstants{

	@Autowired
	private ResourceFactoryManagerHelper emfResource;
	
	@Override
	public void save(ArtLangMaster entity) throws SpartanPersistenceException, Exception {
		try {
			final EntityManager entityManager = emfResource.getResource();
			entityManager.persist(entity);
		} catch (PersistenceException e) {
			throw new SpartanPersistenceException("Error in entity creation", e);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void save(List<ArtLangMaster> entity) throws SpartanPersistenceException, Exception {
		try {
			final EntityManager entityManager = emfResource.getResource();
			// Persists in list order; a failing element stops the loop after the earlier ones were
			// already persisted.
			for(int i=0;i<entity.size();i++) {
				ArtLangMaster obj=entity.get(i);
				entityManager.persist(obj);
			}
				
		} catch (PersistenceException e) {
			throw new SpartanPersistenceException("Error in entity Saving", e);
		} catch (Exception e) {
			throw e;
		}
	}
	
	@Override
	public void delete(Integer id) throws SpartanPersistenceException, Exception {
		try {	final EntityManager entityManager = emfResource.getResource();
			// The key is passed as an Integer. find throws IllegalArgumentException when the key
			// type does not match the entity's primary key, and that exception is rethrown
			// unchanged.
			ArtLangMaster s = entityManager.find(ArtLangMaster.class, id);
				entityManager.remove(s);
		} catch (PersistenceException e) {
				throw new SpartanPersistenceException("Error in deleting entity", e);
		} catch (Exception e) {
				throw e;
		}
	}

	@Override
	public void update(ArtLangMaster entity) throws SpartanPersistenceException, Exception {
		try {
				final EntityManager entityManager = emfResource.getResource();
				// The managed copy returned by merge is not kept, so later changes to the passed
				// object are not tracked.
				entityManager.merge(entity);
		} catch (PersistenceException e) {
				throw new SpartanPersistenceException("Error in entity creation", e);
		} catch (Exception e) {
				throw e;
		}
	}

	@Override
	public void update(List<ArtLangMaster> entity) throws SpartanPersistenceException, Exception {
		try {
			final EntityManager entityManager = emfResource.getResource();
				// Merges each element separately in list order; an empty list does nothing.
				for(int i=0;i<entity.size();i++) {
					ArtLangMaster obj=entity.get(i);
					entityManager.merge(obj);
			}
		} catch (PersistenceException e) {
			throw new SpartanPersistenceException("Error in entity updation", e);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public List<ArtLangMaster> findAll() throws Exception {
		try {
				final EntityManager entityManager = emfResource.getResource();
				// Lists every language-master row with no filter.
				return entityManager.createQuery("select u from ArtLangMaster u").getResultList();
		} catch (Exception e) {
			throw e;
		}
	}

}
