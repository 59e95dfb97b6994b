/*
 * Exposes report-viewing endpoints under reportViewController. Each handler parses its JSON
 * parameters, passes them to the report business service or the query executor, and wraps the
 * result in a ResponseBean with a success flag. Parameters that fail to parse become an empty
 * JSONObject. Any exception is caught and reported as success false plus its message, while the
 * HTTP status stays OK. JSON results are turned into plain maps or lists through Jackson before
 * being added. The two Excel endpoints instead stream a generated file to the servlet response,
 * and the mobile endpoints read their parameters from session data stored under a report id, which
 * must already exist there.
 */
package com.selnovel.server.report.service;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import com.selnovel.server.dataengine.bizService.QueryExecuterService;
import com.selnovel.server.pluggable.utils.bean.JsonIdBean;
import com.selnovel.server.pluggable.utils.bean.ResponseBean;
import com.selnovel.server.report.utils.DataEndPointsConverter;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.spartan.server.session.bizService.SessionDataMgtService;

import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The class-level mapping restricts every handler to POST, including getReportDetailsById, which
 * names no method of its own and so inherits that restriction.
 */
@RestController
@RequestMapping(value = "reportViewController", method = RequestMethod.POST)
public class ReportViewService {

	/**
	 * Fully qualified because the simple name ReportViewService inside this class refers to the
	 * controller itself. This is the business service that builds report details, chart, map,
	 * calendar and Excel data.
	 */
	@Autowired
	com.selnovel.server.report.bizService.ReportViewService reportViewService;

	/**
	 * Used for raw query rows and for the total record count returned alongside chart and query
	 * data.
	 */
	@Autowired
	QueryExecuterService queryExecutorService;

	/**
	 * Holds stored parameters keyed by report id; the two mobile endpoints build their request
	 * JSON from it instead of from the body.
	 */
	@Autowired
	SessionDataMgtService sessionDataMgtService;

	/**
	 * Get Report details and information
	 *
	 * @param reportId
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("getReportDetailsById")
	public HttpEntity<ResponseBean> getReportDetailsById(@RequestParam String reportId, HttpServletRequest request, HttpServletResponse response) {

		ResponseBean responseBean = new ResponseBean();
		// The status is OK on both the success and the failure path, so clients must read the
		// success key in the body to tell them apart.
		HttpStatus httpStatus = HttpStatus.OK;

		try {

			responseBean.add("success", true);
			// Unlike most handlers here, the details are added exactly as the service returns
			// them, with no conversion to a Map.
			responseBean.add("data", this.reportViewService.getReportDetailsById(reportId));

			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		} catch (Exception e) {
			responseBean.add("success", false);
			try {
				// getMessage can be null for exceptions created without a message. The inner catch
				// falls back to a fixed text if adding the message itself throws.
				responseBean.add("message", e.getMessage());
			} catch (Exception e1) {
				responseBean.add("message", "Error, failed to get error message");
			}
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		}
	}

	/**
	 * This is the controller to get Data from a Chart Report.
	 *
	 * @param request
	 * @param response
	 * @param rptparam
	 * @return
	 */
	@RequestMapping(value = "getChartData", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getChartData(HttpServletRequest request, HttpServletResponse response, @RequestBody String rptparam) {

		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;

		try {
			JSONObject jsonParams = null;
			try {
				// A body that is not valid JSON does not fail the request; it becomes an empty
				// parameter object, and the service decides what an empty request means.
				jsonParams = new JSONObject(rptparam);
			} catch (Exception ex) {
				jsonParams = new JSONObject();
			}

			responseBean.add("success", true);
			JSONObject data = this.reportViewService.getChartData(jsonParams);

			// Both extra keys are derived from the same datapoints array; when the service result
			// has no datapoints key, neither isDataPointGrouped nor totalDataPoints is added.
			if (data.has("datapoints")) {
				boolean grouped = DataEndPointsConverter.isDataPointGrouped(data.getJSONArray("datapoints"));
				data.put("isDataPointGrouped", grouped);
			}

			if (data.has("datapoints")) {
				int totalNumDp = DataEndPointsConverter.noOfDataPoint(data.getJSONArray("datapoints"));
				data.put("totalDataPoints", totalNumDp);
			}

			// The JSONObject, now including the two extra keys, is serialized to text and read
			// back by Jackson into a Map of plain Java values.
			responseBean.add("data", convertJSONObjectToHashMap(data));
			// The total comes from a separate call to the query executor using the same parameters
			// that produced the chart data.
			responseBean.add("total", this.queryExecutorService.getTotalRecords(jsonParams));

			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		} catch (Exception e) {
			// If recording the error fails too, that second exception is swallowed so a response
			// is still returned.
			try {
				responseBean.add("success", false);
				responseBean.add("message", e.getMessage());
			} catch (Exception r) {

			}
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		}
	}

	/**
	 * Round-trips through JSON text: the array's string form is parsed by a new ObjectMapper into
	 * a List whose elements are maps, lists, strings, numbers or booleans.
	 */
	private List convertJSONArrayToObjectArray(JSONArray jsonArray) throws Exception {
		return new ObjectMapper().readValue(jsonArray.toString(), List.class);
	}

	/**
	 * Same round-trip for an object, producing a Map. A parse failure throws, and the calling
	 * handler's catch turns it into success false.
	 */
	private Map convertJSONObjectToHashMap(JSONObject jsonObject) throws Exception {
		return new ObjectMapper().readValue(jsonObject.toString(), Map.class);
	}

	/**
	 * Prepares a title for the quoted filename parameter of Content-Disposition. Characters below
	 * 0x20 and 0x7f are dropped so the value stays on one header line, and each double quote or
	 * backslash gets a backslash before it. For example, Q1 "Sales" becomes Q1 \"Sales\", and a
	 * tab inside a title is removed. A null name throws from toCharArray.
	 */
	private static String quotedFileName(String name) {
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			if (c < 0x20 || c == 0x7f) {
				continue;
			}
			if (c == '"' || c == '\\') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * This is the controller to get query Data in Rad Engine.
	 *
	 * @param request
	 * @param response
	 * @param params
	 * @return
	 */
	@RequestMapping(value = "getDataInRad", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getDataInRad(HttpServletRequest request, HttpServletResponse response, @RequestBody String params) {

		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;

		try {
			JSONObject jsonParams = null;
			try {
				jsonParams = new JSONObject(params);
			} catch (Exception ex) {
				jsonParams = new JSONObject();
			}

			responseBean.add("success", true);
			// Rows come straight from the query executor rather than the report service, and go
			// back as a list instead of a map.
			JSONArray data = this.queryExecutorService.getQueryData(jsonParams);

			// The rows and the total come from two separate executor calls made with the same
			// parameters.
			responseBean.add("data", convertJSONArrayToObjectArray(data));
			responseBean.add("total", this.queryExecutorService.getTotalRecords(jsonParams));

			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		} catch (Exception e) {
			try {
				responseBean.add("success", false);
				responseBean.add("message", e.getMessage());
			} catch (Exception r) {

			}
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		}
	}

	/**
	 * This is the controller to get Data for a particular report in Rad Engine
	 *
	 * @param request
	 * @param response
	 * @param rptparam
	 * @return
	 */
	@RequestMapping(value = "getChartDataInRad", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getChartDataInRad(HttpServletRequest request, HttpServletResponse response, @RequestBody String rptparam) {

		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;

		try {
			JSONObject jsonParams = null;
			try {
				jsonParams = new JSONObject(rptparam);
			} catch (Exception ex) {
				jsonParams = new JSONObject();
			}
			responseBean.add("success", true);
			// Only the converted data is returned here, with no total count and no datapoint
			// flags.
			JSONObject data = this.reportViewService.getChartDataInRad(jsonParams);
			responseBean.add("data", convertJSONObjectToHashMap(data));
			return new ResponseEntity<>(responseBean, httpStatus);
		} catch (Exception e) {
			try {
				responseBean.add("success", false);
				responseBean.add("message", e.getMessage());
			} catch (Exception r) {
			}
			return new ResponseEntity<>(responseBean, httpStatus);
		}
	}

	/**
	 * This function is responsible to generate a Report at Single Page
	 *
	 * @param request
	 * @param response
	 * @param params
	 * @return
	 */
	@RequestMapping(value = "excelSinglePage", method = RequestMethod.POST, produces = { "application/xml", "application/json", "application/vnd.ms-excel" })
	public HttpEntity<ResponseBean> excelSinglePage(HttpServletRequest request, HttpServletResponse response, @RequestParam String params) {

		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;

		try {
			JSONObject jsonParams = null;
			try {
				jsonParams = new JSONObject(params);
			} catch (Exception ex) {
				jsonParams = new JSONObject();
			}

			// Generate the Excel file
			responseBean.add("success", true);
			// The service returns a path to the generated workbook, which is read back below. The
			// title parameter becomes the download name with .xlsx appended, after quotedFileName
			// strips and escapes it.
			String file = this.reportViewService.excelSinglePage(jsonParams);

			// Set the Header Information
			response.setHeader("Content-Disposition", "attachment; filename=\"" + quotedFileName(jsonParams.getString("title")) + ".xlsx" + "\"");
			// This header is set only on the single-page export; excelAllPage does not set it.
			response.setHeader("Accept", "application/xml");

			// Bytes are copied one at a time from the file to the response. Try-with-resources
			// closes the file even if writing fails, while the servlet output stream is closed
			// explicitly once the copy finishes.
			try (FileInputStream fileInputStream = new FileInputStream(file)) {
				ServletOutputStream outputStream = response.getOutputStream();
				int i;
				while ((i = fileInputStream.read()) != -1) {
					outputStream.write(i);
				}

				outputStream.close();
			}
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		} catch (Exception e) {
			// Unlike the JSON handlers, the Excel handlers also print the stack trace before
			// reporting the error in the bean.
			e.printStackTrace();
			try {
				responseBean.add("success", false);
				responseBean.add("message", e.getMessage());
			} catch (Exception r) {
				r.printStackTrace();
			}
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		}
	}

	/**
	 * This function is responsible to generate Data for complete report
	 *
	 * @param request
	 * @param response
	 * @param params
	 * @return
	 */
	@RequestMapping(value = "excelAllPage", method = RequestMethod.POST, produces = "application/vnd.ms-excel")
	public HttpEntity<ResponseBean> excelAllPage(HttpServletRequest request, HttpServletResponse response, @RequestParam String params) {

		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;

		try {
			JSONObject jsonParams = null;
			try {
				jsonParams = new JSONObject(params);
			} catch (Exception ex) {
				jsonParams = new JSONObject();
			}

			// Generate the Excel file
			responseBean.add("success", true);
			// Same flow as excelSinglePage, except that the service builds the workbook for the
			// complete report rather than a single page.
			String file = this.reportViewService.excelAllPage(jsonParams);

			// Set the Header Information
			response.setHeader("Content-Disposition", "attachment; filename=\"" + quotedFileName(jsonParams.getString("title")) + ".xlsx" + "\"");

			// The copy loop matches excelSinglePage: the file closes automatically, and the
			// response stream is closed after the last byte.
			try (FileInputStream fileInputStream = new FileInputStream(file)) {
				ServletOutputStream outputStream = response.getOutputStream();

				int i;

				while ((i = fileInputStream.read()) != -1) {
					outputStream.write(i);
				}

				outputStream.close();
			}
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				responseBean.add("success", false);
				responseBean.add("message", e.getMessage());
			} catch (Exception r) {
				r.printStackTrace();
			}

			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		}
	}

	/**
	 * Return the Calendar Associated data.
	 *
	 * @param request
	 * @param response
	 * @param params
	 * @return
	 */
	@RequestMapping(value = "getCalendarData", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getCalendarData(HttpServletRequest request, HttpServletResponse response, @RequestBody String params) {

		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;

		try {
			JSONObject jsonParams = null;
			try {
				jsonParams = new JSONObject(params);
			} catch (Exception ex) {
				jsonParams = new JSONObject();
			}

			responseBean.add("success", true);
			// Calendar data is converted to a Map in the same way as chart data, with no total or
			// extra keys.
			responseBean.add("data", convertJSONObjectToHashMap(this.reportViewService.getCalendarData(jsonParams)));
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		} catch (Exception e) {
			try {
				responseBean.add("success", false);
				responseBean.add("message", e.getMessage());
			} catch (Exception r) {

			}
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		}
	}

	/**
	 * This is the controller to get Data from a Map Report
	 *
	 * @param request
	 * @param response
	 * @param rptparam
	 * @return
	 */
	@RequestMapping(value = "getMapData", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getMapData(HttpServletRequest request, HttpServletResponse response, @RequestBody String rptparam) {

		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;

		try {
			JSONObject jsonParams = null;
			try {
				jsonParams = new JSONObject(rptparam);
			} catch (Exception ex) {
				jsonParams = new JSONObject();
			}

			responseBean.add("success", true);
			// Map reports are returned without the datapoint flags and without a record total.
			JSONObject data = this.reportViewService.getMapData(jsonParams);
			responseBean.add("data", convertJSONObjectToHashMap(data));
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		} catch (Exception e) {
			try {
				responseBean.add("success", false);
				responseBean.add("message", e.getMessage());
			} catch (Exception r) {

			}
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		}
	}

	/**
	 * This is the controller to get Data when a report initiates.
	 *
	 * @param request
	 * @param response
	 * @param rptparam
	 * @return
	 */
	@RequestMapping(value = "initializeReport", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> initializeReport(HttpServletRequest request, HttpServletResponse response, @RequestBody String rptparam) {

		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;

		try {
			JSONObject jsonParams = null;
			try {
				jsonParams = new JSONObject(rptparam);
			} catch (Exception ex) {
				jsonParams = new JSONObject();
			}

			responseBean.add("success", true);
			// The result is added as its string form rather than converted to a Map, so the data
			// field holds JSON text that the client has to parse again.
			responseBean.add("data", this.reportViewService.initializeReport(jsonParams).toString());

			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		} catch (Exception e) {
			try {
				responseBean.add("success", false);
				responseBean.add("message", e.getMessage());
			} catch (Exception r) {

			}
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		}
	}

	@RequestMapping(value = "getChartDataForMobile", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getChartDataForMobile(@RequestBody JsonIdBean bean, HttpSession session, HttpServletRequest request, HttpServletResponse response) {
		// The body carries only an id, which is used as the key into session data.
		String reportId = bean.getId();

		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;

		try {
			// Session data is fetched twice, once for this null check and again to build the
			// parameters. A missing entry is reported as success false with this message.
			if (sessionDataMgtService.getSessionData(reportId) == null) {
				throw new Exception("Data not present in session");
			}

			// The stored value is turned into text and parsed, so whatever is stored must print as
			// valid JSON; otherwise the constructor throws and the catch reports it.
			JSONObject jsonParams = new JSONObject(sessionDataMgtService.getSessionData(reportId).toString());

			responseBean.add("success", true);
			// From here the flow matches getChartData: the same datapoint flags are added and the
			// total is computed from the session-derived parameters.
			JSONObject data = this.reportViewService.getChartData(jsonParams);

			if (data.has("datapoints")) {
				boolean grouped = DataEndPointsConverter.isDataPointGrouped(data.getJSONArray("datapoints"));
				data.put("isDataPointGrouped", grouped);
			}

			if (data.has("datapoints")) {
				int totalNumDp = DataEndPointsConverter.noOfDataPoint(data.getJSONArray("datapoints"));
				data.put("totalDataPoints", totalNumDp);
			}

			responseBean.add("data", convertJSONObjectToHashMap(data));
			responseBean.add("total", this.queryExecutorService.getTotalRecords(jsonParams));

			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		} catch (Exception e) {
			try {
				responseBean.add("success", false);
				responseBean.add("message", e.getMessage());
			} catch (Exception r) {
			}
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		}
	}

	@RequestMapping(value = "getMapDataForMobile", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getMapDataForMobile(@RequestBody JsonIdBean bean, HttpSession session, HttpServletRequest request, HttpServletResponse response) {
		String reportId = bean.getId();

		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;

		try {
			// Same session lookup and parsing as getChartDataForMobile, followed by the getMapData
			// flow with no total.
			if (sessionDataMgtService.getSessionData(reportId) == null) {
				throw new Exception("Data not present in session");
			}

			JSONObject jsonParams = new JSONObject(sessionDataMgtService.getSessionData(reportId).toString());

			responseBean.add("success", true);
			JSONObject data = this.reportViewService.getMapData(jsonParams);
			responseBean.add("data", convertJSONObjectToHashMap(data));

			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		} catch (Exception e) {
			try {
				responseBean.add("success", false);
				responseBean.add("message", e.getMessage());
			} catch (Exception r) {
			}
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		}
	}

	@RequestMapping(value = "updateSearchCriteriaInSession", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> updateSearchCriteriaInSession(HttpServletRequest request, HttpServletResponse response, @RequestBody String rptparam) {
		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;

		try {
			JSONObject jsonParams = null;
			try {
				jsonParams = new JSONObject(rptparam);
			} catch (Exception ex) {
				jsonParams = new JSONObject();
			}
			responseBean.add("success", true);
			// The service's return value is added unchanged, and parameters that failed to parse
			// reach the service as an empty object.
			responseBean.add("data", this.reportViewService.updateSearchCriteriaInSession(jsonParams));

			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		} catch (Exception e) {
			try {
				responseBean.add("success", false);
				responseBean.add("message", e.getMessage());
			} catch (Exception r) {
			}
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		}
	}
}
