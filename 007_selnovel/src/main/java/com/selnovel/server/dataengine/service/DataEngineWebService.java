/*
 * Spring REST controller whose endpoints parse a JSON parameter string, pass it to the query
 * executor or report view service, and wrap the result in a ResponseBean returned as an HTTP
 * entity. JSON library results are turned into plain Java lists and maps through a Jackson
 * round-trip before they are added, so the response holds ordinary collections. Many handlers look
 * up an alarm from the logger: its status becomes the HTTP status, and its message is used as a
 * two-slot format filled with the sqlId and the total record count. The two Excel endpoints stream
 * a file built by the report service straight into the servlet response. The class keeps no
 * per-request state; each call builds its own ResponseBean, and the injected services and logger
 * are the only shared members.
 */
package com.selnovel.server.dataengine.service;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import com.selnovel.server.dataengine.bizService.QueryExecuterService;
import com.selnovel.server.dataengine.bizService.ReportViewService;
import com.selnovel.server.dataengine.utils.ExcelDownloadUtil;
import com.selnovel.server.pluggable.utils.AppLoggerConstant;
import com.selnovel.server.pluggable.utils.bean.ResponseBean;
import com.selnovel.server.pluggable.utils.helper.RuntimeLogInfoHelper;
import com.selnovel.server.report.utils.DataEndPointsConverter;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.spartan.pluggable.logger.alarms.AppAlarm;
import com.spartan.pluggable.logger.api.LogManager;
import com.spartan.pluggable.logger.api.LogManagerFactory;
import com.spartan.server.session.bizService.SessionDataMgtService;

import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The class-level mapping prefixes every handler path, so grid data is served at
 * "dataEngineWebService/getGridData". Spring combines class-level and method-level conditions, so
 * a handler that names no method, such as getReportDetailsById, still accepts only POST.
 */
@RestController
@RequestMapping(value = "dataEngineWebService", method = RequestMethod.POST)
public class DataEngineWebService {

	/**
	 * Serves grid rows, total counts, SQL and object queries, and query metadata.
	 */
	@Autowired
	private QueryExecuterService queryExecutorService;
	
	/**
	 * Supplies report details, chart, calendar and map data, and the path of each generated Excel
	 * file.
	 */
	@Autowired
	private ReportViewService reportViewService;
	
	@Autowired
	private SessionDataMgtService sessionDataMgtService;
	
	@Autowired
	private RuntimeLogInfoHelper runtimeLogInfoHelper;
	
	@Autowired
	private ExcelDownloadUtil downloadUtil;
	
	
	/**
	 * Used both to fetch alarms by id and to write one log line per successful call, made of the
	 * alarm id, the request header bean, a service and method label, and an argument array.
	 */
	private LogManager Log = LogManagerFactory.getInstance(AppLoggerConstant.LOGGER_ID);
	
	/**
	 * Returns one grid page for the body's JSON parameters, which must contain "sqlId". The total
	 * is fetched from the service apart from the rows, once each for the message, the "total" key
	 * and the log line.
	 */
	@RequestMapping(value = "getGridData", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getGridData(HttpServletRequest request,
			HttpServletResponse response, @RequestBody String params) {

		ResponseBean responseBean = new ResponseBean();
		
		try {
			// A malformed body makes this constructor throw, and control goes to the catch, which
			// answers with the failure alarm.
			JSONObject jsonParams = new JSONObject(params);
			JSONArray data = queryExecutorService.getData(jsonParams);
			
			// The alarm message is a format with two slots. With sqlId "orders" and a total of 42,
			// the two arguments passed below are "orders" and 42.
			AppAlarm appAlarm = Log.getAlarm("DVIQE234900200");
			 
			 responseBean.addAlarm(appAlarm);
			 responseBean.add("message", String.format(appAlarm.getMessage(), jsonParams.getString("sqlId"), queryExecutorService.getTotalRecords(jsonParams)));
			
			responseBean.add("data", convertJSONArrayToObjectArray(data));
			responseBean.add("total", queryExecutorService.getTotalRecords(jsonParams));
			responseBean.add("success", true);
			
			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(), "QueryExecutorService", "getData", 
							new Object[] {jsonParams.getString("sqlId"), queryExecutorService.getTotalRecords(jsonParams)});
			
			// The response status comes from the alarm rather than a fixed OK. HttpStatus.valueOf
			// throws for a code with no matching constant, and here that throw is caught below.
			return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus())); 
		}
		catch (Exception e) {
			AppAlarm appAlarm = Log.getAlarm("DVIQE254900500");
			 
			 responseBean.addAlarm(appAlarm);
			 // The failure message reuses the two-slot format, with an empty first argument and
			 // the exception message as the second.
			 responseBean.add("message", String.format(appAlarm.getMessage(), "", e.getMessage()));
			 responseBean.add("success", false);
			 
			 return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
			
		}//end catch
		
	}//end method
	
	
	
	
	
	/**
	 * Works like getGridData but asks the service for every row through getAllData. The message
	 * and its total are built before the rows are fetched.
	 */
	@RequestMapping(value = "getAllData", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getAllData(HttpServletRequest request,
			HttpServletResponse response, @RequestBody String params) {

		ResponseBean responseBean = new ResponseBean();
		
		try {
			JSONObject jsonParams = new JSONObject(params);
			
			 AppAlarm appAlarm = Log.getAlarm("DVIQE234900200");
			 
			 responseBean.addAlarm(appAlarm);
			 responseBean.add("message", String.format(appAlarm.getMessage(), jsonParams.getString("sqlId"), queryExecutorService.getTotalRecords(jsonParams)));
			
			JSONArray data = queryExecutorService.getAllData(jsonParams);
			
			responseBean.add("data", convertJSONArrayToObjectArray(data));
			responseBean.add("total", queryExecutorService.getTotalRecords(jsonParams));
			
			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(), "QueryExecutorService", "getAllData", 
					new Object[] {jsonParams.getString("sqlId"), queryExecutorService.getTotalRecords(jsonParams)});
			
			return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus())); 
		}
		catch (Exception e) {
			AppAlarm appAlarm = Log.getAlarm("DVIQE254900500");
			 
			 responseBean.addAlarm(appAlarm);
			 responseBean.add("message", String.format(appAlarm.getMessage(), "", e.getMessage()));
			 return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
			
		}//end catch
		
	}//end method
	
	
	
	
	/**
	 * Fetch the metadata of a single report
	 * @param reportId id of the report
	 */
	@RequestMapping("getReportDetailsById")
	public HttpEntity<ResponseBean> getReportDetailsById(@RequestParam String reportId, HttpServletRequest request, HttpServletResponse response) {

		// In this handler the status stays OK on both paths. Failure shows only in the success
		// flag and the message.
		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;
		
		try {
			 responseBean.add("success", true);
			 responseBean.add("data", reportViewService.getReportDetailsById(reportId));
		} catch (Exception e) {
			
			 responseBean.add("success", false);
			 responseBean.add("message", e.getMessage());
		}//end catch

		return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
	}//end method
	
	
	
	/**
	 * Fetches chart JSON and, when it has a "datapoints" array, adds two values the UI reads:
	 * whether the points are grouped, and how many there are. A chart without "datapoints" gets
	 * neither key.
	 */
	@RequestMapping(value = "getChartData", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getChartData(HttpServletRequest request,
			HttpServletResponse response, @RequestBody String rptparam) {
		
		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;
		
		try{
			
			JSONObject jsonParams = new JSONObject(rptparam);
			
			JSONObject data = reportViewService.getChartData(jsonParams);
			
			if(data.has("datapoints")){
				
				// DataEndPointsConverter inspects the raw datapoints array. The flag is stored on
				// the same object that is converted and returned.
				boolean grouped = DataEndPointsConverter.isDataPointGrouped(data.getJSONArray("datapoints"));
						
				data.put("isDataPointGrouped", grouped); // as we need to pass this inforamation to UI
			}
			
	
			if(data.has("datapoints")){
				// Both checks test the same key, so the two added values are always present
				// together or absent together.
				int totalNumDp  = DataEndPointsConverter.noOfDataPoint(data.getJSONArray("datapoints"));
				
				data.put("totalDataPoints", totalNumDp); // as we need to pass this inforamation to UI
			}
			
			responseBean.add("data", convertJSONObjectToHashMap(data));
			// The total is counted from the same chart parameters passed to getChartData.
			responseBean.add("total", queryExecutorService.getTotalRecords(jsonParams));
			responseBean.add("success", true);
			
		}catch(Exception ex)
		{
			 AppAlarm appAlarm = Log.getAlarm("DVIQE254900500");
			 
			 responseBean.addAlarm(appAlarm);
			 responseBean.add("message", String.format(appAlarm.getMessage(), "", ex.getMessage()));
			 
			 // Only failures take the alarm's status. Success returns OK.
			 return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
		}//end catch
		

		return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
	}//end method

	
	
	/**
	 * Reads params from a request parameter rather than the body. It writes the Excel bytes
	 * directly to the servlet response instead of returning them in the bean.
	 */
	@RequestMapping(value = "excelSinglePage", method = RequestMethod.POST, produces={ MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.ms-excel" })
	public HttpEntity<ResponseBean> excelSinglePage(HttpServletRequest request,
			HttpServletResponse response, @RequestParam String params) {
		
		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;
		
		try {
			
			JSONObject jsonParams = new JSONObject(params);
			
			// The service returns a file path, which is opened below.
			String file = reportViewService.excelSinglePage(jsonParams);
			
			int i;
			
			// The download is named from the "title" key, so a title of "Sales" gives
			// "Sales.xlsx". A missing title makes getString throw before any bytes are written.
			response.setHeader("Content-Disposition", "attachment; filename=\""+ jsonParams.getString("title") +".xlsx\"");
			response.setHeader("Accept", MediaType.APPLICATION_XML_VALUE);
			
			// try-with-resources closes the file input on every path. The bytes are copied one at
			// a time until read returns -1 at end of file.
			try (FileInputStream fileInputStream = new FileInputStream(file)) {
				ServletOutputStream outputStream = response.getOutputStream();
				
				//Write the binary data ....
				while((i = fileInputStream.read()) != -1){
					outputStream.write(i);
				}
				// Closing the servlet output stream commits the response with the copied file
				// bytes.
				outputStream.close();
			}
			
			responseBean.add("success", true);
		}catch (Exception e) {
			
			// A failure in the service, the header step or the copy is reported here with status
			// OK.
			responseBean.add("success", false);
			responseBean.add("message", e.getMessage());
		}//end catch


		return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
	}//end method
	
	
	
	/**
	 * Same streaming flow as excelSinglePage, but the file comes from excelAllPage, and only the
	 * Excel media type is declared as producible.
	 */
	@RequestMapping(value = "excelAllPage", method = RequestMethod.POST, produces={ "application/vnd.ms-excel" })
	public HttpEntity<ResponseBean> excelAllPage(HttpServletRequest request,
			HttpServletResponse response, @RequestParam String params) {
		
		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;
		
		try {
			
			JSONObject jsonParams = new JSONObject(params);
			
			String file = reportViewService.excelAllPage(jsonParams);
			
			int i;
			
			response.setHeader("Content-Disposition", "attachment; filename=\""+ jsonParams.getString("title") +".xlsx\"");
			
			
			try (FileInputStream fileInputStream = new FileInputStream(file)) {
				ServletOutputStream outputStream = response.getOutputStream();
				
				//Write the binary data ....
				while((i = fileInputStream.read()) != -1){
					outputStream.write(i);
				}
				outputStream.close();
			}
			
			responseBean.add("success", true);
		}catch (Exception e) {
			
			responseBean.add("success", false);
			responseBean.add("message", e.getMessage());
		}//end catch


		return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
	}//end method
	
	
	
	
	
	
	/**
	 * Converts the calendar JSON from the report service into a map. The status is OK whether or
	 * not the call succeeds.
	 */
	@RequestMapping(value = "getCalendarData", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getCalendarData(HttpServletRequest request,
			HttpServletResponse response, @RequestBody String params) {
		
		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;
		
		try{
			
			JSONObject jsonParams = new JSONObject(params);
			
			responseBean.add("data", convertJSONObjectToHashMap(reportViewService.getCalendarData(jsonParams)));
			responseBean.add("success", true);
			
		}catch(Exception e)
		{
			
			responseBean.add("success", false);
			responseBean.add("message", e.getMessage());
		}//end catch
		

		return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
	}//end method

	
	
	
	/**
	 * Returns map data converted to a Java map. Failures set the success flag and message but keep
	 * status OK.
	 */
	@RequestMapping(value = "getMapData", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getMapData(HttpServletRequest request,
			HttpServletResponse response, @RequestBody String rptparam) {
		
		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;
		
		try{
			
			JSONObject jsonParams = new JSONObject(rptparam);			
			JSONObject data = reportViewService.getMapData(jsonParams);			
			responseBean.add("data", convertJSONObjectToHashMap(data));
			responseBean.add("success", true);
			
		}catch(Exception e)
		{
			
			responseBean.add("success", false);
			responseBean.add("message", e.getMessage());
		}//end catch
		

		return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
	}//end method
	
	
	/**
	 * The alarm is fetched before the try, so its status is used on both the success and the
	 * failure path.
	 */
	@RequestMapping(value = "executeSqlQuery", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> executeSqlQuery(HttpServletRequest request, HttpServletResponse response, @RequestBody String params) {

		ResponseBean responseBean = new ResponseBean();
		AppAlarm appAlarm = Log.getAlarm("DVIQE224900200");
 
		responseBean.addAlarm(appAlarm);
		 
		try {
			JSONObject jsonParams = new JSONObject(params);
			JSONObject queryResult = queryExecutorService.executeSqlQuery(jsonParams);
			
			responseBean.add("success", true);
			// The result is added as a JSON string, not converted to a map, so the client must
			// parse "data" itself. On failure "data" is an empty string.
			responseBean.add("data", queryResult.toString());
			
			// Logs the "queryId" and the row count of the result's "data" array. getJSONArray
			// throws if that array is absent, which sends control to the catch.
			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(), "QueryExecutorService", "executeSqlQuery", 
					new Object[] {jsonParams.getString("queryId"), queryResult.getJSONArray("data").length()});
			
		}catch(Exception e)
		{
			responseBean.add("success", false);
			responseBean.add("data", "");
			responseBean.add("message", e.getMessage());
		}//end catch
		
		return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
	}//end method
	
	
	/**
	 * Same shape as executeSqlQuery, but the parameters go to executeObjectQuery. The result is
	 * also returned as a JSON string.
	 */
	@RequestMapping(value = "executeObjectQuery", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> executeObjectQuery(HttpServletRequest request, HttpServletResponse response, @RequestBody String params) {

		ResponseBean responseBean = new ResponseBean();
		AppAlarm appAlarm = Log.getAlarm("DVIQE224900200");
 
		responseBean.addAlarm(appAlarm);
		 
		try {
			JSONObject jsonParams = new JSONObject(params);
			JSONObject queryResult = queryExecutorService.executeObjectQuery(jsonParams);
			
			responseBean.add("success", true);
			responseBean.add("data", queryResult.toString());
			
			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(), "QueryExecutorService", "executeObjectQuery", 
					new Object[] {jsonParams.getString("queryId"), queryResult.getJSONArray("data").length()});
			
		}catch(Exception e)
		{
			responseBean.add("success", false);
			responseBean.add("data", "");
			responseBean.add("message", e.getMessage());
		}//end catch
		
		return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
	}//end method
	
	
	
	/**
	 * Returns query metadata as a plain list. The log line records the "queryId" with a fixed
	 * count of 0.
	 */
	@RequestMapping(value = "getMetadataInRad", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getMetadataInRad(HttpServletRequest request,
			HttpServletResponse response, @RequestBody String params) {

		ResponseBean responseBean = new ResponseBean();	
		AppAlarm appAlarm = Log.getAlarm("DVIQE224900200");
			
		responseBean.addAlarm(appAlarm);
		 
		try {
			
			JSONObject jsonParams = new JSONObject(params);
			
			JSONArray queryResult = queryExecutorService.getQueryMetadata(jsonParams);
			
			responseBean.add("data", convertJSONArrayToObjectArray(queryResult));
			responseBean.add("success", true);
			
			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(), "QueryExecutorService", "getMetadataInRad", 
					new Object[] {jsonParams.getString("queryId"), 0});
			
		} catch(Exception e)
		{
			responseBean.add("success", false);
			responseBean.add("message", e.getMessage());
		}//end catch

		return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
	}//end method
	
	
	

	/**
	 * Chart variant whose status always comes from the alarm. Its log line is labelled
	 * "getDataInRad" and carries the sqlId and the total.
	 */
	@RequestMapping(value = "getChartDataInRad", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getChartDataInRad(HttpServletRequest request,
			HttpServletResponse response, @RequestBody String rptparam) {
		
		ResponseBean responseBean = new ResponseBean();
		AppAlarm appAlarm = Log.getAlarm("DVIQE234900200");
		 
		responseBean.addAlarm(appAlarm);
		
		try{
			
			JSONObject jsonParams = new JSONObject(rptparam);
			JSONObject data = reportViewService.getChartDataInRad(jsonParams);
					
			responseBean.add("data", convertJSONObjectToHashMap(data));
			responseBean.add("success", true);
			
			// Requires "sqlId" in the parameters, and it is read only after the data has been
			// added.
			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(), "QueryExecutorService", "getDataInRad", 
					new Object[] {jsonParams.getString("sqlId"), queryExecutorService.getTotalRecords(jsonParams)});
			
		}catch(Exception e)
		{
			responseBean.add("success", false);
			responseBean.add("message", e.getMessage());
		}//end catch
		

		return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
	}//end method
	
	
	
	
	/**
	 * Grid variant that fetches rows through getQueryData. The status comes from the alarm on both
	 * paths.
	 */
	@RequestMapping(value = "getGridDataInRad", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getGridDataInRad(HttpServletRequest request,
			HttpServletResponse response, @RequestBody String params) {

		ResponseBean responseBean = new ResponseBean();
		AppAlarm appAlarm = Log.getAlarm("DVIQE234900200");
		 
		responseBean.addAlarm(appAlarm);
		 
		try {
			JSONObject jsonParams = new JSONObject(params);
			 // The message is built, and the total requested, before the rows are fetched.
			 responseBean.add("message", String.format(appAlarm.getMessage(), jsonParams.getString("sqlId"), queryExecutorService.getTotalRecords(jsonParams)));
			JSONArray data = queryExecutorService.getQueryData(jsonParams);
						
			responseBean.add("data", convertJSONArrayToObjectArray(data));
			responseBean.add("total", queryExecutorService.getTotalRecords(jsonParams));
			
			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(), "QueryExecutorService", "getGridDataInRad", 
					new Object[] {jsonParams.getString("sqlId"), queryExecutorService.getTotalRecords(jsonParams)});
			
		}catch (Exception e) {
			 responseBean.add("success", false);
			 responseBean.add("message", e.getMessage());
			
		}//end catch

		return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
		
	}//end method
	
	
	
	/**
	 * Calls the same getMapData service as getMapData. It differs only in adding the alarm, taking
	 * its status, and logging the sqlId with a count of 0L.
	 */
	@RequestMapping(value = "getMapDataInRad", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getMapDataInRad(HttpServletRequest request,
			HttpServletResponse response, @RequestBody String rptparam) {
		
		ResponseBean responseBean = new ResponseBean();
		AppAlarm appAlarm = Log.getAlarm("DVIQE234900200");
		 
		responseBean.addAlarm(appAlarm);
		
		try{
			
			JSONObject jsonParams = new JSONObject(rptparam);			
			JSONObject data = reportViewService.getMapData(jsonParams);
			
			responseBean.add("data", convertJSONObjectToHashMap(data));
			responseBean.add("success", true);
			
			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(), "QueryExecutorService", "getMapDataInRad", 
					new Object[] {jsonParams.getString("sqlId"), 0L});
			
		}catch(Exception e)
		{
			 responseBean.add("success", false);
			 responseBean.add("message", e.getMessage());
		}//end catch
		

		return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
	}//end method
	
	
	
	/**
	 * Serializes the array to text and parses it back with a fresh ObjectMapper into a raw List,
	 * so the bean holds plain Java values. For example, [{"a":1}] becomes a list holding one
	 * LinkedHashMap with a=1. Any parse failure propagates to the caller's catch.
	 */
	private List convertJSONArrayToObjectArray(JSONArray jsonArray) throws Exception{
		return new ObjectMapper().readValue(jsonArray.toString(), List.class);
	}//end method
	
	
	/**
	 * Same text round-trip for objects. Jackson's default for Map.class is LinkedHashMap, so the
	 * keys keep the order in which they appear in the JSON text.
	 */
	private Map convertJSONObjectToHashMap(JSONObject jsonObject) throws Exception{
		return new ObjectMapper().readValue(jsonObject.toString(), Map.class);
	}
	
}//end class
