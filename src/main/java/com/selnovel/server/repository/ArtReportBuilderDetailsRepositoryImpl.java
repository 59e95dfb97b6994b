/*
 * Manages report-builder detail records with an EntityManager from the injected helper, inside
 * Spring transactions set by the class-level @Transactional. Each write first rejects a null
 * argument. It then turns any failure into SpartanIncorrectDataException whose message names the
 * method, without attaching the original cause. save flushes at once so database errors surface
 * inside its try block. The three filtered queries keep only records whose activeStatus is true.
 */
package com.selnovel.server.repository;

import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;
import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.server.constant.RepositoryConstants;
import com.selnovel.shared.entity.report.ArtReportBuilderDetails;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public class ArtReportBuilderDetailsRepositoryImpl implements ArtReportBuilderDetailsRepository,RepositoryConstants{
	
	@Autowired
	private ResourceFactoryManagerHelper emfResource;
	
	@Override
	public void save(ArtReportBuilderDetails entity) throws SpartanPersistenceException, SpartanIncorrectDataException {
		// Checked before the try so a null entity is reported as bad input rather than as a query
		// failure.
		if(entity == null)
			throw new SpartanIncorrectDataException("Arguments Can Not be Null in "+
					Thread.currentThread().getStackTrace()[1].getMethodName());
		try {
			final EntityManager entityManager = emfResource.getResource();		
			entityManager.persist(entity);
			// flush runs the insert now. Without it, a constraint violation would appear only at
			// commit, after this method returns and outside this catch.
			entityManager.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// getStackTrace()[1] inside the catch is still this method's frame, so the message
			// reads "Database Query Failed in save".
			throw new SpartanIncorrectDataException("Database Query Failed in "+
					Thread.currentThread().getStackTrace()[1].getMethodName());
		}	

	}

	@Override
	public void delete(String id) throws  SpartanPersistenceException, SpartanIncorrectDataException {
		if(id == null)
			throw new SpartanIncorrectDataException("Arguments Can Not be Null in "+
					Thread.currentThread().getStackTrace()[1].getMethodName());
		try {			
				final EntityManager entityManager = emfResource.getResource();
				// Loads the record by its string primary key so remove receives a managed
				// instance; any failure becomes the incorrect-data exception below.
				ArtReportBuilderDetails artReportBuilderDetails = entityManager.find(ArtReportBuilderDetails.class, id);
				entityManager.remove(artReportBuilderDetails);
		
		} catch (Exception e) {			
			throw new SpartanIncorrectDataException("Database Query Failed in "+
					Thread.currentThread().getStackTrace()[1].getMethodName());
		}
	}

	@Override
	public void update(ArtReportBuilderDetails entity) throws  SpartanPersistenceException, SpartanIncorrectDataException {
		if(entity == null)
			throw new SpartanIncorrectDataException("Arguments Can Not be Null in "+
					Thread.currentThread().getStackTrace()[1].getMethodName());
			try {			
					final EntityManager entityManager = emfResource.getResource();				
					// There is no flush here, so SQL errors from the update may surface at commit
					// instead of in this catch.
					entityManager.merge(entity);

			} catch (Exception e) {
				e.printStackTrace();
				throw new SpartanIncorrectDataException("Database Query Failed in "+
						Thread.currentThread().getStackTrace()[1].getMethodName());
		} 
	}

	@Override
	public List<ArtReportBuilderDetails> findAll() throws Exception {
		try {
			final EntityManager entityManager = emfResource.getResource();
				// Unlike getAllReports, this applies no activeStatus filter, so inactive records
				// are included.
				return entityManager.createQuery("select u from ArtReportBuilderDetails u").getResultList();
			} catch (Exception e) {
			throw e;
		}

	}

	@Override
	public List<ArtReportBuilderDetails> getAllReports() throws SpartanPersistenceException {
	    final EntityManager entityManager = emfResource.getResource();
	    String selectQuery = "SELECT s FROM ArtReportBuilderDetails s WHERE s.activeStatus = :activeStatus";  
	    Query query = entityManager.createQuery(selectQuery);
	    query.setParameter("activeStatus", true);
	    return query.getResultList();
	}

	@Override
	public List<ArtReportBuilderDetails> getReportDetailsById(String report_id) throws SpartanPersistenceException {
		 final EntityManager entityManager = emfResource.getResource();
		 // Several active rows may share a report_id, hence a list. For example, rows for report
		 // R1 with status true, true and false yield two results.
		 Query query = entityManager.createQuery("SELECT a FROM ArtReportBuilderDetails a WHERE a.report_id=:report_id and a.activeStatus=:activeStatus");
	     query.setParameter("report_id", report_id);
	     query.setParameter("activeStatus", true);
	     return query.getResultList();
	}
	
	@Override
	public List<ArtReportBuilderDetails> getAllReportByIdCriteria(String report_id) throws SpartanPersistenceException {
	    final EntityManager entityManager = emfResource.getResource();
	    // Selects active records whose report_id differs from the argument. For R1 it returns the
	    // active rows of every other report. Rows whose report_id is null fail the comparison and
	    // are not returned.
	    String selectQuery = "SELECT s FROM ArtReportBuilderDetails s WHERE s.report_id !=:report_id AND s.activeStatus = :activeStatus";  
	    Query query = entityManager.createQuery(selectQuery);
	    query.setParameter("report_id", report_id);
	    query.setParameter("activeStatus", true);
	    return query.getResultList();
	}


}
