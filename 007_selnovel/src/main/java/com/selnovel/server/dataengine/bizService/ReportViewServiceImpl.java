package com.selnovel.server.dataengine.bizService;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import com.selnovel.config.appsetUp.interfaces.AppConfigurationInterface;
import com.selnovel.report.utils.ChartJsonConverter;
import com.selnovel.server.dataengine.repository.ArtQueryRepository;
import com.selnovel.server.dataengine.repository.ReportUIRepository;
import com.selnovel.server.dataengine.utils.ExcelDownloadUtil;
import com.selnovel.server.pluggable.utils.helper.RuntimeLogInfoHelper;
import com.selnovel.server.report.utils.DataEndPointsConverter;
import com.selnovel.server.shared.bean.QueryCriteria;
import com.selnovel.server.shared.bean.ReportSessionAttributeBean;
import com.selnovel.shared.dataengine.query.ArtQuery;
import com.selnovel.shared.dataengine.report.ArtReportUI;
import com.spartan.server.session.bizService.SessionDataMgtService;

import java.lang.reflect.Method;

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
	 * The method extract the Report details UI from DB and provide UI details 
	 * so that ui can render the complete report
	 */
	@Override
	public String getReportDetailsById(String reportId) throws Exception {
		StringBuilder sb=new StringBuilder();
		try{
			ArtReportUI reportUI=reportUIRepository.getReportDetailsById(reportId);
			// Any failure, including a report that is not found, is only printed, and an empty
			// string is returned instead of throwing.
			sb.append(reportUI.toJson());
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return sb.toString();
	}
	
    /**
     * This method returns the pivot chart data as defined in the chartJson
     * @param params
     * @return data containing chart options and chart data
     * @throws Exception
     */		
	
	@Override
	public JSONObject getChartData(JSONObject params) throws Exception {
		JSONObject result = new JSONObject();
		try 
		{
			String reportId = params.getString("report_id");
			JSONArray chart = new JSONArray();
			JSONArray dataPoints = new JSONArray();
			
			//Get Report details
			ArtReportUI reportUI = reportUIRepository.getReportDetailsById(reportId);
			//set all details
			setQueryParams(params);
			// setQueryParams must run first, because it adds the "queryInfo" looked up from
			// "sqlId" before the query executes.
			JSONArray data = queryExecutorService.getAllQueryData(params);
			//check if the chart json has any data
			if(reportUI.getChart_json().length() > 0)
			{
    			chart = new JSONArray(reportUI.getChart_json());
    			//redirect to get chart details 
    			
    			chart = prepareChartData(chart,data) ;
			}
			
			// data_json must contain "dataEndPoint", even if it is empty; otherwise this throws
			// and the caller only sees "Data not found".
			dataPoints = new JSONObject(reportUI.getData_json()).getJSONArray("dataEndPoint") ;
            
            if(dataPoints.length() > 0)
            {
                //prepare dataEndPoints data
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
	 * Each entry whose string form is "null" is skipped, and a chart whose conversion throws is
	 * logged and left out, so the returned list can be shorter than the input. Callers must use
	 * the returned list, not the array they passed in.
	 */
	private JSONArray prepareChartData(JSONArray charts, JSONArray data) {
		JSONArray chartList = new JSONArray();
    	for (int x=0;x<charts.size();x++)
    	{
			try {
			    //check if string value is null
				if(!charts.getString(x).equalsIgnoreCase("null"))
				{
    				loadChartJSON(charts.getJSONObject(x),data,chartList);	
				}
			}catch(Exception e){
				System.out.println("Exception occure in prepare ChartData" +e.getMessage());
			}
		}
    	
    	try{
    	    charts = new JSONArray(chartList.toString());
    	}catch(Exception ex)
    	{
    		System.out.println("Exception in converting ");
    	}
		return chartList;
	}
	
	/**
	 * Entries are changed in place inside the caller's array. The try wraps the whole loop, so one
	 * failing entry stops every entry after it from being prepared.
	 */
	private void prepareDataPoints(JSONArray datapoints,JSONArray data)
	{
	    try{
	        //loop dataEndPoints data and prepare as per dataEndPoints type  
	       for(int x=0;x<datapoints.length();x++)
	       {
	           if(datapoints.getJSONObject(x).has("type") 
	                   && datapoints.getJSONObject(x).getString("type").equalsIgnoreCase("chart"))
	           {
	               JSONArray chartList=new JSONArray();
	               loadChartJSON(datapoints.getJSONObject(x).getJSONObject("chartJson"),data,chartList);
	               // A chart-type endpoint's "chartJson" object is replaced by the array the
	               // converter filled.
	               datapoints.getJSONObject(x).put("chartJson", chartList);
	           }else
	           {
	               DataEndPointsConverter.convertData(data,datapoints.getJSONObject(x));
	           }
	           
	       }
	    }catch(Exception ex)
	    {
	        System.out.println(ex.getMessage());
	    }
	}

	@SuppressWarnings({ "unused", "unchecked" })
	private void loadChartJSON(JSONObject chart,JSONArray data,JSONArray chartList) {
		try{
		// The class named in "javaClass" must extend ChartJsonConverter, have a public no-argument
		// constructor and a public prepareData(JSONArray, JSONObject, JSONArray). Any failure here
		// is only printed, so that chart is silently missing from chartList. Loading with
		// initialize=false defers static initialisation until newInstance.
		Class jsonclass  = Class.forName(chart.getString("javaClass"), false, getClass().getClassLoader()).asSubclass(ChartJsonConverter.class);
		Class[] methodParams = new Class[3] ;
		methodParams[0] = JSONArray.class ;
		methodParams[1] = JSONObject.class ;
		methodParams[2] = JSONArray.class ;
		Method method = jsonclass.getMethod("prepareData", methodParams);
		// The converter is expected to append its output to chartList; nothing is returned from
		// the call.
		method.invoke(jsonclass.newInstance(), data,chart,chartList);
		}catch(Exception ex)
		{
		    System.out.println("Exception occure in loadChartJSON:"+ ex.getMessage());
		}
		
		
	}

	@Override
	public JSONObject getChartDataInRad(JSONObject params) throws Exception {
		JSONObject result = new JSONObject();
		try 
		{
			JSONArray chart = new JSONArray();
			JSONArray dataPoints = new JSONArray();
			/*
			 * here i expect the data and chart json both in single JSONObject
			 * one is having chart jsonarray of charts
			 * and datapoints array of datapoints 
			 */
			JSONArray data = queryExecutorService.getAllQueryData(params);
			
			//check if the chart json has any data
			if(params.getJSONArray("charts").length()>0)
			{
			    chart = new JSONArray(params.getJSONArray("charts"));
                //redirect to get chart details 
			    chart=prepareChartData(chart,data);
			}
			
			//fetch the dataEndPoint array
            dataPoints=params.getJSONArray("dataEndPoint");
			
			if(dataPoints.length()>0)
			{
			    prepareDataPoints(dataPoints,data);
			}
			
			result.put("charts", chart);
			result.put("datapoints", dataPoints);
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception("Data not found for chart");
		}
		
	}

	/**
	 * This method generate the excel download file for single page
	 * @param gridParams
	 * @return
	 * @throws Exception
	 */
	@Override
	public String excelSinglePage(JSONObject gridParams) throws Exception {
		String file = ""; 
	    try{
            // No setQueryParams here, so the params reach getData as received. The cause of any
            // failure is dropped from the thrown exception.
            JSONArray data = queryExecutorService.getData(gridParams);
	    	file = excelDownloadUtil.createExcelFile(data,
	    			gridParams.getJSONArray("columnsHeader"),
	    			gridParams.getString("title"),
	    			gridParams.getJSONArray("queryCriteria"),gridParams);
	    	
	    }catch(Exception ex)
	    {
	    	throw new Exception("Exception occure,while preparing Excel Download Data");
	    }
		return file;
	}
	
	/**
	 * This method generate the excel download file for all pages
	 * @param gridParams
	 * @return
	 * @throws Exception
	 */

	@Override
	public String excelAllPage(JSONObject gridParams) throws Exception {
        String file = ""; 
        try{
            // The all-pages export needs "sqlId", because the query is resolved from the
            // repository first.
            setQueryParams(gridParams);
            JSONArray data = queryExecutorService.getAllQueryData(gridParams);
            file = excelDownloadUtil.createExcelFile(data, gridParams.getJSONArray("columnsHeader"),
                    gridParams.getString("title"),
                    gridParams.getJSONArray("queryCriteria"),gridParams);
            
        }catch(Exception ex)
        {
            throw new Exception("Exception occure,while preparing Excel Download Data");
        }
        return file;
	}
	/*
	 * This method Get the Calendar Data from query Return
	 * and prepare based on aggregate and other details
	 */
	@Override
	public JSONObject getCalendarData(JSONObject jsonParams) throws Exception
	{
		JSONObject calendar = new JSONObject();
		try {
			// Unlike the chart and map paths, setQueryParams is not called, and getAllData is used
			// instead of getAllQueryData.
			JSONArray data = queryExecutorService.getAllData(jsonParams);
			//fetch calendar details from jsonparams
			calendar = jsonParams.getJSONObject("calendar");
			//prepate data with aggregat
			JSONArray aggregate = calendar.getJSONArray("aggregate");
			if (aggregate.length() > 0) {
				DataEndPointsConverter.prepareCalendarAggregateData(data, aggregate,calendar.getString("calDateColumn"));
			}
			// The returned object is the request's own "calendar" object, changed in place;
			// "aggdata" holds the aggregates as filled by the converter.
			calendar.put("data", data);
			calendar.put("aggdata", aggregate);
		} catch (Exception ex) {
			throw new Exception("Calendar Data not found");
		}
		return calendar;
	}
    /**
     * This method prepare the Map details based used in 
     * method getMapData & Jpa Story common.
     * @param data
     * @param configJson
     * @return
     * @throws Exception
     */
    @Override
    public JSONObject prepareMapData(JSONArray data,JSONObject configJson) throws Exception{
	    JSONObject mapJson=new JSONObject();
	    try{
	        JSONArray aggregate = configJson.getJSONArray("aggregate");
	        String latColumn = configJson.getString("mapLatColumn");
            String longColumn = configJson.getString("mapLongColumn");
	        if (aggregate.length() > 0) {
                DataEndPointsConverter.prepareMapAggregateData(data, aggregate);
                //prepare data
                String dispColumn="";
                // Only the first aggregate is enriched, because the break at the end of this loop
                // exits after one pass; the mapdata put below also reads index 0. The label column
                // is "dfieldList" when it is non-empty, otherwise "displayName".
                for(int x=0;x<aggregate.length();x++)
                {
                    dispColumn=aggregate.getJSONObject(x).getString("dfieldList").isEmpty()?aggregate.getJSONObject(x).getString("displayName"):aggregate.getJSONObject(x).getString("dfieldList");
                    JSONArray aggData=aggregate.getJSONObject(x).getJSONArray("data");
                    for(int i=0;i<aggData.length();i++){
                        JSONObject curData= aggData.getJSONObject(i);
                        String groupValue=curData.getString("groupvalue");
                        for(int j=0;j<data.length();j++){
                            JSONObject curDataAll=data.getJSONObject(j);
                            // The first row whose label equals the group value supplies the
                            // coordinates. For example, groupvalue "North" with value "12" gets
                            // lat/long from the first "North" row, and its label column is set to
                            // "12". This costs groups × rows comparisons.
                            if(curDataAll.getString(dispColumn).equals(groupValue)){
                              curData.put(latColumn,curDataAll.getString(latColumn));
                              curData.put(longColumn,curDataAll.getString(longColumn));
                              curData.put(dispColumn,curData.getString("value"));
                              curData.getString("groupvalue");
                              break;
                            }
                        }
                    }
                    break;
                }
                mapJson.put("mapdata",aggregate.getJSONObject(0).getJSONArray("data"));
            }else{
                // With no aggregate, the raw rows are returned unchanged as mapdata.
                mapJson.put("mapdata", data);
            }
	    }catch(Exception ex){
	        ex.printStackTrace();
            throw new Exception("Map Data not found");
        }
        return mapJson;
	}
	/**
	 * This method generate the Map data by calling method
	 * prepareMapData(data,result.getJSONObject("map"));
	 * @param params
	 * @return
	 * @throws Exception
	 */
    @Override
    public JSONObject getMapData(JSONObject params) throws Exception {
        JSONObject mapConfig = new JSONObject();
        JSONObject mapJson= new JSONObject();
        try {
            setQueryParams(params);
            JSONArray data = queryExecutorService.getAllQueryData(params);
            mapConfig = params.getJSONObject("map");
            mapJson=prepareMapData(data,mapConfig);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new Exception("Map Data not found");
        }
        return mapJson;
    }

    @Override
    public String updateSearchCriteriaInSession(JSONObject jsonParams) throws Exception {
    	String reportId = jsonParams.getString("reportId");
        JSONArray queryCriteria = jsonParams.getJSONArray("queryCriteria");
    	// The report must already be in the session, normally from initializeReport. Only
    	// "queryCriteria" is replaced; all other stored fields are kept.
    	if(sessionDataMgtservice.getSessionData(reportId)==null) {
    		throw new Exception("Data not present in session against report id");
    	}
    	JSONObject sessionObj = new JSONObject(sessionDataMgtservice.getSessionData(reportId).toString());
    	sessionObj.put("queryCriteria",queryCriteria);
    	sessionDataMgtservice.setSessionAttribute(reportId, sessionObj.toString());
    	return "Session Data with Serach Criteria updated successfully";
    }

    @Override
    public JSONObject initializeReport(JSONObject jsonParams) throws Exception {
    	String reportId=jsonParams.getString("id");
        ArtReportUI reportUI=reportUIRepository.getReportDetailsById(reportId);
        return reportViewConfig(reportId,reportUI,jsonParams);
    }

    private JSONObject reportViewConfig(String reportId,ArtReportUI reportUI,JSONObject jsonParams) throws Exception {
        
    	JSONObject reportConfigJsonObj = new JSONObject();
    	
    	//every report has grid
    	reportConfigJsonObj.put("hasGrid", true);
    	//check if report has chart
    	reportConfigJsonObj.put("hasChart", hasChart(reportUI));
    	//check if the map json is apply in report
    	reportConfigJsonObj.put("hasMap", hasMap(reportUI));
    	//check if the dataPoints array has any data or not
    	reportConfigJsonObj.put("hasDataPoint", hasDataPoint(reportUI));
    	//set grid configuration in the report
    	reportConfigJsonObj.put("gridConfig", reportUI.getFinalDataJson());
    	//prepare the map view details json
    	reportConfigJsonObj.put("mapJson", getMapViewJson(reportUI.getAdvanceConfigJson()));
    	//check if the report has the search criteria box or not
    	reportConfigJsonObj.put("showSearchCriteria", showSearchCriteria(reportId,reportUI,jsonParams));
    	//check if search is apply and drill down is on then no search criteria will be applied
    	reportConfigJsonObj.put("searchCriteriaWidgets", 
    			((jsonParams.has("isDrillDown") && jsonParams.getBoolean("isDrillDown"))?
    					new JSONArray():
    						getSearchCriteriaWidget(reportUI)));
       
    	return reportConfigJsonObj;
    }

    private boolean hasChart(ArtReportUI reportUI) throws Exception{
    	if(reportUI.getChart_json().length()>0)
    		return true;
    	else 
    		return false;
    }
    
    private boolean hasMap(ArtReportUI reportUI) throws Exception{
    	// An empty advance config aborts initialisation; getMapViewJson also requires a "mapView"
    	// object in it.
    	if(reportUI.getAdvanceConfigJson().isEmpty()) throw new Exception("Advance config data not found"); 
    	JSONObject advJsonObject = new JSONObject(reportUI.getAdvanceConfigJson());
    	JSONObject mapJson = advJsonObject.getJSONObject("mapView");
    	// This uses Object.equals against the string "on", so a boolean true value would not count
    	// as enabled.
    	if(mapJson.has("isMapView") && mapJson.get("isMapView").equals("on"))
    		return true;
    	else
    		return false;
    }
    
    //check if the report has data end points
    private boolean hasDataPoint(ArtReportUI reportUI) throws Exception{
        JSONObject dataJson = new JSONObject(reportUI.getData_json());
        if(dataJson.has("dataEndPoint") 
                && dataJson.getJSONArray("dataEndPoint").length()>0)
            return true;
        else
            return false;
    }
    
    private boolean showSearchCriteria(String reportId,ArtReportUI reportUI,JSONObject jsonParams) throws Exception{
    	
    	JSONObject dataJsonObj = new JSONObject(reportUI.getData_json());
    	
    	// A report without "queryCWidgetU" is treated as not found. The session is written before
    	// the drill-down check, so it is set in both cases.
    	if(dataJsonObj.has("queryCWidgetU")) {
	    	QueryCriteria qc = new QueryCriteria(dataJsonObj.getJSONArray("queryCWidgetU"));
	    	
	    	//set report data in session 
	    	setReportDetailsInSessionAttribute(qc,reportId,reportUI,jsonParams);
	    	
	    	
	        //if search is apply and drill down is on then no search criteria will be applied
	    	return ((jsonParams.has("isDrillDown") && jsonParams.getBoolean("isDrillDown"))?
	    			false:qc.hasDefaultCriteria());
    	}else {
    		throw new Exception("Report not found ["+reportId+"]");
    	}	
    }
    
    
    private void setReportDetailsInSessionAttribute(QueryCriteria qc, 
			String reportId,ArtReportUI reportUI,JSONObject jsonParams) throws JSONException {
    	JSONObject advJsonObject = new JSONObject(reportUI.getAdvanceConfigJson());
    	JSONObject mapJson = advJsonObject.getJSONObject("mapView");
    	JSONArray queryCriteria=new JSONArray();
        //Condition check from Request
    	if((jsonParams.has("isDrillDown") && jsonParams.getBoolean("isDrillDown"))){
    	     // Drill-down requests must carry "criteriaColumns".
    	     queryCriteria=qc.getQueryCriteriaForDrilled(jsonParams.getJSONArray("criteriaColumns"));
    	}else{
    	    queryCriteria=qc.getQueryCriteria();
    	}
    	ReportSessionAttributeBean reportSessionAttrBean = new ReportSessionAttributeBean(
    									reportId,
					    				reportUI.getQuery_id(),
					    				20,
					    				0,
					    				1,
					    				queryCriteria,
					    				mapJson);
    	
    	sessionDataMgtservice.setSessionAttribute(reportId,reportSessionAttrBean.toJSON().toString());
      	
	}

	private JSONArray getSearchCriteriaWidget(ArtReportUI reportUI) throws Exception{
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
    
    //set all necessary details in params
    private void setQueryParams(JSONObject params) throws Exception{
    	try {
		    //fetch all details from DB and set in Params object
			ArtQuery querydetails = queryRepository.findById(params.getString("sqlId"));
			//create object and set Details
			JSONObject queryInfo = new JSONObject();
			// This puts "queryInfo" into the caller's params object, which later steps read. An
			// unknown sqlId makes querydetails null, and the resulting exception is rethrown.
			queryInfo.put("jpqlQuery", querydetails.getJpqlQuery());
			queryInfo.put("queryJSON",querydetails.getQueryJSON());
			queryInfo.put("queryType",querydetails.getQueryType());
			//set queryInfo into main params object
			params.put("queryInfo", queryInfo);
		}catch(Exception ex)
    	{
    		throw ex;
    	}
    }

}
