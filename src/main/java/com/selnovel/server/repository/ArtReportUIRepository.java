/*
 * Declares storage for report UI records: saving and updating one record or a list, deleting by
 * string id, and fetching the active record for a report id. Every method may throw plain
 * Exception, and delete also names the incorrect-data exception.
 */
package com.selnovel.server.repository;

import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.shared.dataengine.report.ArtReportUI;

import java.util.List;

public interface ArtReportUIRepository {
	public void save(ArtReportUI entity) throws  SpartanPersistenceException,Exception;
	public void save(List<ArtReportUI> entity) throws SpartanPersistenceException,Exception;
	public void delete(String id) throws  SpartanIncorrectDataException,SpartanPersistenceException,Exception;
	public void update(ArtReportUI entity) throws  SpartanPersistenceException,Exception;
	public void update(List<ArtReportUI> entity) throws SpartanPersistenceException,Exception;
	public ArtReportUI getReportDetailsById(String report_id) throws  SpartanPersistenceException,Exception;
}
