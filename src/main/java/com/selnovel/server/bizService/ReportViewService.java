package com.selnovel.server.bizService;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;

public interface ReportViewService {

	JSONObject getChartData(JSONObject obj) throws Exception;

	String getReportDetailsById(String critJson)
			throws SpartanIncorrectDataException, SpartanPersistenceException;

	JSONObject getChartDataInRad(JSONObject obj) throws Exception;

	String excelSinglePage(JSONObject obj) throws Exception;

	String excelAllPage(JSONObject reportId) throws Exception;

	String excelSinglePageR(JSONObject reportId) throws Exception;

	String excelAllPageR(JSONObject reportId) throws Exception;

	JSONObject getCalendarData(JSONObject obj) throws Exception;

	JSONObject getMapData(JSONObject obj)throws Exception;

	JSONObject prepareMapData(JSONArray array, JSONObject json)throws Exception;

}
