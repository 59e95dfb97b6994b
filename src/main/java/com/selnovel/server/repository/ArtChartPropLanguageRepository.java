/*
 * Declares the storage operations for ArtChartPropLanguage records: single and batch create and
 * update, delete by string id, and a listing of all rows. Methods take and return entities
 * directly, keyed by a String id.
 */
package com.selnovel.server.repository;

import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.shared.entity.report.ArtChartPropLanguage;

import java.util.List;

public interface ArtChartPropLanguageRepository {

	public void save(ArtChartPropLanguage entity) throws SpartanPersistenceException, Exception;

	public void save(List<ArtChartPropLanguage> entity) throws SpartanPersistenceException, Exception;

	public void delete(String id) throws SpartanPersistenceException, Exception;
	
	public void update(ArtChartPropLanguage entity) throws SpartanPersistenceException, Exception;

	public void update(List<ArtChartPropLanguage> entity) throws SpartanPersistenceException, Exception;
	
	public List<ArtChartPropLanguage> findAll() throws Exception;
}
