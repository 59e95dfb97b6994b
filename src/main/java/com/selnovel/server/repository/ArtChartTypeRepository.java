/*
 * Declares storage operations for chart types: saving and updating one entity or a list, deleting
 * by string id, listing all of them, and looking up all types for one chart id or the single
 * default type of that chart. Most methods declare plain Exception, so callers must handle any
 * checked exception.
 */
package com.selnovel.server.repository;

import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.shared.entity.report.ArtChartType;

import java.util.List;

public interface ArtChartTypeRepository {
	public void save(ArtChartType entity) throws SpartanPersistenceException,Exception;
	
	public void save(List<ArtChartType> entity) throws SpartanPersistenceException,Exception;
	
	public void delete(String id) throws SpartanPersistenceException,Exception;
	
	public void update(ArtChartType entity) throws SpartanPersistenceException,Exception ;
	
	public void update(List<ArtChartType> entity) throws SpartanPersistenceException,Exception;
	
	public List<ArtChartType> findAll() throws Exception;

	public List<ArtChartType> findAllById(String id) throws SpartanPersistenceException,Exception; 
	
	/**
	 * The id is a chart id, not the chart type's own key.
	 */
	public ArtChartType findDefaultChartTypeByChartId(String id) throws SpartanPersistenceException,Exception;
	
}
