/*
 * Declares the storage operations for ArtChartJson records: single and batch create and update,
 * delete by string id, a full listing and a lookup by id. Write methods declare
 * SpartanPersistenceException so persistence failures can be told apart from other errors.
 */
package com.selnovel.server.repository;

import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.shared.entity.report.ArtChartJson;

import java.util.List;

public interface ArtChartJsonRepository {

	public void save(ArtChartJson entity) throws SpartanPersistenceException, Exception;

	public void save(List<ArtChartJson> entity) throws SpartanPersistenceException, Exception;

	public void delete(String id) throws SpartanPersistenceException, Exception;
	
	public void update(ArtChartJson entity) throws SpartanPersistenceException, Exception;

	public void update(List<ArtChartJson> entity) throws SpartanPersistenceException, Exception;
	
	public List<ArtChartJson> findAll() throws Exception;

	public ArtChartJson findById(String id) throws Exception;
	
}
