/*
 * Declares the storage operations for ArtChartProperties records: single and batch create and
 * update, delete by string id, and a listing of all rows. Write methods declare
 * SpartanPersistenceException for persistence failures.
 */
package com.selnovel.server.repository;

import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.shared.entity.report.ArtChartProperties;

import java.util.List;

public interface ArtChartPropertiesRepository {

	public void save(ArtChartProperties entity) throws SpartanPersistenceException, Exception;

	public void save(List<ArtChartProperties> entity) throws SpartanPersistenceException, Exception;

	public void delete(String id) throws SpartanPersistenceException, Exception;
	
	public void update(ArtChartProperties entity) throws SpartanPersistenceException, Exception;

	public void update(List<ArtChartProperties> entity) throws SpartanPersistenceException, Exception;
	
	public List<ArtChartProperties> findAll() throws Exception;
	
}
