/*
 * Builds the data behind a report view. It loads a stored report definition or query, runs the
 * query through the query executor, and shapes the rows into chart, data-point, calendar, map or
 * Excel output. Charts and chart-type data points are built by reflection: each chart JSON names a
 * ChartJsonConverter subclass, and that class's prepareData fills a result array. Report
 * initialisation writes a ReportSessionAttributeBean into the session under the report id, and
 * updateSearchCriteriaInSession later reads and rewrites that entry. getChartData, excelAllPage
 * and getMapData call setQueryParams before getAllQueryData, so params already carry "queryInfo"
 * when they reach the executor.
 */
package com.selnovel.server.dataengine.bizService;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import com.selnovel.config.appsetUp.interfaces.AppConfigurationInterface;
import com.selnovel.report.utils.ChartJsonConverter;
import com.selnovel.server.dataengine.repository.ReportUIRepository;
import com.selnovel.server.dataengine.utils.ExcelDownloadUtil;
import com.selnovel.server.pluggable.utils.helper.RuntimeLogInfoHelper;
import com.selnovel.server.report.utils.DataEndPointsConverter;
import com.selnovel.server.shared.bean.QueryCriteria;
import com.selnovel.server.shared.bean.ReportSessionAttributeBean;
import com.selnovel.shared.dataengine.report.ArtReportUI;
import com.selnovel.shared.entity.query.ArtQuery;
import com.selnovel.server.dataengine.repository.ArtQueryRepository;
import com.spartan.server.session.bizService.SessionDataMgtService;

import java.lang.reflect.Method;
import java.util.Iterator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ReportViewServiceImpl implements ReportViewService {

	@Autowired
	private ArtQueryRepository queryRepository;
	@Autowired
	private ReportUIRepository reportUIRepository;
	@Autowired
	private QueryExecuterService queryExecutorService;
	@Autowired
	private AppConfigurationInterface appConfiguration;
	@Autowired
	private RuntimeLogInfoHelper runtimeLogInfoHelper;
	@Autowired
	private SessionDataMgtService sessionDataMgtservice;
	@Autowired
	private ExcelDownloadUtil excelDownloadUtil;
	
	/**
	 * get the ArtReportUI bean for a report id
	 * @param reportId
	 * @return the report details as a JSON string, empty on failure
	 */
	@Override
	public String getReportDetailsById(String reportId) throws Exception {
		// Any exception from the lookup or toJson is printed and swallowed, so the caller gets an
		// empty string instead of an error.
		StringBuilder sb = new StringBuilder();
		try {
			ArtReportUI reportUI = reportUIRepository.getReportDetailsById(reportId);
			sb.append(reportUI.toJson());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
		
	/**
	 * return the prepared charts and data points of a report
	 * @param params
	 * @return JSON object with "charts" and "datapoints"
	 * @throws Exception 
	 */
	@Override
	public JSONObject getChartData(JSONObject params) throws Exception {
		JSONObject result=new JSONObject();
		try {
			// params must hold "report_id" for the definition and "sqlId" for setQueryParams. Any
			// failure is replaced by a generic "Data not found" exception, and the original cause
			// is only printed.
			String reportId=params.getString("report_id");
			JSONArray data;
			JSONArray chart = new JSONArray();
			JSONArray dataPoints = new JSONArray();
			
			ArtReportUI reportUI = reportUIRepository.getReportDetailsById(reportId);
			// Mutates params by adding "queryInfo" before the same object is passed to
			// getAllQueryData.
			setQueryParams(params);			
			
			data = queryExecutorService.getAllQueryData(params);
				// An empty chart_json leaves "charts" as an empty array; otherwise every chart
				// entry goes through its converter.
				if (reportUI.getChart_json().length() > 0) {
					chart = new JSONArray(reportUI.getChart_json());
					chart=prepareChartData(chart,data);
				}				
				// data_json must contain a "dataEndPoint" array, or the whole call fails.
				// prepareDataPoints edits this array in place, so the returned "datapoints" is the
				// same array, enriched.
				dataPoints = (new JSONObject(reportUI.getData_json())).getJSONArray("dataEndPoint");
				if (dataPoints.length() > 0){
					prepareDataPoints(dataPoints,data);
				}
				result.put("charts", chart);
				result.put("datapoints", dataPoints);
				return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception("Data not found");
		}
	}
	/**
	 * Loop in all the charts object and load its related class and prepare the data for the chart.
	 * @param charts
	 * @param data
	 */
	private JSONArray prepareChartData(JSONArray charts,JSONArray data){
		// Converters append their output to chartList. Entries whose string form is "null" are
		// skipped, and a failing entry is logged and left out, so the result can be shorter than
		// the input. For example, three charts with a null second entry give at most two results.
		JSONArray chartList =new JSONArray();
		
		for (int x = 0; x < charts.size(); x++) {					
			try {
				if(!charts.getString(x).equalsIgnoreCase("null")){
					loadChartJSON(charts.getJSONObject(x),data,chartList);
				}				
			}catch (Exception e) {
				System.out.println("Exception occure in prepare ChartData"+e.getMessage());
			}
		}
		try {
			charts =new JSONArray(chartList.toString());
		}catch (Exception ex) {
			System.out.println("Exception in converting ");
		}
		// The collected list is returned, not the input array.
		return chartList;
	}
	/*
	 * data points of type "chart" are built through loadChartJSON,
	 * all others are converted by DataEndPointsConverter
	 */
	private void prepareDataPoints(JSONArray datapoints,JSONArray data){
			try{
			// One try wraps the whole loop, so an exception on one data point stops all later
			// points, while earlier ones stay converted.
			for (int x = 0; x < datapoints.length(); x++) {
			// The type is matched case-insensitively; entries without a type, or with any other
			// type, go to DataEndPointsConverter.
			if((datapoints.getJSONObject(x).has("type"))&&(datapoints.getJSONObject(x).getString("type").equalsIgnoreCase("chart"))){
				JSONArray chartList =new JSONArray();
				loadChartJSON(datapoints.getJSONObject(x).getJSONObject("chartJson"),data,chartList);
				// The nested chartJson object is replaced by the array of converter output.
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
			// javaClass must name a class visible to this class's loader and assignable to
			// ChartJsonConverter, or asSubclass throws ClassCastException. Passing false delays
			// static initialisation until newInstance.
			Class jsonclass = Class.forName(chart.getString("javaClass"), false, getClass().getClassLoader()).asSubclass(ChartJsonConverter.class);
			Class methodParams[] = new Class[3];
			methodParams[0] = JSONArray.class;
			methodParams[1] = JSONObject.class;
			methodParams[2] = JSONArray.class;
			// The lookup needs a public prepareData whose parameters are exactly (JSONArray,
			// JSONObject, JSONArray).
			Method method = jsonclass.getMethod("prepareData", methodParams);
			
			// A fresh converter instance is created for each chart. A failure is only printed, and
			// chartList keeps whatever was added before the failure.
			method.invoke(jsonclass.newInstance(), data, chart, chartList);			
			}catch(Exception ex){
			System.out.println("Exception occure in loadChartJSON:"+ex.getMessage());
		}
	}
	/**
	 * return the prepared charts and data points for the charts and data end points given in params
	 * @param params
	 * @return JSON object with "charts" and "datapoints"
	 */
	@Override
	public JSONObject getChartDataInRad(JSONObject params) throws Exception {
		// Takes the charts and data end points from params rather than from a stored report, and
		// does not call setQueryParams. params must include both "charts" and "dataEndPoint".
		JSONObject result=new JSONObject();
		try {
			JSONArray data;
			JSONArray chart = new JSONArray();
			JSONArray dataPoints = new JSONArray();
			
			data=queryExecutorService.getAllQueryData(params);	
			if (params.getJSONArray("charts").length() > 0) {
					chart = new JSONArray(params.getJSONArray("charts"));
					chart=prepareChartData(chart,data);
				}				
			dataPoints = params.getJSONArray("dataEndPoint") ;
				if (dataPoints.length() > 0)
					prepareDataPoints(dataPoints,data);
			result.put("charts", chart);
			result.put("datapoints", dataPoints);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception("Data not found for chart");
		}
		return result;
	}
	
	@Override
	public String excelSinglePage(JSONObject gridParams) throws Exception {
		try {
			// Uses getData rather than getAllQueryData and adds no queryInfo. gridParams needs
			// "columnsHeader", "title" and "queryCriteria", and any failure becomes a generic
			// exception.
			JSONArray data = queryExecutorService.getData(gridParams);
			return excelDownloadUtil.createExcelFile(data, gridParams.getJSONArray("columnsHeader"),
					gridParams.getString("title"), gridParams.getJSONArray("queryCriteria"), gridParams);
		} catch (Exception ex) {
			throw new Exception("Exception occure,while preparing Excel Download Data");
		}

	}

	@Override
	public String excelAllPage(JSONObject gridParams) throws Exception {
		try {
			// Resolves the stored query from "sqlId" first, then fetches all rows for the export.
			setQueryParams(gridParams);	
			JSONArray data = queryExecutorService.getAllQueryData(gridParams);
			return excelDownloadUtil.createExcelFile(data, gridParams.getJSONArray("columnsHeader"),
					gridParams.getString("title"), gridParams.getJSONArray("queryCriteria"), gridParams);
		} catch (Exception ex) {
			throw new Exception("Exception occure,while preparing Excel Download Data");
		}

	}

	@Override
	public JSONObject getCalendarData(JSONObject jsonParams) throws Exception {
		JSONObject calendar=new JSONObject();	
		try{
			// The "calendar" object from jsonParams is returned, with "data" and "aggdata" added.
			// prepareCalendarAggregateData fills the aggregate array in place and receives the
			// calDateColumn name.
			JSONArray data=queryExecutorService.getAllData(jsonParams);
			
			calendar=jsonParams.getJSONObject("calendar");
			JSONArray aggregate=calendar.getJSONArray("aggregate");
		
			if (aggregate.length()>0){
				DataEndPointsConverter.prepareCalendarAggregateData(data,aggregate,calendar.getString("calDateColumn"));
			}
			
			calendar.put("data", data);
			calendar.put("aggdata", aggregate);
		}
		catch(Exception ex){
			throw new Exception("Calendar Data not found");
		}		
		return calendar;
	}
	/*
	 * prepare the data for the map points
	 */
	@Override
	public JSONObject prepareMapData(JSONArray data,JSONObject configJson) throws Exception {
		JSONObject mapJson=new JSONObject();
		try{			
			// configJson must hold "aggregate", "mapLatColumn" and "mapLongColumn", or the call
			// ends in "Map Data not found".
			JSONArray aggregate=configJson.getJSONArray("aggregate");
			String latColumn=configJson.getString("mapLatColumn");
			String longColumn=configJson.getString("mapLongColumn");
			
			if (aggregate.length()>0){
				DataEndPointsConverter.prepareMapAggregateData(data,aggregate);
				/*comapre display field*/
				int x=0;
				// x is fixed at 0, so this block runs once and joins only the first aggregate
				// entry back to the raw rows.
				if(x<aggregate.length()){
					// The display column is dfieldList, or displayName when dfieldList is the
					// empty string.
					String dispColumn="".equals(aggregate.getJSONObject(x).getString("dfieldList")) ? aggregate.getJSONObject(x).getString("displayName") :  aggregate.getJSONObject(x).getString("dfieldList");					
					JSONArray aggData=aggregate.getJSONObject(x).getJSONArray("data");
					// For each aggregated group, the first raw row whose display column equals
					// groupvalue supplies its lat/long, and the display column is set to the
					// aggregated value. For example, group "Paris" with value "12" takes the
					// coordinates of the first Paris row and gets dispColumn = "12".
					for(int i=0;i<aggData.length();i++){
						JSONObject curData=aggData.getJSONObject(i);
						String groupValue=curData.getString("groupvalue");
						for(int j=0;j<data.length();j++){
							JSONObject curDataAll=data.getJSONObject(j);
							
							// getString throws when a row lacks the display column, which aborts
							// the whole call.
							if(curDataAll.getString(dispColumn).equals(groupValue)){
								/*putting required column into data*/
								curData.put(latColumn, curDataAll.getString(latColumn));
								curData.put(longColumn, curDataAll.getString(longColumn));								
								curData.put(dispColumn,curData.getString("value"));
								break;
							}
						}
					}
				
				}
				// Only the first aggregate's data array becomes mapdata; without aggregates the
				// raw rows are returned unchanged.
				mapJson.put("mapdata", aggregate.getJSONObject(0).getJSONArray("data"));
			}else{
				mapJson.put("mapdata",data);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			throw new Exception("Map Data not found");
		}
		
		return mapJson;
	}
	
	/*
	 * get the map data
	 */
	@Override
	public JSONObject getMapData(JSONObject params) throws Exception {
		JSONObject mapConfig=new JSONObject();
		JSONObject mapJson=new JSONObject();
		try {

			// params must carry "sqlId" for the query and a "map" object for the configuration.
			setQueryParams(params);
			JSONArray data = queryExecutorService.getAllQueryData(params);
			  
				mapConfig=params.getJSONObject("map");
				mapJson=prepareMapData(data,mapConfig);
				

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception("Map Data not found");
		}
		return mapJson;
	}
	
	/**
	 * update the search criteria columns in session against the report id
	 * @return status message
	 * @throws Exception 
	 */
	@Override
	public String updateSearchCriteriaInSession(JSONObject jsonParams) throws Exception {
		String reportId = jsonParams.getString("reportId");
		JSONArray queryCriteria =  jsonParams.getJSONArray("queryCriteria");
		JSONArray newQueryCriteria = new JSONArray();
		
		// A session entry for reportId must already exist; setReportDetailsInSessionAttribute
		// writes it during initializeReport.
		if(sessionDataMgtservice.getSessionData(reportId) == null)
			throw new Exception("Data not present in session against report id");
	
		JSONObject sessionObj = new JSONObject(sessionDataMgtservice.getSessionData(reportId).toString());
		if(sessionObj.has("queryCriteria")){
			JSONArray queryCriteriaArray = sessionObj.getJSONArray("queryCriteria");
			for(Iterator iterator = queryCriteriaArray.iterator(); iterator.hasNext();){
				JSONObject queryCriteriaJSONObject = (JSONObject) iterator.next();
				// A missing value defaults to "", so every named session criterion can be matched.
				if(!queryCriteriaJSONObject.has("value")){
					queryCriteriaJSONObject.put("value", "");
				}
				
				if(queryCriteriaJSONObject.has("name") && queryCriteriaJSONObject.has("value")){
					String name = queryCriteriaJSONObject.getString("name");
					// Each request criterion with the same name overwrites the value. The session
					// criterion is appended once per match, so duplicate names in the request add
					// it more than once.
					for(Iterator iterator2 = queryCriteria.iterator(); iterator2.hasNext();){
						JSONObject object = (JSONObject) iterator2.next();
						if(object.has("name") && object.has("value") && object.getString("name").equals(name)){
							String value = object.getString("value");
							queryCriteriaJSONObject.put("value", value);
							// keep dateFlag only when the request supplies a non-empty one
							if(object.has("dateFlag") && !object.getString("dateFlag").equals("")){
								queryCriteriaJSONObject.put("dateFlag", object.getString("dateFlag"));
							}else{
								queryCriteriaJSONObject.put("dateFlag", JSONObject.NULL);
							}
							newQueryCriteria.add(queryCriteriaJSONObject);
						}
					}
				}
			}
		}
		// The matched list is stored only when its size equals the request's size; otherwise the
		// request array is stored as sent. For example, session a,b,c with request a,b gives 2 ==
		// 2, so [a,b] is stored with new values and c is dropped. A request a,x gives 1 vs 2, so
		// the request array is stored.
		if (newQueryCriteria.size() == queryCriteria.size()){
			sessionObj.put("queryCriteria", newQueryCriteria);
		}else{
			sessionObj.put("queryCriteria", queryCriteria);
		}
		// Writes the entry back as a string under the same report id.
		sessionDataMgtservice.setSessionAttribute(reportId, sessionObj.toString());
		return "Session Data with Serach Criteria updated successfully";
	}
	
	@Override
	public JSONObject initializeReport(JSONObject jsonParams) throws Exception{
		String reportId = jsonParams.getString("id");
		ArtReportUI reportUI = reportUIRepository.getReportDetailsById(reportId);
		return reportViewConfig(reportId, reportUI, jsonParams);
	}

	/**
	 * hasMap runs before showSearchCriteria, so an empty advance config throws before the session
	 * entry is written. showSearchCriteria writes that entry as a side effect.
	 */
	private JSONObject reportViewConfig(String reportId,ArtReportUI reportUI, JSONObject jsonParams) throws Exception {
		JSONObject reportConfigJsonObj = new JSONObject();
		//Default is true
		reportConfigJsonObj.put("hasGrid", true);
		reportConfigJsonObj.put("hasChart",hasChart(reportUI));
		reportConfigJsonObj.put("hasMap", hasMap(reportUI));
		reportConfigJsonObj.put("hasDataPoint",hasDataPoint(reportUI));
		reportConfigJsonObj.put("gridConfig",reportUI.getFinalDataJson());
		reportConfigJsonObj.put("mapJson", getMapViewJson(reportUI.getAdvanceConfigJson()));
		reportConfigJsonObj.put("advanceConfigJson", reportUI.getAdvanceConfigJson());
		reportConfigJsonObj.put("showSearchCriteria", showSearchCriteria(reportId, reportUI, jsonParams));
		// Drill-down requests get an empty widget list, and showSearchCriteria returns false for
		// them.
		reportConfigJsonObj.put("searchCriteriaWidgets", (jsonParams.has("isDrillDown") && jsonParams.getBoolean("isDrillDown")) ? new JSONArray() : getSearchCriteriaWidget(reportUI));
		return reportConfigJsonObj;
	}
	
	/**
	 * check whether report data has Chart or not
	 * @param reportUI
	 * @return true if the reportUI has the chartjson
	 * @throws Exception
	 */
	private boolean hasChart(ArtReportUI reportUI) throws Exception{
		// Any non-empty chart_json string counts as having a chart.
		if(reportUI.getChart_json().length() > 0){
			return true;
		}
		return false;
	}
	
	/**
	 * check whether report data has Map or not
	 * @param reportUI
	 * @return true if the reportUI has the map view
	 * @throws Exception
	 */
	private boolean hasMap(ArtReportUI reportUI) throws Exception{
		// A non-empty advance config must contain a "mapView" object. isMapView must equal the
		// string "on".
		if(!reportUI.getAdvanceConfigJson().isEmpty()){
			JSONObject advJsonObject = new JSONObject(reportUI.getAdvanceConfigJson());
			JSONObject mapJson = advJsonObject.getJSONObject("mapView");
			if(mapJson.has("isMapView")){
				if(mapJson.get("isMapView").equals("on")){
					return true;
				}else{
					return false;
				}
			} else{
				return false;
			}
		}
		// An empty advance config is treated as an error, not as false.
		throw new Exception("Advance config data not found");
	}
	
	/**
	 * check whether Report has dataEndPoints
	 * @param reportUI
	 * @return true if the data json has a non-empty dataEndPoint array
	 * @throws Exception
	 */
	private boolean hasDataPoint(ArtReportUI reportUI) throws Exception{
		// data_json must parse as a JSON object; a missing or empty dataEndPoint array gives
		// false.
		JSONObject dataJson = new JSONObject(reportUI.getData_json());
		if(dataJson.has("dataEndPoint") && dataJson.getJSONArray("dataEndPoint").length()>0){
			return true;
		}
		return false;
	}
	
	private boolean showSearchCriteria(String reportId, ArtReportUI reportUI, JSONObject jsonParams) throws Exception{
		JSONObject dataJsonObj = new JSONObject(reportUI.getData_json());
		// queryCWidgetU is required. The session is initialised from it, and visibility then comes
		// from hasDefaultCriteria unless this is a drill-down.
		if(dataJsonObj.has("queryCWidgetU")){
			QueryCriteria qc = new QueryCriteria(dataJsonObj.getJSONArray("queryCWidgetU"));
			setReportDetailsInSessionAttribute(qc, reportId, reportUI, jsonParams);
			return (jsonParams.has("isDrillDown") && jsonParams.getBoolean("isDrillDown")) ? false : qc.hasDefaultCriteria();
		}
		throw new Exception("Report not found ["+reportId+"]");
	}
		
	private void setReportDetailsInSessionAttribute(QueryCriteria qc, String reportId, ArtReportUI reportUI, JSONObject jsonParams) throws JSONException{
		JSONObject advJsonObject = new JSONObject(reportUI.getAdvanceConfigJson());
		JSONObject mapJson = advJsonObject.getJSONObject("mapView");
		JSONArray queryCriteria = new JSONArray();
		// Drill-down criteria are built from the request's "criteriaColumns" instead of the
		// report's defaults.
		if(jsonParams.has("isDrillDown") && jsonParams.getBoolean("isDrillDown")){
			queryCriteria = qc.getQueryCriteriaForDrilled(jsonParams.getJSONArray("criteriaColumns"));
		} else{
			queryCriteria = qc.getQueryCriteria();
		}
		
		ReportSessionAttributeBean reportSessionAttrBean = new ReportSessionAttributeBean(reportId, reportUI.getQuery_id(),20, 0,1, queryCriteria,mapJson);
		// Every initialisation overwrites the session entry for reportId, replacing any criteria
		// saved earlier by updateSearchCriteriaInSession.
		sessionDataMgtservice.setSessionAttribute(reportId,reportSessionAttrBean.toJSON().toString());
	}
	
	private JSONArray getSearchCriteriaWidget(ArtReportUI reportUI) throws Exception{
		JSONObject dataJsonObj = new JSONObject(reportUI.getData_json());
		if(dataJsonObj.has("queryCWidgetU")){
			return dataJsonObj.getJSONArray("queryCWidgetU");
		}
		throw new Exception("QueryWidgetJson not found");
	}
	
	/**
	 * The advance config must parse and contain "mapView".
	 */
	private JSONObject getMapViewJson(String advanceConfigJson) throws JSONException{
		JSONObject advJsonObj = new JSONObject(advanceConfigJson);
		return advJsonObj.getJSONObject("mapView");
	}
	
	/**
	 * put the stored query details of "sqlId" into params as "queryInfo"
	 * @param params
	 * @throws Exception
	 */
	private void setQueryParams(JSONObject params) throws Exception {
		try {
			// params is modified in place. The catch rethrows unchanged, so any lookup or JSON
			// failure reaches the caller as-is.
			ArtQuery querydetails = queryRepository.findById(params.getString("sqlId"));
			JSONObject queryInfo = new JSONObject();
			queryInfo.put("jpqlQuery", querydetails.getJpqlQuery());
			queryInfo.put("queryJSON", querydetails.getQueryJSON());
			queryInfo.put("queryType", querydetails.getQueryType());
			params.put("queryInfo", queryInfo);
		} catch(Exception ex){
			throw ex;
		}
	}
}
