/*
 * Runs stored and ad hoc queries through ArtQueryRepository and turns the rows into JSON or DTO
 * lists. getData and getAllData load a stored query by sqlId into a queryInfo object, then
 * getQueryData (one page) or getAllQueryData (all rows) runs it and pairs each row with the
 * "fields" list of the stored query JSON. Before each repository call that takes criteria,
 * criteria flagged as session inputs get their value from the session service, which changes the
 * caller's criteria JSON in place. Date-like columns are formatted as text and also kept as epoch
 * milliseconds, and the raw SQL methods flatten SQLException chains into one message.
 */
package com.selnovel.server.dataengine.bizService;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import com.spartan.server.interfaces.ArtQueryInterface;
import com.spartan.server.interfaces.ArtQueryRepository;
import com.spartan.server.session.bizService.SessionDataMgtService;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QueryExecuterServiceImpl implements QueryExecuterService {

	@Autowired
	private ArtQueryRepository queryRepository;

	@Autowired
	private SessionDataMgtService sessionDataMgtService;
	
	/**
	 * Only read to log total and used heap in the start and end lines.
	 */
	Runtime runtime = Runtime.getRuntime();
	
	/**
	 * Needs "page", "limit" and a queryInfo object (jpqlQuery, queryJSON, queryType) already on
	 * objQueryParams; getData adds queryInfo first.
	 */
	@Override
	public JSONArray getQueryData(JSONObject objQueryParams) throws Exception {
		
		System.out.println("*****Start " + new Date() + getClass().getName()+ "Method[" + Thread.currentThread().getStackTrace()[1].getMethodName() + "]" + " Total Memoty "+ runtime.totalMemory()
		+ " Total Used Memory" + (runtime.totalMemory() - runtime.freeMemory()) );
		JSONArray data = new JSONArray();
		try {


			// Must run before executeQuery so that session-bound criteria carry the session value
			// rather than the value sent by the client.
			changeSessionDataInQueryCriteria(objQueryParams);
			
			List<Object[]> queryResult = queryRepository.executeQuery(
											objQueryParams.getJSONObject("queryInfo").getString("jpqlQuery"), 
											objQueryParams.getInt("page"), 
											objQueryParams.getInt("limit"),
											objQueryParams.getJSONArray("queryCriteria"),
											objQueryParams.getJSONObject("queryInfo").getInt("queryType"));
			System.out.println("queryResult size <><><><><><>" + queryResult.size());
			// Columns are matched to fields by position, so the order of "fields" in queryJSON has
			// to match the select list.
			data = mergeColumnsWithData(queryResult,  getFieldList(objQueryParams.getJSONObject("queryInfo")
							.getString("queryJSON")));
		
			System.out.println("*****End " + new Date() + getClass().getName()+ "Method[" + Thread.currentThread().getStackTrace()[1].getMethodName() + "]" + "  Total Memoty "+ runtime.totalMemory()
			+ "  Total Used Memory" + (runtime.totalMemory() - runtime.freeMemory()) );
		}  catch (Exception e) {
			throw e;
		}

		return data;

	}

	/**
	 * Same flow as getQueryData, but fetches every row with no page or limit.
	 */
	@Override
	public JSONArray getAllQueryData(JSONObject objQueryParams) throws Exception {
		System.out.println("*****Start " + new Date() + getClass().getName()+ "Method[" + Thread.currentThread().getStackTrace()[1].getMethodName() + "]" + " Total Memoty "+ runtime.totalMemory()
		+ " Total Used Memory" + (runtime.totalMemory() - runtime.freeMemory()) );
		JSONArray data = new JSONArray();
		List<Object[]> queryResult = null;
		
		try {
			changeSessionDataInQueryCriteria(objQueryParams);
			queryResult = queryRepository.getAllResultOfQuery(
					objQueryParams.getJSONObject("queryInfo").getString("jpqlQuery"),
					objQueryParams.getJSONArray("queryCriteria"),
					objQueryParams.getJSONObject("queryInfo").getInt("queryType"));
			data = mergeColumnsWithData(queryResult,
					getFieldList(objQueryParams.getJSONObject("queryInfo").getString("queryJSON")));

			System.out.println("*****End " + new Date() + getClass().getName()+ "Method[" + Thread.currentThread().getStackTrace()[1].getMethodName() + "]" + " Total Memoty "+ runtime.totalMemory()
			+ " Total Used Memory" + (runtime.totalMemory() - runtime.freeMemory()) );

			return data;
		} catch (Exception ex) {
			throw ex;
		}

	}
	
	@Override
	public JSONObject getReportData(JSONObject objQueryParams) throws Exception {
		
		JSONArray jsonArray=objQueryParams.getJSONArray("queryCriteria");
		JSONArray finalJSONArray= new JSONArray();
		// paramJson is a new object parsed from the text of objQueryParams and receives the
		// rebuilt criteria list; objQueryParams itself keeps its old queryCriteria.
		JSONObject paramJson=new JSONObject(objQueryParams.toString());
		
			ArtQueryInterface artQueryInterface=queryRepository.findById(paramJson.getString("sqlId"));
			JSONObject jsonObject=new JSONObject(artQueryInterface.getQueryJSON());
			// Each input parameter whose parentId names a caller criterion adds a new criterion
			// under the parameter's placeHolder with the parent's value. Example: inputParams
			// [{placeHolder:"p2", parentId:"p1", dataType:"int"}] and criteria [{name:"p1",
			// value:"5"}] give [{name:"p2", datatype:"int", value:"5"}, {name:"p1", value:"5"}].
			if(jsonObject.has("inputParams")
					&& jsonObject.getJSONArray("inputParams").length()>0){
				JSONArray inputParamsJsonArray=new JSONArray(jsonObject.getJSONArray("inputParams"));
				for(Iterator iterator=inputParamsJsonArray.iterator();iterator.hasNext();){
					JSONObject inputParamsJsonObject=(JSONObject)iterator.next();
					
					JSONObject valueDependentJsonObject= new JSONObject();
						for(Iterator iterator2=jsonArray.iterator();iterator2.hasNext();){
							JSONObject uiJsonObject = (JSONObject)iterator2.next();
							if(inputParamsJsonObject.has("parentId")
									&& inputParamsJsonObject.getString("parentId").equals(uiJsonObject.getString("name"))){
								valueDependentJsonObject.put("name", inputParamsJsonObject.getString("placeHolder"));
								valueDependentJsonObject.put("datatype",inputParamsJsonObject.getString("dataType"));
								if(inputParamsJsonObject.has("index")){
									valueDependentJsonObject.put("index", inputParamsJsonObject.getString("index"));
								}
								valueDependentJsonObject.put("value",uiJsonObject.getString("value"));	
								finalJSONArray.add(valueDependentJsonObject);
							}
						}
			
				}
			}

			// The caller's own criteria go after all derived ones, in their original order.
			for (Iterator iterator1 = objQueryParams.getJSONArray("queryCriteria").iterator(); iterator1.hasNext();) {
				JSONObject jsonObject2 = (JSONObject) iterator1.next();
				finalJSONArray.add(jsonObject2);
			}

		paramJson.put("queryCriteria", finalJSONArray);
			
		return paramJson;
	}

	/**
	 * Requires "sqlId"; queryInfo is loaded onto objQueryParams before the paged query runs.
	 */
	@Override
	public JSONArray getData(JSONObject objQueryParams) throws Exception {
		setQueryParams(objQueryParams);
		return getQueryData(objQueryParams);

	}

	@Override
	public JSONArray getAllData(JSONObject objParams) throws Exception {
		setQueryParams(objParams);
		return getAllQueryData(objParams);
	}

	/**
	 * Looks up the stored query by "sqlId" and puts its jpqlQuery, queryJSON and queryType into a
	 * new "queryInfo" object on objParams, replacing any earlier one.
	 */
	private void setQueryParams(JSONObject objParams) throws Exception {

		try {
			ArtQueryInterface querydetails = queryRepository.findById(objParams.getString("sqlId"));
			JSONObject queryInfo = new JSONObject();
			queryInfo.put("jpqlQuery",querydetails.getJpqlQuery());
			queryInfo.put("queryJSON",querydetails.getQueryJSON());
			queryInfo.put("queryType",querydetails.getQueryType());
			objParams.put("queryInfo", queryInfo);
		} catch (Exception ex) {
			throw ex;
		}

	}

	/**
	 * Does not load queryInfo, so the caller must supply it. Criteria are resolved from the
	 * session and, for every queryType except 3, given positional indexes before the count runs.
	 */
	@Override
	public long getTotalRecords(JSONObject objQueryParams) throws Exception {
		long totalRecord;
		try {
			changeSessionDataInQueryCriteria(objQueryParams);
			int queryType = objQueryParams.getJSONObject("queryInfo").getInt("queryType");
			
			if(queryType != 3){
				configureIndex(objQueryParams);
			}
			totalRecord = queryRepository.getTotalRecords(
					objQueryParams.getJSONObject("queryInfo").getString("jpqlQuery"), 
					objQueryParams.getJSONArray("queryCriteria"),
					queryType);
		} catch (Exception e) {
			throw e;
		}
		return totalRecord;
	}
	
	/**
	 * Sets on a criterion whose name equals an input parameter's placeHolder an "index" equal to
	 * that parameter's 1-based position in queryJSON inputParams. Example: inputParams
	 * [{placeHolder:"from"}, {placeHolder:"to"}] sets index 2 on the criterion named "to". Only
	 * the first matching criterion is set; parameters without a placeHolder are skipped but still
	 * count toward later positions.
	 */
	private void configureIndex(JSONObject objQueryParams) throws JSONException {
		JSONObject queryInfoJSONObject = objQueryParams.getJSONObject("queryInfo");
		if( (objQueryParams.has("queryCriteria")) && (!objQueryParams.getJSONArray("queryCriteria").isEmpty()) ){
			JSONArray queryCriteriaComingfromReport = objQueryParams.getJSONArray("queryCriteria");
			JSONObject queryJSON = new JSONObject(queryInfoJSONObject.getString("queryJSON"));
			JSONArray queryInputparams = queryJSON.has("inputParams") ? queryJSON.getJSONArray("inputParams") : new JSONArray();
			
			for(int i=0;i<queryInputparams.size();i++){
				JSONObject queryInputParam = queryInputparams.getJSONObject(i);
				if((queryInputParam.has("placeHolder")) && ( ! queryInputParam.getString("placeHolder").isEmpty())){
					String placeHolder = queryInputParam.getString("placeHolder");
					for(int j=0; j < queryCriteriaComingfromReport.size(); j++){
						if(queryCriteriaComingfromReport.getJSONObject(j).getString("name").equals(placeHolder)){
							queryCriteriaComingfromReport.getJSONObject(j).put("index", i + 1);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * A parse failure or a missing "fields" array is rethrown as a plain Exception carrying the
	 * cause's message.
	 */
	private JSONArray getFieldList(String queryJSONData) throws Exception {
		JSONArray fields = new JSONArray();
		try {
			JSONObject qJson = new JSONObject(queryJSONData);
			fields = qJson.getJSONArray("fields");
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(
					"Error occure while getting fileds JSON from Query JSON Data of Query:" + ex.getMessage());
		}
		return fields;
	}

	/**
	 * Builds one JSONObject per row, keyed by field name, where column x of the row belongs to
	 * field x of fieldDetails. Each row also carries "dataType" (field name to type) and
	 * "dateLongValue" maps. A row shorter than fieldDetails throws and surfaces as the wrapped
	 * Exception; an empty fieldDetails yields empty objects.
	 */
	private JSONArray mergeColumnsWithData(List<Object[]> result, JSONArray fieldDetails) throws Exception {
		System.out.println("*****Start "+getClass().getName()+ "Method[" + Thread.currentThread().getStackTrace()[1].getMethodName() + "]" + "Total Memoty "+ runtime.totalMemory()
		+ "Total Used Memory" + (runtime.totalMemory() - runtime.freeMemory()) );
		// Single-column selections come back as plain values; wrap each one in an array
		if( (result.size() > 0) && ( !(result.get(0) instanceof Object[]))  ){
			List<Object[]> singularResultMappingList = new ArrayList<Object[]>();			
			for( Object singleSelection : result ){		
				singularResultMappingList.add(new Object[] { singleSelection });
			}
			result = singularResultMappingList;
		}
		
		JSONArray datas = new JSONArray();
		try {
			for (Object[] objects : result) {
				JSONObject data = new JSONObject();
				JSONObject datatype = new JSONObject();
				JSONObject dateLongValue = new JSONObject();
				JSONObject dateValue = new JSONObject();
				for (int x = 0; x < fieldDetails.size(); x++) {
					JSONObject field = fieldDetails.getJSONObject(x);
					String dataType = field.getString("dataType");
					datatype.put(field.getString("name"),field.getString("dataType"));
					if (objects[x] != null && (dataType.equalsIgnoreCase("DATE")
							|| dataType.equalsIgnoreCase("TIMESTAMP") || dataType.equalsIgnoreCase("TIME") 
							|| dataType.equalsIgnoreCase("DATETIME"))) {
						
						// DATE values use day-month-year in the JVM's default zone; TIMESTAMP,
						// TIME and DATETIME add hours, minutes, seconds and the zone name, in the
						// session's timeZoneId or UTC when none is set.
						SimpleDateFormat formatter = new SimpleDateFormat("dd-M-yyyy");
						TimeZone tz = TimeZone.getDefault();
						
						if (!dataType.equalsIgnoreCase("DATE")) {
							formatter = new SimpleDateFormat("dd-M-yyyy HH:mm:ss z");
							Object timeZoneId = sessionDataMgtService.getSessionData("timeZoneId");
							tz = timeZoneId == null ? TimeZone.getTimeZone("UTC") : TimeZone.getTimeZone(timeZoneId.toString());
						}
						formatter.setTimeZone(tz);
						try {
							data.put(field.getString("name"), formatter.format(objects[x]));	
							// Keeps epoch milliseconds for the three java.sql types; any other
							// value is stored as it came.
							if(objects[x] instanceof java.sql.Date){
								dateLongValue.put(field.getString("name"),((java.sql.Date)objects[x]).getTime());
							}else if(objects[x] instanceof Timestamp){
								dateLongValue.put(field.getString("name"),((Timestamp)objects[x]).getTime());
							}else if(objects[x] instanceof Time){
								dateLongValue.put(field.getString("name"),((Time)objects[x]).getTime());
							}else{
								dateLongValue.put(field.getString("name"),objects[x]);	
							}
							
						} catch (Exception e) {
							// If formatting fails, for example for a String value, the raw value
							// is stored and no dateLongValue entry is made for that field.
							e.printStackTrace();
							data.put(field.getString("name"), objects[x]);
						}
					} else if (dataType.equalsIgnoreCase("varchar")) {
						data.put(field.getString("name"), objects[x]);

					} else {
						data.put(field.getString("name"), objects[x]);
					}
					data.put("dataType", datatype);
					data.put("dateLongValue", dateLongValue);
					data.put("dateValue", dateValue);

				}
				datas.put(data);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception("Error while settings data with fiels:" + ex.getMessage());
		}
		System.out.println("*****End "+getClass().getName()+ "Method[" + Thread.currentThread().getStackTrace()[1].getMethodName() + "]" + "Total Memoty "+ runtime.totalMemory()
		+ "Total Used Memory" + (runtime.totalMemory() - runtime.freeMemory()) );
		return datas;
	}
	
	/**
	 * Runs a stored query found by "queryId" (not "sqlId") over all rows and maps each row to an
	 * instance of dtoClassName.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List getAllQueryData(String dtoClassName, JSONObject queryInfo) throws Exception {
		List lstDto = new ArrayList();
		try {
			ArtQueryInterface querydetails = queryRepository.findById(queryInfo.getString("queryId"));
			changeSessionDataInQueryCriteria(queryInfo);
			List<Object[]> queryResult = queryRepository.executeQuery(
					querydetails.getJpqlQuery(),
					queryInfo.getJSONArray("queryCriteria"),
					querydetails.getQueryType());
			lstDto = rowMapper(dtoClassName, queryResult);
		} catch (Exception e) {
			throw e;
		}
		
		return lstDto;
	}
	
	/**
	 * Creates DTOs by reflection: single-value rows need a public constructor taking Object, array
	 * rows one taking Object[]. The first row decides which constructor serves all rows. An empty
	 * list returns empty, but the class is still loaded, so an unknown name still throws.
	 */
	@SuppressWarnings("unchecked")
	public List rowMapper(String dtoClassName, List<Object[]> lstRows) 
			throws InstantiationException, IllegalAccessException, ClassNotFoundException, NoSuchMethodException, SecurityException, IllegalArgumentException, InvocationTargetException {
		
		List lstDto=new ArrayList();
		Class dtoClass = Class.forName(dtoClassName);
		if(lstRows.size() > 0){
			if(!(lstRows.get(0) instanceof Object[])){
				 Constructor constructor = dtoClass.getConstructor(Object.class);
				 for(Object ary:lstRows){
					 lstDto.add(constructor.newInstance(ary));
				 }
			}else{
				 Constructor constructor = dtoClass.getConstructor(Object[].class);
				 for(Object[] ary:lstRows){
					 // Wrapping the row in a new Object[] makes newInstance pass it as the one
					 // Object[] argument instead of spreading its elements as separate arguments.
					 lstDto.add(constructor.newInstance(new Object[]{ary}));
				 }
			}
		}
		
		return lstDto;
	}

 	/**
 	 * "inputs" holds the parameters as JSON text and is parsed into an array here.
 	 */
 	@Override
	public JSONArray getQueryMetadata(JSONObject json) throws Exception {
 		
 		String query = json.getString("query");
 		JSONArray parameterArray = new JSONArray(json.getString("inputs"));
 	
		try {
			return queryRepository.getQueryMetadata(query,parameterArray);

		} catch (SQLException ex) {
			StringBuilder errorTrace = new StringBuilder();
			// SQLException iterates over its chained exceptions and their causes; each
			// SQLException among them adds its error code and message, separated by "<br>", to one
			// new SQLException, and the original stack trace is not kept.
			for (Throwable e : ex){
		          if (e instanceof SQLException){
		        	  errorTrace.append("<br>Error Code: " + ((SQLException)e).getErrorCode() );
		        	  errorTrace.append("<br>Message : " + e.getMessage() );
		          }
			 }
			throw new SQLException(errorTrace.toString());
		}
 	}
	
 	@Override
	public JSONObject executeObjectQuery( JSONObject objParams) throws Exception {
 		
 		// Turns the object query into SQL using the inputs, then runs that SQL.
 		String objectQuery = objParams.getString("query");
 		JSONArray parameterArray = objParams.getJSONArray("inputs");
 		
 		String query = queryRepository.getSqlQuery(objectQuery,parameterArray);
 		
 		// A second array is built from the text of "inputs" for the execution step instead of
 		// reusing the array given to getSqlQuery.
 		JSONArray parameterArraySyncronized = new JSONArray(objParams.getString("inputs")); 		
 		JSONObject resultSetJSON = null;
		try {
			resultSetJSON = queryRepository.executeSqlQuery(query,parameterArraySyncronized);
			return resultSetJSON;
		} catch (SQLException ex) {
			StringBuilder errorTrace = new StringBuilder();
			for (Throwable e : ex){
		          if (e instanceof SQLException){
		        	  errorTrace.append("<br>Error Code: " + ((SQLException)e).getErrorCode() );
		        	  errorTrace.append("<br>Message : " + e.getMessage() );
		          }
			 }
			throw new SQLException(errorTrace.toString());
		}
 	}
 	
 	/**
 	 * Runs raw SQL with parameters parsed from "inputs"; errors are flattened as in
 	 * getQueryMetadata.
 	 */
 	@Override
	public JSONObject executeSqlQuery(JSONObject json) throws Exception {
 		
 		String query = json.getString("query");
 		JSONArray parameterArray = new JSONArray(json.getString("inputs"));
 	
 		JSONObject resultSetJSON = null;
		try {
			resultSetJSON = queryRepository.executeSqlQuery(query,parameterArray);
			return resultSetJSON;
		} catch (SQLException ex) {
			StringBuilder errorTrace = new StringBuilder();
			for (Throwable e : ex){
		          if (e instanceof SQLException){
		        	  errorTrace.append("<br>Error Code: " + ((SQLException)e).getErrorCode() );
		        	  errorTrace.append("<br>Message : " + e.getMessage() );
		          }
			 }
			throw new SQLException(errorTrace.toString());
		}
 	}

	/**
	 * Each criterion with sessionInput true gets as its "value" the session attribute named by
	 * attributeName. A null session value leaves the sent value in place, and a missing or empty
	 * queryCriteria changes nothing.
	 */
	private void changeSessionDataInQueryCriteria(JSONObject queryParams) throws Exception {
 		
 		try {
 			if (queryParams.has("queryCriteria")) {
				
				JSONArray queryCriteria = queryParams.getJSONArray("queryCriteria");

				if (queryCriteria != null && queryCriteria.length() > 0) {
					for (int i = 0; i < queryCriteria.length(); i++){

						JSONObject currentCriteria = queryCriteria.getJSONObject(i);
						
						if (currentCriteria.has("sessionInput") && currentCriteria.getBoolean("sessionInput")) {
							
							String sessionDataKey = currentCriteria.getString("attributeName");
							
							if (sessionDataMgtService != null) {
								
								Object sessionValue = sessionDataMgtService.getSessionData(sessionDataKey);
								
								if(sessionValue != null){
									currentCriteria.put("value", sessionValue);
								}									
							}							
						}
					}
				}
			}
 		} catch(Exception ex){
 			ex.printStackTrace();
 			throw ex;
 		}
	}

}
