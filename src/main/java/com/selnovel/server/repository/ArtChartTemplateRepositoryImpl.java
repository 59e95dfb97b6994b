/*
 * Stores, removes and reads chart-template entities, fetching an EntityManager from the injected
 * resource helper on each call, and runs every method in a Spring transaction because the class
 * carries @Transactional. Save, delete and lookup by id first reject a null argument with an
 * incorrect-data exception whose message names the calling method. After that check, any failure
 * is wrapped in a new exception. The list query returns only templates whose activeStatus is true.
 */
package com.selnovel.server.repository;

import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;
import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.server.constant.RepositoryConstants;
import com.selnovel.shared.entity.report.ArtChartTemplate;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public class ArtChartTemplateRepositoryImpl implements ArtChartTemplateRepository ,RepositoryConstants{
	
	/**
	 * Supplies the EntityManager; each method asks for it again instead of keeping one in a field.
	 */
	@Autowired
	private ResourceFactoryManagerHelper emfResource;
	
		
	@Override
	public void save(ArtChartTemplate entity) throws Exception {
		// getStackTrace()[1] is the frame of the running method, so this message ends with "save".
		// The check sits outside the try so a null entity is reported as bad input, not as a
		// database failure.
		if(entity == null)
			throw new SpartanIncorrectDataException("Arguments Can Not be Null in "+
					Thread.currentThread().getStackTrace()[1].getMethodName());
		try {
			final EntityManager entityManager = emfResource.getResource();
			entityManager.persist(entity);
		} catch (Exception e) {
			// The trace is printed and then replaced by a plain Exception that carries only the
			// original message, so callers see neither the original type nor its cause.
			e.printStackTrace();
			throw new Exception("Exception in setting Parameter:"+e.getMessage());
		}
	}

	@Override
	public void delete(String id) throws SpartanPersistenceException, SpartanIncorrectDataException {
		if(id == null)
			throw new SpartanIncorrectDataException("Arguments Can Not be Null in "+
					Thread.currentThread().getStackTrace()[1].getMethodName());
		try {
			final EntityManager entityManager = emfResource.getResource();
			// The template is looked up by its string primary key, because remove accepts only an
			// instance managed by this EntityManager.
			ArtChartTemplate artChartTemplate = entityManager.find(ArtChartTemplate.class, id);
			entityManager.remove(artChartTemplate);
		} catch (Exception e) {			
			// Any failure in find or remove is reported as this incorrect-data exception, not as a
			// persistence exception, and the original exception is not attached.
			throw new SpartanIncorrectDataException("Database Query Failed in "+
					Thread.currentThread().getStackTrace()[1].getMethodName());
		}
		
	}
	@Override
	public List<ArtChartTemplate> showTemplateList() throws SpartanPersistenceException {
	    final EntityManager entityManager = emfResource.getResource();
	    // JPQL in which the entity alias happens to be called query; only rows with activeStatus
	    // true are selected.
	    String selectQuery = "SELECT query FROM ArtChartTemplate query WHERE query.activeStatus = :activeStatus";  
	    Query query = entityManager.createQuery(selectQuery);
	    // The status is bound as Boolean true, so a template whose activeStatus is false or null
	    // is not listed.
	    query.setParameter("activeStatus", true);
	    return query.getResultList();
	}
	

	@Override
	public ArtChartTemplate showTemplateJsonById(String id) throws SpartanIncorrectDataException {
	    if(id == null)
	        throw new SpartanIncorrectDataException("Arguments Can Not be Null in "+
	                Thread.currentThread().getStackTrace()[1].getMethodName());
	    try {
	        final EntityManager entityManager = emfResource.getResource();
	        // find returns null when no template has this id instead of throwing, so callers must
	        // check for null.
	        return entityManager.find(ArtChartTemplate.class, id);
	    } catch (Exception e) {         
	        throw new SpartanIncorrectDataException("Database Query Failed in "+
	                Thread.currentThread().getStackTrace()[1].getMethodName());
	    }
    }

}
