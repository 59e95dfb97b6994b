/*
 * Runs stored or ad hoc queries through the query repository and turns the rows into JSON arrays
 * or DTO objects. getData and getAllData look up a stored query by sqlId and write its query text,
 * field JSON and type into params under "queryInfo". They then hand off to getQueryData or
 * getAllQueryData, which first overwrite session-bound criteria values from the session service.
 * They then run the paged or full query and pair each row's columns by position with the "fields"
 * list. The three raw-SQL methods flatten a chained SQLException into one message of
 * "<br>"-separated code and message pairs.
 */
package com.selnovel.server.dataengine.bizService;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import com.selnovel.server.dataengine.repository.ArtQueryRepository;
import com.selnovel.shared.dataengine.query.ArtQuery;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.spartan.server.session.bizService.SessionDataMgtService;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The Service class for providing query executing functionality
 */
@Service
public class QueryExecuterServiceImpl implements QueryExecuterService{
	
	@Autowired
	private ArtQueryRepository queryRepository;
	
	/**
	 * Supplies both the values put into session-bound criteria and the time zone used to format
	 * timestamps.
	 */
	@Autowired
	private SessionDataMgtService sessionDataMgtService;
	
	/**
	 * Needs params to already hold queryInfo (jpqlQuery, queryJSON, queryType), page, limit and
	 * queryCriteria; getData fills queryInfo, and direct callers must supply it themselves.
	 */
	@Override
	public JSONArray getQueryData(JSONObject params) throws Exception {
		JSONArray data = new JSONArray();	
		
		try{	
			// Must run before the repository call, because it changes the criteria objects inside
			// params in place.
			changeSessionDataInQueryCriteria(params);
			
			List<Object[]> queryResult = queryRepository.executeQuery(params.getJSONObject("queryInfo").getString("jpqlQuery"),params.getInt("page"),params.getInt("limit"),params.getJSONArray("queryCriteria"),params.getJSONObject("queryInfo").getInt("queryType"));
			
			// The query's select columns must come in the same order as the "fields" entries,
			// because mergeColumnsWithData pairs column x with field x.
			data = mergeColumnsWithData(queryResult, getFieldList(params.getJSONObject("queryInfo").getString("queryJSON")));
			
			return data;
		}catch(Exception e){
			throw e;
		}
	}
	/**
	 * Same flow as getQueryData but without page and limit, so every matching row is returned.
	 */
	@Override
	public JSONArray getAllQueryData(JSONObject params) throws Exception {
		JSONArray data = new JSONArray();
		
		try{	
			
			changeSessionDataInQueryCriteria(params);
			
			List<Object[]> queryResult = queryRepository.getAllResultOfQuery(params.getJSONObject("queryInfo").getString("jpqlQuery"),params.getJSONArray("queryCriteria"),params.getJSONObject("queryInfo").getInt("queryType"));						
			
			data = mergeColumnsWithData(queryResult, getFieldList(params.getJSONObject("queryInfo").getString("queryJSON")));
			
			return data;
		}catch(Exception ex){
			throw ex;
		}
	}

	
	// Request params should be the following:
	// 	@params:sqlId 
	// 	@params:page 
	// 	@params:limit 
	// 	@params:queryCriteria
	
	@Override
	public JSONArray getData(JSONObject params) throws Exception {
		// Replaces any "queryInfo" the caller passed with the details of the stored query.
		setQueryParams(params);			
		return getQueryData(params);
	}

	
	// Request params should be the following:
	// 	@params:sqlId 
	// 	@params:queryCriteria
	
	@Override
	public JSONArray getAllData(JSONObject params) throws Exception {		
		setQueryParams(params);			
		return getAllQueryData(params);
	}

	
	/**
	 * Copies the stored query's text, field JSON and type into a new "queryInfo" object on params;
	 * if findById yields null, the getter call throws and the exception propagates.
	 */
	private void setQueryParams(JSONObject params)throws Exception{
			try{
				ArtQuery querydetails = queryRepository.findById(params.getString("sqlId")) ;
				JSONObject queryInfo = new JSONObject();           					
				queryInfo.put("jpqlQuery", querydetails.getJpqlQuery());
				queryInfo.put("queryJSON", querydetails.getQueryJSON());
				queryInfo.put("queryType", querydetails.getQueryType());
				params.put("queryInfo",queryInfo);
			}catch(Exception ex){
				throw ex;
			}
	}
	
	
	/* (non-Javadoc)
	 * @see com.selnovel.server.dataengine.bizService.QueryExecuterService#getTotalRecords(atg.taglib.json.util.JSONObject)
	 */
	@Override
	public long getTotalRecords(JSONObject gridParams) throws Exception {
		
		long totalRecord = 0;
		
		try{				
			changeSessionDataInQueryCriteria(gridParams);
			
			totalRecord = queryRepository.getTotalRecords(gridParams.getJSONObject("queryInfo").getString("jpqlQuery"), gridParams.getJSONArray("queryCriteria"), gridParams.getJSONObject("queryInfo").getInt("queryType"));
			
			return totalRecord;
		}
		catch(Exception e)
		{
			
			throw e;			
		}
	}

	/**
	 * Parses the query JSON and returns its "fields" array; a parse failure or a missing key is
	 * rethrown as a plain Exception that keeps only the message.
	 */
	private  JSONArray getFieldList(String queryJSON) throws Exception{
		JSONArray fields = new JSONArray();
		try{
			JSONObject qJson = new JSONObject(queryJSON);
			fields = qJson.getJSONArray("fields");
		}catch(Exception ex){
			ex.printStackTrace();
			throw new Exception("Error occure while getting fileds JSON from Query JSON Data of Query:"+ex.getMessage());
		}
		return fields;
	}
	
	/**
	 * Builds one JSONObject per row, keyed by field name. A row with fewer columns than there are
	 * fields fails on objects[x]; extra columns are ignored.
	 */
	private JSONArray mergeColumnsWithData(List<Object[]> result, JSONArray fieldDetails) throws Exception{
		
		// A single-column select yields bare values instead of arrays, so each one is wrapped; for
		// example ["A","B"] becomes [["A"],["B"]] and the loop below can read column 0.
		if(result.size() > 0 && !(result.get(0) instanceof Object[])){
			//Change to Object of arrays as most of query will be multiselect by default
			
			List<Object[]> singularResultMappingList = new ArrayList<Object[]>();
			
			for (Object singleSelection : result){
				
				singularResultMappingList.add(new Object[]{singleSelection});
			}
			
			result = singularResultMappingList;
		}			
		
		JSONArray datas = new JSONArray();
		try{
			for(Object[] objects : result){
				JSONObject data = new JSONObject();
				JSONObject datatype = new JSONObject();
				JSONObject dateLongValue = new JSONObject();
				JSONObject dateValue = new JSONObject();
				for(int x = 0;x < fieldDetails.size();x++){
					JSONObject field = fieldDetails.getJSONObject(x);
					String dataType = field.getString("dataType");
					// Only non-null values of the four date-like types are formatted; a null date
					// falls through to the plain put below.
					if(objects[x] != null && (dataType.equalsIgnoreCase("DATE") || dataType.equalsIgnoreCase("TIMESTAMP") || dataType.equalsIgnoreCase("TIME") || dataType.equalsIgnoreCase("DATETIME"))){
						// DATE values use a two-digit day, an unpadded month and a four-digit
						// year, in the server's default zone.
						SimpleDateFormat formatter = new SimpleDateFormat("dd-M-yyyy");
						TimeZone tz = TimeZone.getDefault();
						if(!dataType.equalsIgnoreCase("DATE")){
							formatter = new SimpleDateFormat("dd-M-yyyy HH:mm:ss z");
							// The other date-like types add time and zone name and use the
							// session's timeZoneId, or UTC when the session has none.
							Object timeZoneId = sessionDataMgtService.getSessionData("timeZoneId");
							tz = timeZoneId == null ? TimeZone.getTimeZone("UTC") : TimeZone.getTimeZone(timeZoneId.toString());
						}
						formatter.setTimeZone(tz);
						try {
							data.put(field.getString("name"), formatter.format(objects[x]));
							
							// dateLongValue keeps epoch milliseconds for java.sql Date, Timestamp
							// and Time values so clients can sort or compare them; any other value
							// is stored as it is.
							if(objects[x] instanceof Date ){
								dateLongValue.put(field.getString("name"), ((Date) objects[x]).getTime());
							}else if(objects[x] instanceof Timestamp){
								dateLongValue.put(field.getString("name"), ((Timestamp) objects[x]).getTime());
							}else if(objects[x] instanceof Time){
								dateLongValue.put(field.getString("name"), ((Time) objects[x]).getTime());
							}else {
								dateLongValue.put(field.getString("name"), objects[x]);
							}
							
							
						} catch (Exception e) {
							e.printStackTrace(); 
							data.put(field.getString("name"), objects[x]);
						}
					}else if(dataType.equalsIgnoreCase("varchar")){
						// The cast throws ClassCastException for a non-String column, and the
						// outer handler turns that into the wrapped Exception.
						data.put(field.getString("name"), (String)objects[x]);	
					}
					else{
						data.put(field.getString("name"), objects[x]);	
					}
					// These three keys are written after every field, so a field with one of these
					// names is replaced; datatype and dateValue are never filled and stay empty
					// objects.
					data.put("dataType", datatype);
					data.put("dateLongValue",dateLongValue);
					data.put("dateValue",dateValue);
				}
				datas.put(data);
			}
			return datas;
		}catch(Exception ex){
			ex.printStackTrace();
			throw new Exception("Error while settings data with fiels:"+ex.getMessage());
		}				
	}
	
	/**
	 * Reads the stored query id from "queryId" rather than "sqlId", runs it unpaged with the
	 * criteria after session substitution, and maps each row into an instance of the named DTO
	 * class.
	 */
	@Override
	public List getAllQueryData(String dtoClassName,JSONObject queryInfo) throws Exception {		
		List lstDto = new ArrayList();
		try{
			ArtQuery querydetails = queryRepository.findById(queryInfo.getString("queryId"));
			changeSessionDataInQueryCriteria(queryInfo);
			List<Object[]> queryResult = queryRepository.executeQuery(querydetails.getJpqlQuery(),queryInfo.getJSONArray("queryCriteria"),querydetails.getQueryType().intValue());						
			lstDto = rowMapper(dtoClassName,queryResult);			
			return lstDto;
		}catch(Exception e){						
			throw e;
		}
	}

	/**
	 * The first row alone decides the shape: a bare value needs a public DTO constructor taking
	 * Object, and an array needs one taking Object[]. The class is loaded even for an empty list,
	 * so an unknown name still throws ClassNotFoundException.
	 */
	public List rowMapper(String dtoClassName,List<Object[]> lstRows) throws InstantiationException, IllegalAccessException, ClassNotFoundException, NoSuchMethodException, SecurityException, IllegalArgumentException, InvocationTargetException
	 {
		
		List lstDto=new ArrayList();
		Class dtoClass = Class.forName(dtoClassName);
		
		if(lstRows.size()>0)
		{

			if(!(lstRows.get(0) instanceof Object[]))
			  {
				Constructor constructor= dtoClass.getConstructor(Object.class);
				for(Object ary: lstRows)
				{			  
					lstDto.add(constructor.newInstance(ary));				
				}
			  }
			else
			{			
			   Constructor constructor= dtoClass.getConstructor(Object[].class);
			   for(Object ary[]: lstRows)
			   {			  
				// The cast to Object makes newInstance pass the row array as one argument instead
				// of spreading it over the varargs parameter.
				lstDto.add(constructor.newInstance((Object)ary));				
			   }
			}
			
		}
			return lstDto;
	}

	
	/**
	 * "inputs" must be a string holding a JSON array; Gson parses it, and any other JSON shape
	 * fails the cast with ClassCastException.
	 */
	@Override
	public JSONArray getQueryMetadata(JSONObject params) throws Exception {
		String query = params.getString("query");
		
		JsonParser parser = new JsonParser();			
		JsonArray parameterArray = (JsonArray) parser.parse(params.getString("inputs")); 
				
		JSONArray jsonArray = null;
		
		try{
			jsonArray = queryRepository.getQueryMetadata(query,parameterArray);
		}catch(SQLException ex){
			
			StringBuilder errorTrace = new StringBuilder();
			// SQLException is Iterable over itself, its chained next exceptions and their causes;
			// each SQLException found adds its vendor code and message, separated for HTML
			// display.
			for (Throwable e : ex) {
				if (e instanceof SQLException) {							
					errorTrace.append("<br>Error Code: "+((SQLException) e).getErrorCode());
					errorTrace.append("<br>Message : "+e.getMessage());					
				} 
			}
			
			throw new SQLException(errorTrace.toString());
		}
		return jsonArray;
	}
	
	
	/**
	 * Same input parsing and error flattening as getQueryMetadata, but it returns the result set
	 * as a JSONObject.
	 */
	@Override
	public JSONObject executeSqlQuery(JSONObject params) throws Exception {
		String query = params.getString("query");
		
		JsonParser parser = new JsonParser();			
		JsonArray parameterArray = (JsonArray) parser.parse(params.getString("inputs")); 
				
		JSONObject resultSetJSON = null;
		
		try{
			resultSetJSON = queryRepository.executeSqlQuery(query,parameterArray);
		}catch(SQLException ex){
			
			StringBuilder errorTrace = new StringBuilder();
			for (Throwable e : ex) {
				if (e instanceof SQLException) {							
					errorTrace.append("<br>Error Code: "+((SQLException) e).getErrorCode());
					errorTrace.append("<br>Message : "+e.getMessage());					
				} 
			}
			
			throw new SQLException(errorTrace.toString());
		}
		return resultSetJSON;
	}	
	
	/**
	 * "inputs" is read twice from the same key: as a JSONArray, used to translate the object query
	 * into SQL, and as a Gson array, used to bind the parameters when that SQL runs.
	 */
	@Override
	public JSONObject executeObjectQuery(JSONObject params) throws Exception {
		String objectQuery = params.getString("query");
		JSONArray parameterArray = params.getJSONArray("inputs") ; 
		
		String query = queryRepository.getSqlQuery(objectQuery,parameterArray);
		
		JsonParser parser = new JsonParser();			
		JsonArray gsonParameterArray = (JsonArray) parser.parse(params.getString("inputs")); 
				
		JSONObject resultSetJSON = null;
		
		try{
			resultSetJSON = queryRepository.executeSqlQuery(query,gsonParameterArray);
		}catch(SQLException ex){
			
			StringBuilder errorTrace = new StringBuilder();
			for (Throwable e : ex) {
				if (e instanceof SQLException) {							
					errorTrace.append("<br>Error Code: "+((SQLException) e).getErrorCode());
					errorTrace.append("<br>Message : "+e.getMessage());					
				} 
			}
			
			throw new SQLException(errorTrace.toString());
		}
		return resultSetJSON;
	}	
	
	/**
	 * For each criterion whose "sessionInput" is true, sets "value" to the session attribute named
	 * by "attributeName". A null session value leaves the criterion's own value in place, and
	 * missing or empty criteria make this a no-op.
	 */
	private void changeSessionDataInQueryCriteria(JSONObject params) throws Exception{
		
		try {
			if(params.has("queryCriteria")){
				JSONArray queryCriteria = params.getJSONArray("queryCriteria");

				if (queryCriteria != null && queryCriteria.length() > 0){
					
					for(int i = 0; i < queryCriteria.length(); i++){
					
						JSONObject currentCriteria = queryCriteria.getJSONObject(i);

						if(currentCriteria.has("sessionInput") && currentCriteria.getBoolean("sessionInput")){
							
							String sessionDataKey = currentCriteria.getString("attributeName");
							
							if(sessionDataMgtService!=null){
								Object sessionValue =  sessionDataMgtService.getSessionData(sessionDataKey);
								if(sessionValue!=null){
									currentCriteria.put("value", sessionValue);
								}							
							}
						}
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}
	}
}
