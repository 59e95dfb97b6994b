/*
 * The contract for viewing a report: details by id, chart, calendar and map data, Excel export and
 * search criteria. Almost every call takes JSON parameters; results are JSON objects or strings.
 */
package com.selnovel.server.dataengine.bizService;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

public interface ReportViewService {

	String getReportDetailsById(String reportId) throws Exception;

	JSONObject getChartData(JSONObject params) throws Exception;

	JSONObject getChartDataInRad(JSONObject params) throws Exception;

	String excelSinglePage(JSONObject gridParams) throws Exception;

	String excelAllPage(JSONObject gridParams) throws Exception;

	JSONObject getCalendarData(JSONObject jsonParams) throws Exception;

	/**
	 * Takes data rows and a configuration instead of request parameters.
	 */
	JSONObject prepareMapData(JSONArray data, JSONObject configJson) throws Exception;

	JSONObject getMapData(JSONObject params) throws Exception;

	String updateSearchCriteriaInSession(JSONObject jsonParams) throws Exception;

	JSONObject initializeReport(JSONObject jsonParams) throws Exception;

}
