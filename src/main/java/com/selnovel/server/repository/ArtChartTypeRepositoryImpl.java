/*
 * Implements chart-type storage with an EntityManager fetched from the injected resource helper on
 * each call. The class has no @Transactional annotation of its own, so any transaction around
 * persist, merge and remove must come from the caller. Write methods turn a PersistenceException
 * into SpartanPersistenceException and keep it as the cause. They rethrow other exceptions
 * unchanged. The two lookups by chart id use native SQL against the art_chart_type table and map
 * rows back to ArtChartType.
 */
package com.selnovel.server.repository;

import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.server.constant.RepositoryConstants;
import com.selnovel.shared.entity.report.ArtChartType;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ArtChartTypeRepositoryImpl  implements ArtChartTypeRepository,RepositoryConstants{
	
	@Autowired
	private ResourceFactoryManagerHelper emfResource;

	@Override
	public void save(ArtChartType entity) throws SpartanPersistenceException, Exception {
		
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
	public void save(List<ArtChartType> entity) throws SpartanPersistenceException, Exception {		
			try {
				final EntityManager entityManager = emfResource.getResource();
				// Elements are persisted in list order. If one fails, the elements before it have
				// already been handed to persist and the rest are not reached.
				for(int i=0;i<entity.size();i++) {
					ArtChartType obj=entity.get(i);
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
		
			try {	final EntityManager entityManager = emfResource.getResource();
					// remove needs a managed instance, so the row is first loaded by its string
					// primary key.
					ArtChartType s = entityManager.find(ArtChartType.class, id);
					entityManager.remove(s);
			} catch (PersistenceException e) {
					throw new SpartanPersistenceException("Error in deleting entity", e);
			} catch (Exception e) {
					throw e;
			}
	}
	
	@Override
	public void update(ArtChartType entity) throws SpartanPersistenceException, Exception {
			try {
					final EntityManager entityManager = emfResource.getResource();
					// merge copies the argument's state onto a managed instance. The argument
					// itself stays unmanaged, and the returned managed copy is discarded here.
					entityManager.merge(entity);
			} catch (PersistenceException e) {
					throw new SpartanPersistenceException("Error in entity creation", e);
			} catch (Exception e) {
					throw e;
			}
	}

	@Override
	public void update(List<ArtChartType> entity) throws SpartanPersistenceException, Exception {
		
			try {
				final EntityManager entityManager = emfResource.getResource();
				// Each element is merged on its own in list order. A failure stops the loop after
				// the earlier merges have been applied to the persistence context.
				for(int i=0;i<entity.size();i++) {
					ArtChartType obj=entity.get(i);
					entityManager.merge(obj);
				}
					
			} catch (PersistenceException e) {
				throw new SpartanPersistenceException("Error in entity updation", e);
			} catch (Exception e) {
				throw e;
			}
		
	}

	@Override
	public List<ArtChartType> findAll() throws Exception {
		
			try {
				final EntityManager entityManager = emfResource.getResource();
				// Returns every chart type, with no filter on chart or status.
				return entityManager.createQuery("select u from ArtChartType u").getResultList();
			} catch (Exception e) {
				throw e;
			}
		
	}
	
	@Override
	public List<ArtChartType> findAllById(String id) throws SpartanPersistenceException, Exception {
		final EntityManager entityManager = emfResource.getResource();
		  // The chart id is bound as positional parameter 1. A chart with no types yields an empty
		  // list, not an exception.
		  Query query = entityManager.createNativeQuery("SELECT r.* FROM art_chart_type r WHERE chart_id=?", ArtChartType.class);
		  query.setParameter(1, id);
		  return query.getResultList();
	}

	@Override
	public ArtChartType findDefaultChartTypeByChartId(String id) throws SpartanPersistenceException, Exception {
		final EntityManager entityManager = emfResource.getResource();
		  // The default flag is matched against the literal string y in chart_default, bound as
		  // parameter 2.
		  Query query = entityManager.createNativeQuery("SELECT r.* FROM art_chart_type r WHERE chart_id=? AND chart_default=?", ArtChartType.class);
		  query.setParameter(1, id);
		  query.setParameter(2, "y");
		  // getSingleResult throws NoResultException when the chart has no default row and
		  // NonUniqueResultException when it has two or more. Neither is caught here.
		  return (ArtChartType) query.getSingleResult();
	}

}
