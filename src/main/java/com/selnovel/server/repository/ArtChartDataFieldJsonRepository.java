/*
 * Declares the storage operations for ArtChartDataFieldJson records: single and batch create and
 * update, delete by string id, and an unfiltered listing. Unlike the category and chart JSON
 * repositories, it has no lookup by id.
 */
package com.selnovel.server.repository;

import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.shared.entity.report.ArtChartDataFieldJson;

import java.util.List;

public interface ArtChartDataFieldJsonRepository {
	
	public void save(ArtChartDataFieldJson entity) throws SpartanPersistenceException, Exception;

	public void save(List<ArtChartDataFieldJson> entity) throws SpartanPersistenceException, Exception;

	public void delete(String id) throws SpartanPersistenceException, Exception;
	
	public void update(ArtChartDataFieldJson entity) throws SpartanPersistenceException, Exception;

	public void update(List<ArtChartDataFieldJson> entity) throws SpartanPersistenceException, Exception;
	
	public List<ArtChartDataFieldJson> findAll() throws Exception;

}
