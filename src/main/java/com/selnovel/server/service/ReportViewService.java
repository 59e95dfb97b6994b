/*
 * Serves report-viewing requests under "reportViewController" by turning each request's JSON
 * parameters into a JSONObject and passing it to the business-layer report service or the query
 * executor. JSON endpoints convert the returned JSONObject or JSONArray into plain Java maps and
 * lists with Jackson and wrap them in a ResponseBean with a success flag, plus a total count for
 * the tabular endpoints. Excel endpoints instead get a file path from the report service, set a
 * download header named after the "title" parameter, and copy that file's bytes to the servlet
 * response. In every JSON endpoint the HTTP status stays 200 whether or not the call failed, so
 * callers must read the success flag.
 */
package com.selnovel.server.service;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import com.selnovel.server.pluggable.utils.bean.ResponseBean;
import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.server.bizService.QueryExecuterService;
import com.selnovel.server.util.CookieUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "reportViewController", method = { RequestMethod.POST })
public class ReportViewService {

	@Autowired
	CookieUtils cookieUtils;

	// Written fully qualified because the business-layer class shares the simple name
	// ReportViewService with this controller; a plain import would clash.
	@Autowired
	com.selnovel.server.bizService.ReportViewService reportViewService;

	// Supplies raw query rows and total record counts, used alongside the report service in
	// getChartData and getDataInRad.
	@Autowired
	QueryExecuterService queryExecutorService;

	// Round-trips through JSON text so the response holds standard Java types: Jackson reads
	// objects as maps and arrays as lists, rather than keeping the atg JSON wrappers.
	private List convertJSONArrayToObjectArray(JSONArray jsonArray) throws Exception {
		return new ObjectMapper().readValue(jsonArray.toString(), List.class);
	}

	private Map convertJSONObjectToHashMap(JSONObject jsonObject) throws Exception {
		return new ObjectMapper().readValue(jsonObject.toString(), Map.class);
	}

	// Makes the title fit inside the quoted filename of a Content-Disposition header: quote and
	// backslash are escaped with a backslash, and control characters below 0x20 and DEL are
	// dropped. For example, Q1 "Sales" followed by a newline becomes Q1 \"Sales\". Characters
	// above 0x7f pass through unchanged.
	private String quoteFileName(String title) {
		StringBuilder sb = new StringBuilder();
		for (char c : String.valueOf(title).toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c >= 0x20 && c != 0x7f) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	@RequestMapping(value = "getChartData", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getChartData(HttpServletRequest request, HttpServletResponse response,
			@RequestBody String rptparam) {

		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;

		// Any failure in the service calls or the Jackson conversion lands in the outer catch,
		// which returns the bean with success false and the exception message.
		try {
			JSONObject jsonParams = null;
			try {

				// A malformed or empty body does not fail the request; it falls back to an empty
				// JSONObject, so the service runs with no parameters.
				jsonParams = new JSONObject(rptparam);
			} catch (Exception ex) {
				jsonParams = new JSONObject();
			}

			responseBean.add("success", true);
			JSONObject data = reportViewService.getChartData(jsonParams);
			responseBean.add("data", convertJSONObjectToHashMap(data));
			// The total comes from a second query made with the same parameters, separate from the
			// chart data call.
			responseBean.add("total", queryExecutorService.getTotalRecords(jsonParams));
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);

		} catch (Exception e) {
			try {
				responseBean.add("success", false);
				responseBean.add("message", e.getMessage());
			} catch (Exception ex) {

			}

			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		}

	}

	@RequestMapping(value = { "getReportDetailsById" })
	public HttpEntity<ResponseBean> getReportDetailsById(@RequestParam String reportId,
			HttpServletRequest request, HttpServletResponse response) {
		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;

		// Only the two Spartan exception types are caught here; any other exception propagates out
		// of the method to Spring's own error handling instead of producing a success=false bean.
		try {
			responseBean.add("success", true);
			responseBean.add("data", reportViewService.getReportDetailsById(reportId));
			System.out.println("RESPONSE BEAN" + responseBean);
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);

		} catch (SpartanIncorrectDataException e) {
			responseBean.add("success", false);
			try {
				responseBean.add("message", e.getMessage());
			} catch (Exception e1) {
				// Used when adding the real message itself throws, so the response still carries
				// some message.
				responseBean.add("message", "Error, failed to get error message");
			}
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		} catch (SpartanPersistenceException e) {
			responseBean.add("success", false);
			try {
				responseBean.add("message", e.getMessage());

			} catch (Exception e1) {
				responseBean.add("message", "Error, failed to get error message");
			}
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		}

	}

	@RequestMapping(value = "getDataInRad", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getDataInRad(HttpServletRequest request, HttpServletResponse response,
			@RequestBody String params) {

		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;

		// Same parse-fallback and error handling as getChartData, but the data are raw query rows
		// returned as a list rather than a chart object.
		try {
			JSONObject jsonParams = null;
			try {

				jsonParams = new JSONObject(params);
			} catch (Exception ex) {
				jsonParams = new JSONObject();
			}

			responseBean.add("success", true);
			JSONArray data = queryExecutorService.getQueryData(jsonParams);
			responseBean.add("data", convertJSONArrayToObjectArray(data));
			responseBean.add("total", queryExecutorService.getTotalRecords(jsonParams));
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);

		} catch (Exception e) {
			try {
				responseBean.add("success", false);
				responseBean.add("message", e.getMessage());
			} catch (Exception ex) {

			}

			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		}

	}

	// Unlike getChartData, this endpoint adds no total count to the response.
	@RequestMapping(value = "getChartDataInRad", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getChartDataInRad(HttpServletRequest request, HttpServletResponse response,
			@RequestBody String rptparam) {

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
			JSONObject data = reportViewService.getChartDataInRad(jsonParams);
			responseBean.add("data", convertJSONObjectToHashMap(data));
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);

		} catch (Exception e) {
			try {
				responseBean.add("success", false);
				responseBean.add("message", e.getMessage());
			} catch (Exception ex) {

			}

			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		}

	}

	// Parameters arrive as a JSON string in the query parameter "params", not in a request body.
	@RequestMapping(value = "excelSinglePage", method = RequestMethod.GET, produces = "application/vnd.ms-excel")
	public void excelSinglePage(HttpServletRequest request, HttpServletResponse response, @RequestParam String params) {
		ResponseBean responseBean = new ResponseBean();

		try {
			JSONObject jsonParams = null;
			try {
				// Prints the request attribute named "params", which is separate from the query
				// parameter parsed on the next line.
				System.out.println(request.getAttribute("params"));
				jsonParams = new JSONObject(params);
			} catch (Exception ex) {

				jsonParams = new JSONObject();
			}

			responseBean.add("success", true);

			// The service returns a path on the server's filesystem, which is opened below as a
			// file.
			String file = reportViewService.excelSinglePage(jsonParams);
			// The header has to be set before anything is written to the output stream, because
			// the response can be committed once writing begins. The name always ends in .xlsx
			// whatever the title is.
			response.setHeader("Content-Disposition",
					"attachment; filename=\"" + quoteFileName(jsonParams.getString("title")) + ".xlsx" + "\"");

			// Try-with-resources closes the input file even if copying fails. The output stream is
			// closed explicitly after the last byte, and the bytes are copied one at a time with
			// no buffer.
			try (FileInputStream fileInputStream = new FileInputStream(file)) {
				ServletOutputStream outputStream = response.getOutputStream();
				int i;
				while ((i = fileInputStream.read()) != -1) {
					outputStream.write(i);
				}
				outputStream.close();
			}

		} catch (Exception e) {

			try {
				responseBean.add("success", false);
				responseBean.add("message", e.getMessage());
			} catch (Exception ex) {

			}
		}
	}

	// Same flow as excelSinglePage, except that the file comes from the report service's
	// excelAllPage.
	@RequestMapping(value = "excelAllPage", method = RequestMethod.GET, produces = "application/vnd.ms-excel")
	public void excelAllPage(HttpServletRequest request, HttpServletResponse response, @RequestParam String params) {
		ResponseBean responseBean = new ResponseBean();

		try {
			JSONObject jsonParams = null;
			try {
				System.out.println(request.getAttribute("params"));
				jsonParams = new JSONObject(params);
			} catch (Exception ex) {

				jsonParams = new JSONObject();
			}

			responseBean.add("success", true);

			String file = reportViewService.excelAllPage(jsonParams);
			response.setHeader("Content-Disposition",
					"attachment; filename=\"" + quoteFileName(jsonParams.getString("title")) + ".xlsx" + "\"");

			try (FileInputStream fileInputStream = new FileInputStream(file)) {
				ServletOutputStream outputStream = response.getOutputStream();
				int i;
				while ((i = fileInputStream.read()) != -1) {
					outputStream.write(i);
				}
				outputStream.close();
			}

		} catch (Exception e) {

			try {
				responseBean.add("success", false);
				responseBean.add("message", e.getMessage());
			} catch (Exception ex) {

			}
		}
	}

	// Same flow as excelSinglePage, except that the file comes from the report service's
	// excelSinglePageR.
	@RequestMapping(value = "excelSinglePageR", method = RequestMethod.GET, produces = "application/vnd.ms-excel")
	public void excelSinglePageR(HttpServletRequest request, HttpServletResponse response, @RequestParam String params) {
		ResponseBean responseBean = new ResponseBean();

		try {
			JSONObject jsonParams = null;
			try {
				System.out.println(request.getAttribute("params"));
				jsonParams = new JSONObject(params);
			} catch (Exception ex) {

				jsonParams = new JSONObject();
			}

			responseBean.add("success", true);

			String file = reportViewService.excelSinglePageR(jsonParams);
			response.setHeader("Content-Disposition",
					"attachment; filename=\"" + quoteFileName(jsonParams.getString("title")) + ".xlsx" + "\"");

			try (FileInputStream fileInputStream = new FileInputStream(file)) {
				ServletOutputStream outputStream = response.getOutputStream();
				int i;
				while ((i = fileInputStream.read()) != -1) {
					outputStream.write(i);
				}
				outputStream.close();
			}

		} catch (Exception e) {

			try {
				responseBean.add("success", false);
				responseBean.add("message", e.getMessage());
			} catch (Exception ex) {

			}
		}
	}

	// Same flow as excelSinglePage, except that the file comes from the report service's
	// excelAllPageR.
	@RequestMapping(value = "excelAllPageR", method = RequestMethod.GET, produces = "application/vnd.ms-excel")
	public void excelAllPageR(HttpServletRequest request, HttpServletResponse response, @RequestParam String params) {
		ResponseBean responseBean = new ResponseBean();

		try {
			JSONObject jsonParams = null;
			try {
				System.out.println(request.getAttribute("params"));
				jsonParams = new JSONObject(params);
			} catch (Exception ex) {

				jsonParams = new JSONObject();
			}

			responseBean.add("success", true);

			String file = reportViewService.excelAllPageR(jsonParams);
			response.setHeader("Content-Disposition",
					"attachment; filename=\"" + quoteFileName(jsonParams.getString("title")) + ".xlsx" + "\"");

			try (FileInputStream fileInputStream = new FileInputStream(file)) {
				ServletOutputStream outputStream = response.getOutputStream();
				int i;
				while ((i = fileInputStream.read()) != -1) {
					outputStream.write(i);
				}
				outputStream.close();
			}

		} catch (Exception e) {

			try {
				responseBean.add("success", false);
				responseBean.add("message", e.getMessage());
			} catch (Exception ex) {

			}
		}
	}

	// Posted parameters pass straight to the report service's calendar query, and its JSONObject
	// is converted to a map. No total is added.
	@RequestMapping(value = {
			"getCalendarData" }, method = { RequestMethod.POST })
	public HttpEntity<ResponseBean> getCalendarData(HttpServletRequest request, HttpServletResponse response,
			@RequestBody String params) {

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
			// The conversion takes place inside the try, so a null or unconvertible result reaches
			// the catch and produces success false.
			responseBean.add("data", convertJSONObjectToHashMap(reportViewService.getCalendarData(jsonParams)));
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		} catch (Exception e) {
			try {
				responseBean.add("success", false);
				responseBean.add("message", e.getMessage());
			} catch (Exception ex) {

			}

			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		}

	}
	
	// Follows the getChartDataInRad pattern: parse with an empty-object fallback, one service
	// call, a map conversion and no total count.
	@RequestMapping(value = "getMapData", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getMapData(HttpServletRequest request, HttpServletResponse response,
			@RequestBody String rptparam) {

		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;

		try {
			JSONObject jsonParams = null;
			try {

				// An unparsable body yields an empty parameter object, so getMapData receives an
				// empty JSONObject rather than an error.
				jsonParams = new JSONObject(rptparam);
			} catch (Exception ex) {
				jsonParams = new JSONObject();
			}

			responseBean.add("success", true);
			JSONObject data = reportViewService.getMapData(jsonParams);
			responseBean.add("data", convertJSONObjectToHashMap(data));

			
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);

		} catch (Exception e) {
			try {
				responseBean.add("success", false);
				responseBean.add("message", e.getMessage());
			} catch (Exception ex) {

			}

			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		}

	}
}
