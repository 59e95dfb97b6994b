/*
 * Declares storage operations for ArtChartTemplate records: save, delete by string id, a template
 * listing and a lookup by id. Each method names its own exception types, so delete can report both
 * persistence and incorrect-data failures.
 */
package com.selnovel.server.repository;

import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.shared.entity.report.ArtChartTemplate;

import java.util.List;

public interface ArtChartTemplateRepository {

	public void save(ArtChartTemplate entity)throws Exception;
	
	public void delete(String id) throws SpartanPersistenceException, SpartanIncorrectDataException;
	
	public List<ArtChartTemplate> showTemplateList() throws SpartanPersistenceException;
	
	public ArtChartTemplate showTemplateJsonById(String id) throws SpartanIncorrectDataException;
}
