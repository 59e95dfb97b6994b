/*
 * Declares the storage operations for ArtChartCategory records: single and batch create and
 * update, delete by string id, lookup by id, and two filtered list queries. Every write declares
 * SpartanPersistenceException alongside Exception so callers can tell persistence failures apart.
 */
package com.selnovel.server.repository;

import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.shared.entity.report.ArtChartCategory;

import java.util.List;

public interface ArtChartCategoryRepository {

	public void save(ArtChartCategory entity) throws SpartanPersistenceException, Exception;

	public void save(List<ArtChartCategory> entity) throws SpartanPersistenceException, Exception;

	public void delete(String id) throws SpartanPersistenceException, Exception;
	
	public void update(ArtChartCategory entity) throws SpartanPersistenceException, Exception;

	public void update(List<ArtChartCategory> entity) throws SpartanPersistenceException, Exception;

	public List<ArtChartCategory> showChartList() throws Exception;
	
	public List<ArtChartCategory> showMapList() throws Exception;

	public ArtChartCategory findById(String id) throws Exception;
	
}
