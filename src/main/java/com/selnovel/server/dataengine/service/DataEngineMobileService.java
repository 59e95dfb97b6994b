/*
 * Exposes POST endpoints under dataEngineMobileService that feed mobile clients report, grid,
 * chart and map data. initializeReport and updateSearchCriteriaInSession pass the request JSON
 * straight to ReportViewService. The grid, chart and map endpoints instead rebuild their
 * parameters from session data stored under the report id and fail when none is stored. Each
 * endpoint answers HTTP 200 and reports outcome through the success flag and, on failure, the
 * exception message in a ResponseBean.
 */
package com.selnovel.server.dataengine.service;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import com.selnovel.server.dataengine.bizService.QueryExecuterService;
import com.selnovel.server.dataengine.bizService.ReportViewService;
import com.selnovel.server.pluggable.utils.bean.JsonIdBean;
import com.selnovel.server.pluggable.utils.bean.ResponseBean;
import com.selnovel.server.report.utils.DataEndPointsConverter;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.spartan.server.session.bizService.SessionDataMgtService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "dataEngineMobileService", method = RequestMethod.POST)
public class DataEngineMobileService {

	@Autowired
	private ReportViewService reportViewService;

	@Autowired
	private QueryExecuterService queryExecutorService;

	@Autowired
	private SessionDataMgtService sessionDataMgtService;

	/**
	 * Parses the raw body as JSON and returns the service result in its string form; a parse or
	 * service exception yields success false with its message.
	 */
	@RequestMapping(value = "initializeReport", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> initializeReport(HttpServletRequest request, HttpServletResponse response,
			@RequestBody String rptparam) {
		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;
		try {
			JSONObject jsonParams = new JSONObject(rptparam);
			responseBean.add("data", reportViewService.initializeReport(jsonParams).toString());
			responseBean.add("success", true);
		} catch (Exception e) {
			responseBean.add("success", false);
			responseBean.add("message", e.getMessage());
		}
		return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
	}

	@RequestMapping(value = "getGridDataForMobile", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getGridDataForMobile(HttpServletRequest request, HttpServletResponse response,
			@RequestBody String params) {
		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;
		JSONObject paramObj = null;
		String reportId = null;
		try {
			// A missing body field or invalid JSON returns at once, since the report id is needed
			// before the session can be read.
			paramObj = new JSONObject(params);
			reportId = paramObj.getString("id");
		} catch (JSONException e1) {
			responseBean.add("success", false);
			responseBean.add("message", e1.getMessage());
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		}
		try {
			// Session data stored under the report id must already exist; otherwise the thrown
			// message becomes the failure response.
			if (this.sessionDataMgtService.getSessionData(reportId) == null) {
				throw new Exception("Data not present in session");
			}
			// Builds a new JSONObject from the string form of the stored data, so the start and
			// page values added next go into this new object.
			JSONObject jsonParams = new JSONObject(this.sessionDataMgtService.getSessionData(reportId).toString());
			// getInt throws when start or page is absent or not numeric, which the catch below
			// turns into success false.
			jsonParams.put("start", paramObj.getInt("start"));
			jsonParams.put("page", paramObj.getInt("page"));
			JSONArray data = queryExecutorService.getData(jsonParams);
			// Rows go out as a plain Java list via Jackson, and total is counted with the same
			// parameters so the client can page.
			responseBean.add("data", convertJSONArrayToObjectArray(data));
			responseBean.add("total", queryExecutorService.getTotalRecords(jsonParams));
			responseBean.add("success", true);
		} catch (Exception e) {
			responseBean.add("success", false);
			responseBean.add("message", e.getMessage());
		}
		return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
	}

	@RequestMapping(value = "getChartDataForMobile", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getChartDataForMobile(@RequestBody JsonIdBean bean, HttpSession session,
			HttpServletRequest request, HttpServletResponse response) {
		// Unlike the grid endpoint, the id arrives already bound to a JsonIdBean, so there is no
		// separate parse step.
		String reportId = bean.getId();
		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;
		try {
			if (this.sessionDataMgtService.getSessionData(reportId) == null) {
				throw new Exception("Data not present in session");
			}
			JSONObject jsonParams = new JSONObject(this.sessionDataMgtService.getSessionData(reportId).toString());
			JSONObject data = reportViewService.getChartData(jsonParams);
			// Both additions depend on a datapoints array; chart data without one is returned with
			// neither the grouping flag nor the count.
			if (data.has("datapoints")) {
				boolean grouped = DataEndPointsConverter.isDataPointGrouped(data.getJSONArray("datapoints"));
				data.put("isDataPointGrouped", grouped);
			}
			if (data.has("datapoints")) {
				int totalNumDp = DataEndPointsConverter.noOfDataPoint(data.getJSONArray("datapoints"));
				data.put("totalDataPoints", totalNumDp);
			}
			responseBean.add("data", convertJSONObjectToHashMap(data));
			// The total is computed from the session parameters alone, as no start or page is set
			// here.
			responseBean.add("total", queryExecutorService.getTotalRecords(jsonParams));
			responseBean.add("success", true);
		} catch (Exception e) {
			responseBean.add("success", false);
			responseBean.add("message", e.getMessage());
		}
		return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
	}

	@RequestMapping(value = "getMapDataForMobile", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getMapDataForMobile(@RequestBody JsonIdBean bean, HttpSession session,
			HttpServletRequest request, HttpServletResponse response) {
		String reportId = bean.getId();
		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;
		try {
			if (this.sessionDataMgtService.getSessionData(reportId) == null) {
				throw new Exception("Data not present in session");
			}
			JSONObject jsonParams = new JSONObject(this.sessionDataMgtService.getSessionData(reportId).toString());
			// Map responses carry only the data, with no total.
			JSONObject data = reportViewService.getMapData(jsonParams);
			responseBean.add("data", convertJSONObjectToHashMap(data));
			responseBean.add("success", true);
		} catch (Exception e) {
			responseBean.add("success", false);
			responseBean.add("message", e.getMessage());
		}
		return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
	}

	/**
	 * This method calls updateSearchCriteriaInSession(jsonParams). It will update
	 * report search criteria in session.
	 *
	 */
	@RequestMapping(value = "updateSearchCriteriaInSession", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> updateSearchCriteriaInSession(HttpServletRequest request,
			HttpServletResponse response, @RequestBody String rptparam) {
		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;
		try {
			JSONObject jsonParams = new JSONObject(rptparam);
			// The service result is added as returned, without string or map conversion.
			responseBean.add("data", reportViewService.updateSearchCriteriaInSession(jsonParams));
			responseBean.add("success", true);
		} catch (Exception e) {
			responseBean.add("message", e.getMessage());
			responseBean.add("success", false);
		}
		return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
	}

	/**
	 * Round-trips through JSON text with a new ObjectMapper per call, so nested objects become
	 * maps and nested arrays become lists.
	 */
	private List convertJSONArrayToObjectArray(JSONArray jsonArray) throws Exception {
		return new ObjectMapper().readValue(jsonArray.toString(), List.class);
	}

	/**
	 * Same round trip for an object, giving a Map whose nested values are plain Java collections
	 * and scalars.
	 */
	private Map convertJSONObjectToHashMap(JSONObject jsonObject) throws Exception {
		return new ObjectMapper().readValue(jsonObject.toString(), Map.class);
	}
}
