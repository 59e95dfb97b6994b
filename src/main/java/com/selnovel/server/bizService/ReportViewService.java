/*
 * Declares report-viewing operations: chart, calendar and map data built from JSON parameters, a
 * report details lookup, and Excel export of a single page or all pages, each in two variants.
 * These methods take and return the atg taglib JSON types rather than org.json.
 */
package com.selnovel.server.bizService;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;

public interface ReportViewService {

	JSONObject getChartData(JSONObject params) throws Exception;

	String getReportDetailsById(String reportId)
			throws SpartanIncorrectDataException, SpartanPersistenceException;

	JSONObject getChartDataInRad(JSONObject params) throws Exception;

	String excelSinglePage(JSONObject gridParams) throws Exception;

	String excelAllPage(JSONObject gridParams) throws Exception;

	String excelSinglePageR(JSONObject gridParams) throws Exception;

	String excelAllPageR(JSONObject gridParams) throws Exception;

	JSONObject getCalendarData(JSONObject jsonParams) throws Exception;

	JSONObject getMapData(JSONObject params)throws Exception;

	/**
	 * Works from an array of rows and a config object instead of a single params object.
	 */
	JSONObject prepareMapData(JSONArray data, JSONObject configJson)throws Exception;

}
