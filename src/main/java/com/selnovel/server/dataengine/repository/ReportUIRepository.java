/*
 * Declares the lookup of a report's UI definition by its id.
 */
package com.selnovel.server.dataengine.repository;

import com.selnovel.shared.dataengine.report.ArtReportUI;

public interface ReportUIRepository {
	
	public ArtReportUI getReportDetailsById(String id) throws Exception;

}
