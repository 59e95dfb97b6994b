/*
 * Builds the JSON a report view needs: configuration flags and widgets, chart and data-point
 * payloads, calendar and map data, and Excel export files. Most data paths first call
 * setQueryParams, which looks up the stored query for "sqlId" and nests it in the caller's params
 * as "queryInfo". They then pass those params to the query executor and shape the rows it returns.
 * Each chart is rendered by a converter class named in its "javaClass" field, which is loaded and
 * called by reflection. initializeReport stores per-report criteria state in the session under the
 * report id, and updateSearchCriteriaInSession throws unless that state already exists, so
 * initializeReport must run first.
 */
package com.selnovel.server.report.bizService;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import com.selnovel.config.appsetUp.model.AppConfiguration;
import com.selnovel.report.utils.ChartJsonConverter;
import com.selnovel.server.dataengine.bizService.QueryExecuterService;
import com.selnovel.server.dataengine.repository.ArtQueryRepository;
import com.selnovel.server.dataengine.utils.ExcelDownloadUtil;
import com.selnovel.server.pluggable.utils.helper.RuntimeLogInfoHelper;
import com.selnovel.server.report.bean.QueryCriteria;
import com.selnovel.server.report.bean.ReportSessionAttributeBean;
import com.selnovel.server.report.repository.ArtReportUIRepository;
import com.selnovel.server.report.utils.DataEndPointsConverter;
import com.selnovel.shared.dataengine.entity.ArtQuery;
import com.selnovel.shared.report.entity.ArtReportUI;
import com.spartan.server.session.bizService.SessionDataMgtService;

import java.lang.reflect.Method;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ReportViewServiceImpl implements ReportViewService{
	@Autowired
	ArtQueryRepository queryRepository;
	@Autowired
	ArtReportUIRepository artReportUIRepository;
	@Autowired
	QueryExecuterService queryExecutorService;
	@Autowired
	AppConfiguration appConfiguration;
	@Autowired
	RuntimeLogInfoHelper runtimeLogInfoHelper;
	@Autowired
	SessionDataMgtService sessionDataMgtservice;
	@Autowired
	ExcelDownloadUtil excelDownloadUtil;
	
	@Override
	public String getReportDetailsById(String report_id) throws Exception{
		// Any failure in the lookup or in toJson is printed and swallowed, so callers get an empty
		// string instead of an exception.
		StringBuilder sb = new StringBuilder();
		try{
			ArtReportUI reportUI = artReportUIRepository.getReportDetailsById(report_id);
			sb.append(reportUI.toJson());
		}catch(Exception e){
			e.printStackTrace();
		}	
		return sb.toString();
	}
	/**
	 * name	:- setQueryParams
	 * @param :- JSONObject containing SQL Id
	 * details :- will get the query Details from repository and set into the main Json Object
	 * @throws :- Throw the General Exception
	 */
	private void setQueryParams(JSONObject params) throws Exception{
		try{
			// This mutates the caller's params in place: a missing "sqlId" throws, otherwise the
			// query text, JSON and type are added under "queryInfo" before the same object goes on
			// to the executor.
			ArtQuery querydetails = queryRepository.findById(params.getString("sqlId"));
			JSONObject queryInfo = new JSONObject();
			queryInfo.put("jpqlQuery", querydetails.getJpqlQuery());
			queryInfo.put("queryJSON",querydetails.getQueryJSON());
			queryInfo.put("queryType",querydetails.getQueryType());
			params.put("queryInfo", queryInfo);
		}catch(Exception ex){
			throw ex;
		}
	}
	/**
	* @name     	::     getChartData  
	* @param    	:-     JSOn Object contain parameter require to get chart Json and its data
	* @return       :-	  JSOnObject contain all charts and data points Json
	* @throws       :-     General Exception
	* 
	*/
	@Override
	public JSONObject getChartData(JSONObject params) throws Exception{
		JSONObject result = new JSONObject();
		try{
			String reportId = params.getString("report_id");
			JSONArray chart = new JSONArray();JSONArray dataPoints = new JSONArray();JSONArray data = new JSONArray();
			ArtReportUI reportUI = artReportUIRepository.getReportDetailsById(reportId); 
			// Must run before getAllQueryData so that the params passed to the executor already
			// carry "queryInfo".
			setQueryParams(params);
			data = queryExecutorService.getAllQueryData(params);		
			// An empty stored chart string skips chart building, and the result then holds an
			// empty "charts" array.
			if(reportUI.getChart_json().length()>0){
				chart = new JSONArray(reportUI.getChart_json());
				chart = prepareChartData(chart,data);
			}
			// data_json must parse and contain "dataEndPoint"; otherwise the whole call fails with
			// the generic "Data not found".
			dataPoints = new JSONObject(reportUI.getData_json()).getJSONArray("dataEndPoint");
			if(dataPoints.length()>0)
				prepareDataPoints(dataPoints,data);
			result.put("charts", chart);
			result.put("datapoints", dataPoints);
			return result;
		}catch(Exception ex){
			ex.printStackTrace();
			// The original exception is only printed; callers see just this message.
			throw new Exception("Data not found");
		}		
	}	
	/**
	 * Each non-null chart entry goes to its converter, which appends to chartList; a failing chart
	 * is logged and skipped so the others still render. For example, charts [A, null, B] with B
	 * failing gives whatever A's converter appended.
	 */
	private JSONArray prepareChartData(JSONArray charts,JSONArray data){
		JSONArray chartList = new JSONArray();
		for(int x=0;x<charts.size();x++){
			try{
				// A JSON null slot reads back as the string "null" and is skipped here.
				if(!charts.getString(x).equalsIgnoreCase("null"))
					loadChartJSON(charts.getJSONObject(x),data,chartList);
			}catch(Exception e){
				System.out.println("Exception occure in prepare ChartData"+e.getMessage());
			}			
		}	
		try{
			charts = new JSONArray(chartList.toString());
		}catch(Exception ex){
			System.out.println("Exception in converting ");
		}
		
		return chartList;
	}
	/**
	 * Rewrites each entry in place: chart entries get "chartJson" replaced by the array their
	 * converter fills, and the rest go to DataEndPointsConverter.convertData with the same rows.
	 * An exception ends the loop, so earlier entries stay converted and later ones keep their raw
	 * form.
	 */
	private void prepareDataPoints(JSONArray datapoints, JSONArray data){
		try{
			for(int x=0;x<datapoints.length();x++){
				if(datapoints.getJSONObject(x).has("type") && datapoints.getJSONObject(x).getString("type").equalsIgnoreCase("chart")){
					JSONArray chartList = new JSONArray();
					loadChartJSON(datapoints.getJSONObject(x).getJSONObject("chartJson"),data,chartList);
					datapoints.getJSONObject(x).put("chartJson", chartList);
				}else{
					DataEndPointsConverter.convertData(data,datapoints.getJSONObject(x));
				}
			}
		}catch(Exception ex){
			System.out.println(ex.getMessage());
		}
	}
	private void loadChartJSON(JSONObject chart,JSONArray data,JSONArray chartList){
		try{
			@SuppressWarnings("rawtypes")
			Class jsonclass = Class.forName(chart.getString("javaClass"), false, getClass().getClassLoader()).asSubclass(ChartJsonConverter.class);
			@SuppressWarnings("rawtypes")
			Class[] methodParams = new Class[3];
			methodParams[0] = JSONArray.class; methodParams[1]= JSONObject.class; methodParams[2]= JSONArray.class;
			// The converter needs a public prepareData(JSONArray, JSONObject, JSONArray) and a
			// public no-argument constructor. Any reflection or converter failure is only logged,
			// and chartList is left with whatever was appended before it.
			Method method = jsonclass.getMethod("prepareData", methodParams);
			// Argument order data, chart, chartList must match the parameter types declared just
			// above.
			method.invoke(jsonclass.newInstance(),data,chart,chartList);
		}catch(Exception ex){
			System.out.println("Exception occure in loadChartJSON:"+ex.getMessage());
		}	
	}
	/**
	* @Name    ::	getChartDataInRad
	* @param   :- JSONObject containing all required detail for server
	* @return  :- JSONObject containing all charts and corresponding data
	* @throws  :-	Genral Exception
	* Detail  :- Data is fetched with the given parameters, then the charts and data points
	* 			 passed in the parameters are prepared with that data
	*/
	@Override
	public JSONObject getChartDataInRad(JSONObject params) throws Exception{
		JSONObject result = new JSONObject();
		try{
			JSONArray chart = new JSONArray();JSONArray dataPoints = new JSONArray();JSONArray data = new JSONArray();
			// Unlike getChartData, nothing loads a stored report or query here; the charts and
			// data end points come straight from params, and no "queryInfo" is added.
			data = queryExecutorService.getAllQueryData(params);		
			// "charts" and "dataEndPoint" are both required keys; a missing one throws and
			// surfaces as "Data not found for chart".
			if(params.getJSONArray("charts").length()>0){
				chart = new JSONArray(params.getJSONArray("charts"));
				chart = prepareChartData(chart,data);
			}
			// This is the array held inside params, so prepareDataPoints also rewrites the
			// caller's params.
			dataPoints = params.getJSONArray("dataEndPoint");
			if(dataPoints.length()>0)
				prepareDataPoints(dataPoints,data);
			result.put("charts", chart);
			result.put("datapoints", dataPoints);
			return result;
		}catch(Exception ex){
			ex.printStackTrace();
			throw new Exception("Data not found for chart");
		}
		
		
	}	
	/**
	* @Name    :	excelSinglePage
	* @Param   :- JSONObject contain the Grid Parameter,column Headers, Data
	* 			 to create the Single Pagesheet
	* @return  :- path of the created Excel file
	* @throws  :-	Exception
	*/
	@Override
	public String excelSinglePage(JSONObject gridParams) throws Exception{
		String file = "";
		try {
			// Uses getData rather than getAllQueryData and never calls setQueryParams, unlike
			// excelAllPage.
			JSONArray data = queryExecutorService.getData(gridParams);
			// Requires "columnsHeader", "title" and "queryCriteria" in gridParams; the util
			// returns the file path that is handed back.
			file = excelDownloadUtil.createExcelFile(data,gridParams.getJSONArray("columnsHeader"),
					   gridParams.getString("title"),gridParams.getJSONArray("queryCriteria"),gridParams);			
		}catch(Exception ex) {
			// The cause is dropped; only this message reaches the caller.
			throw new Exception("Exception occure,while preparing Excel Download Data");
		}
		return file;				
	}	
	/**
	 * @name    :- excelAllPage
	 * @param   :- JSONObject contain the Grid Parameter,column Headers, Data
	 * 			   to create the sheet with all pages
	 * @return  :- path of the created Excel file
	 * @throws  :- Exception
	 * */
	@Override
	public String excelAllPage(JSONObject gridParams) throws Exception{
		String file = "";
		try {
			// Loads the stored query first so the executor call below gets the params with
			// "queryInfo" added.
			setQueryParams(gridParams);
			JSONArray data = queryExecutorService.getAllQueryData(gridParams);
			file = excelDownloadUtil.createExcelFile(data,gridParams.getJSONArray("columnsHeader"),
								   gridParams.getString("title"),gridParams.getJSONArray("queryCriteria"),gridParams);
		}catch(Exception ex) {
			throw new Exception("Exception occure,while preparing Excel Download Data");
		}
		return file;
	}	
	@Override
	public JSONObject getCalendarData(JSONObject jsonParams) throws Exception {
		JSONObject calendar = new JSONObject();
		try {
			JSONArray data = queryExecutorService.getAllData(jsonParams);
			// The returned object is the same "calendar" object inside jsonParams, so the caller's
			// params gain "data" and "aggdata".
			calendar = jsonParams.getJSONObject("calendar");
			JSONArray aggregate = calendar.getJSONArray("aggregate");
			if( aggregate.length()>0)
				DataEndPointsConverter.prepareCalendarAggregateData(data,aggregate,calendar.getString("calDateColumn"));
			calendar.put("data",data);
			calendar.put("aggdata",aggregate);
		}catch(Exception ex) {
			throw new Exception("Calendar Data not found");
		}		
		return calendar;
	}
	@Override
	public JSONObject prepareMapData(JSONArray data, JSONObject configJson) throws Exception {
		JSONObject mapJson = new JSONObject();
		try {
			JSONArray aggregate = configJson.getJSONArray("aggregate");
			String latColumn = configJson.getString("mapLatColumn");
			String longColumn =configJson.getString("mapLongColumn");
			// With aggregates, only the first aggregate's groups are given coordinates. For each
			// group, the first row whose display column equals its groupvalue supplies lat and
			// long, and the display column is overwritten with the group's value. Groups with no
			// matching row keep their fields unchanged.
			if( aggregate.length()>0) {
				DataEndPointsConverter.prepareMapAggregateData(data,aggregate);
				String dispColumn = ""; JSONObject curData,curDataAll; String groupValue = "";
				// only the first aggregate is prepared for the map
				int x=0;
				if(x<aggregate.length()) {
					// An empty "dfieldList" falls back to "displayName" as the column to match on.
					dispColumn = aggregate.getJSONObject(x).getString("dfieldList").isEmpty()?aggregate.getJSONObject(x).getString("displayName"):aggregate.getJSONObject(x).getString("dfieldList");
					JSONArray aggData = aggregate.getJSONObject(x).getJSONArray("data");
					for(int i = 0;i < aggData.length() ;i++) {
						curData = aggData.getJSONObject(i);
						groupValue = curData.getString("groupvalue");
						for(int j = 0;j<data.length();j++) {
							curDataAll = data.getJSONObject(j);
							// Worked case: group {groupvalue:"Pune", value:"12"} and row
							// {city:"Pune", lat:"18.5", lng:"73.8"} with dispColumn "city" give
							// the group lat "18.5", lng "73.8" and city "12". A row without
							// dispColumn throws and fails the whole call.
							if(curDataAll.getString(dispColumn).equals(groupValue)) {
								curData.put(latColumn, curDataAll.getString(latColumn));
								curData.put(longColumn, curDataAll.getString(longColumn));
								curData.put(dispColumn, curData.getString("value"));
								groupValue = curData.getString("groupvalue");
								break;
							}
						}
					}
				}
				// The map data is the first aggregate's enriched group list, not the raw rows.
				mapJson.put("mapdata",aggregate.getJSONObject(0).getJSONArray("data"));
			}else
				mapJson.put("mapdata",data);
		}catch(Exception ex) {
			ex.printStackTrace();
			throw new Exception("Map Data not found");
		}
		return mapJson;
	}
	@Override
	public JSONObject getMapData(JSONObject params) throws Exception {
		JSONObject mapConfig = new JSONObject();JSONObject mapJson = new JSONObject();
		try{
			setQueryParams(params);
			JSONArray data = queryExecutorService.getAllQueryData(params);
			// The "map" key must be present in params; it supplies the aggregate list and the
			// latitude and longitude column names.
			mapConfig = params.getJSONObject("map");
			mapJson= prepareMapData(data,mapConfig);
		}catch(Exception ex){
			ex.printStackTrace();
			throw new Exception("Map Data not found");
		}				
		return mapJson;
	}
	@Override
	public JSONObject initializeReport(JSONObject jsonParams) throws Exception {
		// The report id is read from "id" here, while other methods use "report_id" or "reportId".
		String reportId = jsonParams.getString("id");
		ArtReportUI reportUI = artReportUIRepository.getReportDetailsById(reportId);
		return reportViewConfig(reportId,reportUI,jsonParams);
	}
	private JSONObject reportViewConfig(String reportId,ArtReportUI reportUI,JSONObject jsonParams)  throws Exception{
		// An exception from any helper aborts the whole configuration. An empty advance config
		// fails in hasMap, and data_json without "queryCWidgetU" fails in showSearchCriteria after
		// nothing has been stored.
		JSONObject reportConfigJsonObj = new JSONObject();		
		// The grid flag is always true; its configuration comes from getFinalDataJson.
		reportConfigJsonObj.put("hasGrid", true);
		reportConfigJsonObj.put("hasChart",hasChart(reportUI)); 
		reportConfigJsonObj.put("hasMap",hasMap(reportUI));		
		reportConfigJsonObj.put("hasDataPoint",hasDataPoint(reportUI));
		reportConfigJsonObj.put("gridConfig",reportUI.getFinalDataJson());
		reportConfigJsonObj.put("mapJson",getMapViewJson(reportUI.getAdvanceConfigJson()));
		// Besides computing the flag, this call writes the report's criteria state to the session.
		reportConfigJsonObj.put("showSearchCriteria", showSearchCriteria(reportId,reportUI,jsonParams));
		// Drill-down views get an empty widget list instead of the stored criteria widgets.
		reportConfigJsonObj.put("searchCriteriaWidgets", jsonParams.has("isDrillDown") && jsonParams.getBoolean("isDrillDown")?new JSONArray():getSearchCriteriaWidget(reportUI));			
		return reportConfigJsonObj;
	}
	private boolean hasChart(ArtReportUI reportUI) {
		// Only the string length is checked, so a stored "[]" of length 2 still counts as having a
		// chart.
		if (reportUI.getChart_json().length() > 0)
			return true;
		else
			return false;
	}
	private boolean hasMap(ArtReportUI reportUI) throws Exception{
		// An empty advance config throws instead of returning false, and a config without
		// "mapView" throws from getJSONObject.
		if (!reportUI.getAdvanceConfigJson().isEmpty()) { 
			JSONObject advJsonObject = new JSONObject(reportUI.getAdvanceConfigJson());
			JSONObject mapJson = advJsonObject.getJSONObject("mapView");
			// Matches only the string "on"; a boolean true or any other value counts as no map
			// view.
			if(mapJson.has("isMapView") && mapJson.get("isMapView").equals("on"))
				return true;
			else
				return false;
		} else {
			throw new Exception("Advance config data not found");
		}
	}
	private boolean hasDataPoint(ArtReportUI reportUI) throws JSONException{
		JSONObject dataJson = new JSONObject(reportUI.getData_json());
		// True only when "dataEndPoint" exists and holds at least one entry.
		if(dataJson.has("dataEndPoint") && (dataJson.getJSONArray("dataEndPoint").length()>0))
			return true;
		else
			return false;		
	}
	private boolean showSearchCriteria(String reportId,ArtReportUI reportUI,JSONObject jsonParams) throws Exception{	
		JSONObject dataJsonObj = new JSONObject(reportUI.getData_json());
		if(dataJsonObj.has("queryCWidgetU")) {
			QueryCriteria qc = new QueryCriteria(dataJsonObj.getJSONArray("queryCWidgetU"));
			// The session is written before the drill-down check, so drill-down requests also
			// store their criteria.
			setReportDetailsInSessionAttribute(qc,reportId,reportUI,jsonParams);
			// Drill-down always hides the criteria panel; otherwise it shows only when the
			// criteria have defaults.
			return jsonParams.has("isDrillDown") && jsonParams.getBoolean("isDrillDown")?false:qc.hasDefaultCriteria();
		}else {
			throw new Exception("Report not found ["+reportId+"]");
		}
	}
	/**
	 * name	  :- setReportDetailsInSessionAttribute
	 * @param :- QueryCriteria,reportId,ArtReportUI, JSONObject
	 * @details:- set the Map configuration and query criteria in JSONObject and store into session
	 * @throws:-  JSONException
	 * */
	private void setReportDetailsInSessionAttribute(QueryCriteria qc,String reportId,ArtReportUI reportUI,JSONObject jsonParams) throws JSONException {
		JSONObject advJsonObject = new JSONObject(reportUI.getAdvanceConfigJson());
		JSONObject mapJson = advJsonObject.getJSONObject("mapView");
		JSONArray queryCriteria = new JSONArray();
		
		if (jsonParams.has("isDrillDown") && jsonParams.getBoolean("isDrillDown")) {
			// Drill-down criteria are derived from the "criteriaColumns" sent with the request,
			// which must then be present.
			queryCriteria = qc.getQueryCriteriaForDrilled(jsonParams.getJSONArray("criteriaColumns"));
		}else {
			queryCriteria = qc.getQueryCriteria();
		}

		// Everything except the report id, query id, criteria and map view is passed as fixed
		// numbers, identical for every report.
		ReportSessionAttributeBean reportSessionAttrBean = new ReportSessionAttributeBean(reportId,reportUI.getQuery_id(),20,0,1,queryCriteria,mapJson);
		// Stored as a JSON string keyed by the report id, which updateSearchCriteriaInSession
		// later reads back.
		sessionDataMgtservice.setSessionAttribute(reportId, reportSessionAttrBean.toJSON().toString());
	}
	private JSONArray getSearchCriteriaWidget(ArtReportUI reportUI) throws Exception {
		JSONObject dataJsonObj = new JSONObject(reportUI.getData_json());
		if(dataJsonObj.has("queryCWidgetU"))
			return dataJsonObj.getJSONArray("queryCWidgetU");
		else
			throw new Exception("QueryWidgetJson not found");
	}
	private JSONObject getMapViewJson(String advanceConfigJson) throws JSONException {
		JSONObject advJsonObj = new JSONObject(advanceConfigJson);
		return advJsonObj.getJSONObject("mapView");
	}
	@Override
	public String updateSearchCriteriaInSession(JSONObject jsonParams) throws Exception {
		String reportId = jsonParams.getString("reportId");
		JSONArray queryCriteria = jsonParams.getJSONArray("queryCriteria");		
		// Refuses to update when initializeReport has not yet stored state for this report id.
		if(sessionDataMgtservice.getSessionData(reportId)==null)
			throw new Exception("Data not present in session against report id");
		JSONObject sessionObj = new JSONObject(sessionDataMgtservice.getSessionData(reportId).toString());
		// Only "queryCriteria" is replaced; every other stored field is written back unchanged.
		sessionObj.put("queryCriteria", queryCriteria);
		sessionDataMgtservice.setSessionAttribute(reportId,sessionObj.toString());
		return "Session Data with Serach Criteria updated successfully";
	}	

}
