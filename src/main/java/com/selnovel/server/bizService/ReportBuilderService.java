/*
 * Declares ten report builder operations over queries, services and reports, addressed by string
 * ids, each returning a String.
 */
package com.selnovel.server.bizService;

import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;

import java.io.IOException;

public interface ReportBuilderService 
{
	
	String getQueryTree() throws  Exception, SpartanPersistenceException, SpartanIncorrectDataException;
	/**
	 * Unlike the other methods, this one does not declare Exception, so callers handle only the
	 * two framework exceptions.
	 */
	String getQueryById(String queryId) throws  SpartanPersistenceException, SpartanIncorrectDataException;
	
	String getService() throws  Exception, SpartanPersistenceException, SpartanIncorrectDataException;
	String getServiceOpById(String serviceId) throws  Exception, SpartanPersistenceException, SpartanIncorrectDataException;
	
	/**
	 * saveReport is the only operation that also receives a user id. editReport gets the report
	 * text alone.
	 */
	String saveReport(String report,String userId) throws  Exception,IOException;
	String editReport(String report) throws  Exception,IOException;
	
	String getReportTree() throws  Exception, SpartanPersistenceException, SpartanIncorrectDataException;
	String getReportDetailsById(String reportId) throws  Exception, SpartanPersistenceException, SpartanIncorrectDataException;
	/**
	 * Deletion is addressed by report id alone and may throw the framework persistence exception.
	 */
	String deleteReportById(String reportId) throws  Exception, SpartanPersistenceException;
	String getAllReportListData(String reportId) throws  Exception, SpartanPersistenceException, SpartanIncorrectDataException;
}
