/*
 * Exposes POST endpoints under queryExecutor that each parse a JSON request body, hand it to the
 * injected QueryExecuterService, and wrap the result in a ResponseBean inside a ResponseEntity.
 * getData, getAllData and getDataInRad take their message text and HTTP status from LogManager
 * alarms: one alarm on success and another on any exception. getMetadataInRad, executeSqlQuery,
 * executeObjectQuery and getDataForMobile instead set a success flag and always answer with status
 * OK. getDataForMobile does not use the request body as its query parameters; it rebuilds them
 * from session data stored under a report id and overlays the paging values sent by the caller.
 */
package com.selnovel.server.dataengine.service;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import com.selnovel.server.dataengine.bizService.QueryExecuterService;
import com.selnovel.server.pluggable.utils.AppLoggerConstant;
import com.selnovel.server.pluggable.utils.bean.ResponseBean;
import com.selnovel.server.pluggable.utils.helper.RuntimeLogInfoHelper;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.spartan.pluggable.logger.alarms.AppAlarm;
import com.spartan.pluggable.logger.api.LogManager;
import com.spartan.pluggable.logger.api.LogManagerFactory;
import com.spartan.server.session.bizService.SessionDataMgtService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Rest service for fetching data.
 */
@RestController
@RequestMapping(value = "queryExecutor", method = RequestMethod.POST)
public class QueryExecutorService {

	/**
	 * Does the fetching, counting and execution work for every endpoint in this controller.
	 */
	@Autowired
	QueryExecuterService queryExecutor;

	/**
	 * Used only by getDataForMobile, to read the query parameters stored under a report id.
	 */
	@Autowired
	SessionDataMgtService sessionDataMgtService;

	/**
	 * Supplies the request header bean that is passed to each success log entry.
	 */
	@Autowired
	private RuntimeLogInfoHelper runtimeLogInfoHelper;
	/**
	 * Serves two roles: it looks up alarms by code, and it writes the log lines through its out
	 * stream.
	 */
	private LogManager Log = LogManagerFactory.getInstance(AppLoggerConstant.LOGGER_ID);
	
	/**
	 * Rest method for fetching data.
	 * 
	 * @param request.
	 * @param response.
	 * @param params.
	 *            Params.
	 * @return : object to be displayed in front end component.
	 */
	@RequestMapping(value = "getData", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getData(HttpServletRequest request, HttpServletResponse response,
			@RequestBody String params) {

		ResponseBean responseBean = new ResponseBean();

		try {

			// A body that cannot be parsed becomes an empty JSONObject, so parsing never ends the
			// request by itself; any later failure from missing keys or from the executor is
			// handled by the outer catch.
			JSONObject jsonParams = null;
			try {
				jsonParams = new JSONObject(params);
			} catch (Exception ex) {
				jsonParams = new JSONObject();
			}

			JSONArray data = queryExecutor.getData(jsonParams);
			// The success alarm's message is formatted with two values, the sqlId and the total
			// record count, and its status becomes the HTTP status.
			AppAlarm appAlarm = Log.getAlarm("DVIQE234900200");
			responseBean.addAlarm(appAlarm);
			// getTotalRecords is called separately for the message, for the total field and for
			// the log entry, so one request runs the count three times.
			responseBean.add("message", String.format(appAlarm.getMessage(),
					jsonParams.getString("sqlId"), queryExecutor.getTotalRecords(jsonParams)));
			// The JSONArray is converted into plain Java lists and maps before it goes into the
			// bean.
			responseBean.add("data", convertJSONArrayToObjectArray(data));
			responseBean.add("total", queryExecutor.getTotalRecords(jsonParams));
			// The log entry records the same two values as the message: sqlId and total.
			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(),
					"QueryExecutorService", "getData",
					new Object[] { jsonParams.getString("sqlId"), queryExecutor.getTotalRecords(jsonParams) });
			return new ResponseEntity<ResponseBean>(responseBean,
					HttpStatus.valueOf(appAlarm.getAlarmStatus()));
		} catch (Exception e) {
			// The failure alarm's format receives an empty string as its first value and the
			// exception message as its second, so the message names no sqlId.
			AppAlarm appAlarm = Log.getAlarm("DVIQE254900500");
			responseBean.addAlarm(appAlarm);
			responseBean.add("message", String.format(appAlarm.getMessage(), "", e.getMessage()));
			return new ResponseEntity<ResponseBean>(responseBean,
					HttpStatus.valueOf(appAlarm.getAlarmStatus()));
		}
	}
	
	/**
	 * Rest method for fetching data.
	 * 
	 * @param request.
	 * @param response.
	 * @param params.
	 *            Params.
	 * @return : object to be displayed in front end component.
	 */
	@RequestMapping(value = "getAllData", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getAllData(HttpServletRequest request, HttpServletResponse response,
			@RequestBody String params) {

		ResponseBean responseBean = new ResponseBean();

		try {

			JSONObject jsonParams = null;
			try {
				jsonParams = new JSONObject(params);
			} catch (Exception ex) {
				jsonParams = new JSONObject();
			}

			// Identical to getData except that rows come from getAllData; the message, total and
			// logging steps are repeated unchanged.
			JSONArray data = queryExecutor.getAllData(jsonParams);
			AppAlarm appAlarm = Log.getAlarm("DVIQE234900200");
			responseBean.addAlarm(appAlarm);
			responseBean.add("message", String.format(appAlarm.getMessage(),
					jsonParams.getString("sqlId"), queryExecutor.getTotalRecords(jsonParams)));
			
			responseBean.add("data", convertJSONArrayToObjectArray(data));
			responseBean.add("total", queryExecutor.getTotalRecords(jsonParams));
			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(),
					"QueryExecutorService", "getAllData",
					new Object[] { jsonParams.getString("sqlId"), queryExecutor.getTotalRecords(jsonParams) });
			return new ResponseEntity<ResponseBean>(responseBean,
					HttpStatus.valueOf(appAlarm.getAlarmStatus()));
		} catch (Exception e) {
			AppAlarm appAlarm = Log.getAlarm("DVIQE254900500");
			responseBean.addAlarm(appAlarm);
			responseBean.add("message", String.format(appAlarm.getMessage(), "", e.getMessage()));
			return new ResponseEntity<ResponseBean>(responseBean,
					HttpStatus.valueOf(appAlarm.getAlarmStatus()));
		}
	}
	
	/**
	 * Method to convert array to JSONArray to ObjectArray
	 * 
	 * @param jsonObject
	 * @return ObjectArray
	 */
	private List convertJSONArrayToObjectArray(JSONArray jsonArray) throws Exception {
		// Serializes the array to JSON text and reads it back with Jackson, which yields a List of
		// ordinary Maps, Lists and scalars instead of JSON library types.
		return new ObjectMapper().readValue(jsonArray.toString(), List.class);
	}

	/**
	 * Method to convert JSONObject to Map.
	 * 
	 * @param jsonObject
	 *            .
	 * @return Map of all the key value pairs present in JSONObject.
	 */
	private Map convertJSONObjectToHashMap(JSONObject jsonObject) throws Exception {
		// Uses the same text round trip as the array conversion, producing a Map whose nested
		// values are ordinary Java collections.
		return new ObjectMapper().readValue(jsonObject.toString(), Map.class);
	}

	/**
	 * Rest method for fetching data in RAD Model.
	 * 
	 * @param request
	 * @param response
	 * @param params
	 *            Params with artModel and where Clause in JSON Format
	 * @return json array JSONArray of records [{"id":1,"code":"abc",
	 *         "description":"xyz"},.....]
	 */
	@RequestMapping(value = "getDataInRad", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getDataInRad(HttpServletRequest request, HttpServletResponse response,
			@RequestBody String params) {

		ResponseBean responseBean = new ResponseBean();

		try {
			JSONObject jsonParams = null;

			try {
				jsonParams = new JSONObject(params);
			} catch (Exception ex) {
				jsonParams = new JSONObject();
			}

			// Here the alarm and message are built before the rows are fetched, so getTotalRecords
			// runs before getQueryData. A failure in the count therefore stops the request before
			// any data is read.
			AppAlarm appAlarm = Log.getAlarm("DVIQE234900200");
			responseBean.addAlarm(appAlarm);
			responseBean.add("message", String.format(appAlarm.getMessage(),
					jsonParams.getString("sqlId"), queryExecutor.getTotalRecords(jsonParams)));
			// getQueryData is the RAD-model fetch; its rows have the id, code and description
			// shape described in the method comment.
			JSONArray jsonArray = queryExecutor.getQueryData(jsonParams);

			responseBean.add("data", convertJSONArrayToObjectArray(jsonArray));
			responseBean.add("total", queryExecutor.getTotalRecords(jsonParams));
			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(),
					"QueryExecutorService", "getDataInRad",
					new Object[] { jsonParams.getString("sqlId"), queryExecutor.getTotalRecords(jsonParams) });
			return new ResponseEntity<ResponseBean>(responseBean,
					HttpStatus.valueOf(appAlarm.getAlarmStatus()));
		} catch (Exception e) {
			AppAlarm appAlarm = Log.getAlarm("DVIQE254900500");
			responseBean.addAlarm(appAlarm);
			responseBean.add("message", String.format(appAlarm.getMessage(), "", e.getMessage()));
			return new ResponseEntity<ResponseBean>(responseBean,
					HttpStatus.valueOf(appAlarm.getAlarmStatus()));
		}
	}

	/**
	 * Rest method for fetching metadata about data in RAD Model.
	 * 
	 * @param request
	 * @param response
	 * @param params
	 *            Params with artModel and where Clause in JSON Format
	 * @return json object JSONObject as given below: {"success":true, "data": [
	 *         {"metaDataType":"P", "dataType":1, "attributePath":"occ",
	 *         "attributeLabel":"Occupation", "attributeName":"occupation"}.....]}
	 */
	@RequestMapping(value = "getMetadataInRad", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getMetadataInRad(HttpServletRequest request, HttpServletResponse response,
			@RequestBody String params) {
		ResponseBean responseBean = new ResponseBean();

		// The status stays OK on failure as well; the caller must check the success flag to detect
		// an error.
		HttpStatus httpStatus = HttpStatus.OK;
		try {
			JSONObject jsonParams = null;

			try {
				jsonParams = new JSONObject(params);
			} catch (Exception ex) {
				jsonParams = new JSONObject();
			}

			// success is added before the metadata is fetched; if the fetch throws, the catch
			// block replaces it with false.
			responseBean.add("success", true);
			JSONArray jsonArray = queryExecutor.getQueryMetadata(jsonParams);
			responseBean.add("data", convertJSONArrayToObjectArray(jsonArray));
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		} catch (Exception e) {
			// Any exception raised while writing the failure fields is swallowed, so a response is
			// still returned.
			try {
				responseBean.add("success", false);
				responseBean.add("message", e.getMessage());
			} catch (Exception ex) {
			}
			return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
		}
	}

	/**
	 * Rest method for executing queries.
	 * 
	 * @param request.
	 * @param response.
	 * @param params.
	 *            Params.
	 * @return : object to be displayed in front end component.
	 */
	@RequestMapping(value = "executeSqlQuery", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> executeSqlQuery(HttpServletRequest request, HttpServletResponse response,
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

			// The result is a JSONObject and goes into the bean as is, without the Jackson
			// conversion used for arrays.
			JSONObject data = queryExecutor.executeSqlQuery(jsonParams);
			responseBean.add("success", true);
			responseBean.add("data", data);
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
	
	/**
	 * Rest method for executing queries.
	 * 
	 * @param request.
	 * @param response.
	 * @param params.
	 *            Params.
	 * @return : object to be displayed in front end component.
	 */
	@RequestMapping(value = "executeObjectQuery", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> executeObjectQuery(HttpServletRequest request, HttpServletResponse response,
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

			// Follows the same flow as executeSqlQuery but calls executeObjectQuery; the returned
			// JSONObject is also added unconverted.
			JSONObject data = queryExecutor.executeObjectQuery(jsonParams);
			responseBean.add("success", true);
			responseBean.add("data", data);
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
	
	/**
	 * Rest method for fetching data.
	 * 
	 * @param request.
	 * @param response.
	 * @param params.
	 *            Params.
	 * @return : object to be displayed in front end component.
	 */
	@RequestMapping(value = "getDataForMobile", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getDataForMobile(HttpServletRequest request, HttpServletResponse response,
			@RequestBody String params) {

		// The body is parsed outside the main try. If it is not valid JSON, the stack trace is
		// printed, paramObj stays null and reportId stays null, and the session lookup then runs
		// with a null id.
		JSONObject paramObj = null;
		String reportId = null;
		try {
		paramObj = new JSONObject(params);
		reportId = paramObj.getString("id");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;
		
		try {
			
			// The session lookup is repeated on the next line; a null result ends the request here
			// with success false and the message "Data not present in session".
			if(sessionDataMgtService.getSessionData(reportId) == null)
				throw new Exception("Data not present in session");
			
			// Builds a new JSONObject from the stored value's string form, so the start and page
			// values added next change this copy and not the stored session data.
			JSONObject jsonParams = new JSONObject(sessionDataMgtService.getSessionData(reportId).toString());
			// getInt requires start and page in the request body. If either is missing, or
			// paramObj is null, the error is caught and returned as success false.
			jsonParams.put("start", paramObj.getInt("start"));
			jsonParams.put("page", paramObj.getInt("page"));
			responseBean.add("success", true);
			JSONArray data = queryExecutor.getData(jsonParams);
			responseBean.add("data", convertJSONArrayToObjectArray(data));
			// The total is counted with the same merged parameters as the page of data, so the
			// paging fields are present for both calls.
			responseBean.add("total", queryExecutor.getTotalRecords(jsonParams));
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
