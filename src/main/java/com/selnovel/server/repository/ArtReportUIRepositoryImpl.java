/*
 * Stores report UI records through an EntityManager from the injected helper, inside Spring
 * transactions set by the class-level @Transactional. Only the single-record save converts a
 * PersistenceException into SpartanPersistenceException. The other methods rethrow what they catch
 * unchanged. The lookup by report id expects exactly one active record.
 */
package com.selnovel.server.repository;

import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;
import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.server.constant.RepositoryConstants;
import com.selnovel.shared.dataengine.report.ArtReportUI;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public class ArtReportUIRepositoryImpl implements ArtReportUIRepository,RepositoryConstants{

	@Autowired
	private ResourceFactoryManagerHelper emfResource;
	
	@Override
	public void save(ArtReportUI entity) throws  SpartanPersistenceException,Exception {
		try {
			final EntityManager entityManager = emfResource.getResource();
			entityManager.persist(entity);
			// flush runs the insert inside the try so a database error becomes a
			// PersistenceException here. Its message is printed to standard output before it is
			// wrapped.
			entityManager.flush();
		} catch (PersistenceException e) {
			System.out.println(e.getMessage());
			throw new SpartanPersistenceException("Error in entity creation", e);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void save(List<ArtReportUI> entity) throws  SpartanPersistenceException,Exception {
		try {
			final EntityManager entityManager = emfResource.getResource();
			for(int i=0;i<entity.size();i++) {
				ArtReportUI obj=entity.get(i);
				// Persists in list order without flushing, so the inserts reach the database
				// later, at flush or commit.
				entityManager.persist(obj);
			}
				
		}  catch (Exception e) {
			throw e;
		}
		
	}

	@Override
	public void delete(String id) throws SpartanIncorrectDataException, SpartanPersistenceException,Exception {
		try {	final EntityManager entityManager = emfResource.getResource();
		// Loads the record by its string primary key because remove accepts only a managed
		// instance.
		ArtReportUI s = entityManager.find(ArtReportUI.class, id);
				entityManager.remove(s);
		} catch (Exception e) {
				throw e;
		}
	}

	@Override
	public void update(ArtReportUI entity) throws SpartanPersistenceException, Exception {
		try {
				final EntityManager entityManager = emfResource.getResource();
				// The managed copy returned by merge is discarded.
				entityManager.merge(entity);
		} catch (Exception e) {
				throw e;
		}
	}

	@Override
	public void update(List<ArtReportUI> entity) throws SpartanPersistenceException, Exception {
		
		
	}

	@Override
	public ArtReportUI getReportDetailsById(String report_id) throws SpartanPersistenceException, Exception {
		final EntityManager entityManager = emfResource.getResource();
		Query query = entityManager.createQuery("SELECT a FROM ArtReportUI a WHERE a.report_id=:report_id and a.activeStatus=:activeStatus");
		query.setParameter("report_id", report_id);
	    query.setParameter("activeStatus", true);	
	    // getSingleResult throws NoResultException when the report has no active record and
	    // NonUniqueResultException when it has two or more. For example, two active rows for the
	    // same report_id make this call throw.
	    return (ArtReportUI) query.getSingleResult();
	}

}
