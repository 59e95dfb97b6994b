/*
 * Declares storage for report-builder detail records: save, update and delete by string id, a full
 * listing, active records for one report id, all active records, and active records of every other
 * report. Save and delete name only the two Spartan exceptions, while update and findAll allow any
 * Exception.
 */
package com.selnovel.server.repository;

import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.shared.entity.report.ArtReportBuilderDetails;

import java.util.List;

public interface ArtReportBuilderDetailsRepository {
	public void save(ArtReportBuilderDetails entity) throws  SpartanPersistenceException,SpartanIncorrectDataException;
	public void delete(String id) throws  SpartanIncorrectDataException,SpartanPersistenceException;
	public void update(ArtReportBuilderDetails entity) throws  SpartanPersistenceException,Exception;
	public List<ArtReportBuilderDetails> findAll() throws  Exception;
	public List<ArtReportBuilderDetails> getReportDetailsById(String report_id) throws  SpartanPersistenceException,SpartanIncorrectDataException;
	public List<ArtReportBuilderDetails> getAllReports() throws  SpartanPersistenceException,SpartanIncorrectDataException;
	public List<ArtReportBuilderDetails> getAllReportByIdCriteria(String report_id) throws  SpartanPersistenceException,SpartanIncorrectDataException;
}
