/*
 * Runs stored or ad hoc queries through the query executor repository and shapes the rows into
 * JSON or into objects. Grid calls flow in this order: look up the stored query by id into a
 * "queryInfo" object, replace session-bound criterion values with current session data, execute
 * with or without paging, then pair each row's columns by position with the "fields" list from the
 * query's JSON definition. The SQL and object-query paths instead parse the "inputs" string as a
 * Gson array and flatten SQL errors into one message. gridParams is changed in place, so callers
 * see the added queryInfo and the replaced criterion values.
 */
package com.selnovel.server.bizService;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.server.constant.Constants;
import com.selnovel.server.repository.ArtQueryRepository;
import com.selnovel.server.repository.QueryExecutorRepository;
import com.selnovel.shared.entity.query.ArtQuery;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.spartan.server.session.bizService.SessionDataMgtService;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QueryExecuterServiceImpl implements QueryExecuterService,Constants {

	/**
	 * Loads stored query definitions by id and turns object queries into SQL text.
	 */
	@Autowired
	ArtQueryRepository queryRepository;
	
	/**
	 * Runs query text with criteria, paging and query type, and executes SQL with parameters.
	 */
	@Autowired
	QueryExecutorRepository queryExecutor;
	
	/**
	 * Supplies session values for criterion substitution and the time zone used to format dates.
	 */
	@Autowired
	SessionDataMgtService sessionDataMgtService;
	
	@Override
	public JSONArray getQueryData(JSONObject gridParams) throws Exception {
		JSONArray data = new JSONArray();
		try {
			// Must run before execution so criteria flagged as session inputs carry current
			// session values.
			changeSessionDataInQueryCriteria(gridParams);
			// Reads queryInfo, which getData fills from the stored query; a direct call needs
			// queryInfo already present in gridParams.
			List<Object[]> queryResult=queryExecutor.executeQuery(gridParams.getJSONObject("queryInfo").getString("jpqlQuery"), 
					gridParams.getInt("page"),gridParams.getInt("limit"), gridParams.getJSONArray("queryCriteria"),
					gridParams.getJSONObject("queryInfo").getInt("queryType"));
			// Values are paired with "fields" by index, so the query's column order must match the
			// field order.
			data=mergeColumnsWithData(queryResult,this.getFieldList(gridParams.getJSONObject("queryInfo").getString("queryJSON")));
			return data;
		} catch (Exception e) {
			throw e;
		}
	}
	
	@Override
	public JSONArray getAllQueryData(JSONObject gridParams) throws Exception {
		JSONArray data = new JSONArray();
		try {
			// Same flow as getQueryData, but fetches every matching row, so page and limit are not
			// read.
			changeSessionDataInQueryCriteria(gridParams);
			List<Object[]> queryResult=queryExecutor.getAllResultOfQuery(gridParams.getJSONObject("queryInfo").getString("jpqlQuery"), 
					gridParams.getJSONArray("queryCriteria"),
					gridParams.getJSONObject("queryInfo").getInt("queryType"));
			data=mergeColumnsWithData(queryResult,this.getFieldList(gridParams.getJSONObject("queryInfo").getString("queryJSON")));
			return data;
		} catch (Exception ex) {
			throw ex;
		}
	}

	@Override
	public JSONArray getData(JSONObject gridParams) throws Exception {
		// Overwrites any queryInfo the caller supplied with the stored query's definition.
		this.setQueryParams(gridParams);
		return this.getQueryData(gridParams);
	}
	
	@Override
	public JSONArray getAllData(JSONObject gridParams) throws Exception {
		this.setQueryParams(gridParams);
		return this.getAllQueryData(gridParams);
	}

	private void setQueryParams(JSONObject gridParams) throws Exception {
		try {
			// Keyed by "sqlId"; the DTO overload of getAllQueryData reads "queryId" instead.
			ArtQuery querydetails = queryRepository.findById(gridParams.getString("sqlId"));
			// Copies the three parts the executor needs into gridParams so the later steps read
			// them from there.
			JSONObject queryInfo = new JSONObject();
			queryInfo.put("jpqlQuery", querydetails.getJpqlQuery());
			queryInfo.put("queryJSON", querydetails.getQueryJSON());
			queryInfo.put("queryType", querydetails.getQueryType());
			gridParams.put("queryInfo", queryInfo);
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Does not look up the stored query, so queryInfo must already be in gridParams, for example
	 * from an earlier getData call on the same object.
	 */
	public long getTotalRecords(JSONObject gridParams) throws Exception {
		long totalRecord = 0;
		try {
			changeSessionDataInQueryCriteria(gridParams);
			totalRecord=queryExecutor.getTotalRecords(gridParams.getJSONObject("queryInfo").getString("jpqlQuery"), 
					gridParams.getJSONArray("queryCriteria"),gridParams.getJSONObject("queryInfo").getInt("queryType"));
			return totalRecord;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Expects queryJSON to be a JSON object holding a "fields" array; a failure is printed and
	 * rethrown as a plain Exception carrying only the original message.
	 */
	private JSONArray getFieldList(String queryJSON) throws Exception {
		JSONArray fields = new JSONArray();
		try {
			JSONObject qJson = new JSONObject(queryJSON);
			fields = qJson.getJSONArray("fields");
			return fields;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception("Error occure while getting fileds JSON from Query JSON Data of Query:" + ex.getMessage());
		}
	}

	/**
	 * Builds one JSON object per row keyed by field name, plus three side maps: the dataType of
	 * each field, and for date or timestamp values their epoch milliseconds and a string in the
	 * session time zone. For fields [{name:"id",dataType:"int"},{name:"created",dataType:"date"}]
	 * and row [7, ts] the result is {id:7, created:ts, dataType:{id:"int",created:"date"},
	 * dateLongValue:{created:ts.getTime()}, dateValue:{created:formatted ts}}.
	 */
	private JSONArray mergeColumnsWithData(List<Object[]> result,JSONArray fieldDetails) throws Exception {
		JSONArray datas = new JSONArray();
		JSONObject data = new JSONObject();
		JSONObject datatype= new JSONObject();
		JSONObject dateLongValue = new JSONObject(); 
		JSONObject dateValue = new JSONObject();
		
		try {
			for (Object[] objects : result) {
				// Fresh objects for each row so one row's entries never carry into the next.
				data = new JSONObject();
				datatype= new JSONObject();
				dateLongValue = new JSONObject();
				dateValue = new JSONObject();
				// Iterates over fields, not row columns: a row shorter than the field list raises
				// an index error, which the catch below wraps, while extra columns are ignored.
				for (int x = 0; x < fieldDetails.size(); x++) {
					JSONObject field = fieldDetails.getJSONObject(x);
					datatype.put(field.getString("name"), field.getString("dataType"));
					// java.sql.Timestamp does not extend java.sql.Date, so each type needs its own
					// branch.
					if(objects[x] instanceof Date){
						// The month is written unpadded ("M"), and the zone is taken from the
						// session value under "timeZoneId".
						SimpleDateFormat formatter = new SimpleDateFormat("dd-M-yyyy HH:mm:ss z");
						TimeZone tz = TimeZone.getTimeZone(sessionDataMgtService.getSessionData("timeZoneId").toString());
						formatter.setTimeZone(tz);
						dateLongValue.put(field.getString("name"), ((Date)objects[x]).getTime());
						dateValue.put(field.getString("name"),formatter.format(objects[x]));
					}else if(objects[x] instanceof Timestamp){
						SimpleDateFormat formatter = new SimpleDateFormat("dd-M-yyyy HH:mm:ss z");
						TimeZone tz = TimeZone.getTimeZone(sessionDataMgtService.getSessionData("timeZoneId").toString());
						formatter.setTimeZone(tz);
						dateLongValue.put(field.getString("name"), ((Timestamp)objects[x]).getTime());
						dateValue.put(field.getString("name"),formatter.format(objects[x]));
					}
					// The raw value is stored as well, so a date column appears in three forms.
					data.put(field.getString("name"), objects[x]);
				}
				// Added after the field values, so these keys replace any field that has the same
				// name.
				data.put("dataType", datatype);
				data.put("dateLongValue", dateLongValue);
				data.put("dateValue", dateValue);
				datas.put(data);
			}
			return datas;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception("Error while settings data with fiels:" + ex.getMessage());
		}
	}
	
	public List getAllQueryData(String dtoClassName, JSONObject gridParams) throws Exception {
		List lstDto = new ArrayList();
		try {
			// Fetches the stored query itself by "queryId", so gridParams needs no queryInfo; the
			// executeQuery overload without page and limit is used.
			ArtQuery querydetails = queryRepository.findById(gridParams.getString("queryId"));
			changeSessionDataInQueryCriteria(gridParams);
			List<Object[]> queryResult=queryExecutor.executeQuery(querydetails.getJpqlQuery(), 
					gridParams.getJSONArray("queryCriteria"),
					querydetails.getQueryType().intValue());
			lstDto = rowMapper(dtoClassName, queryResult);
			return lstDto;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Creates one instance of dtoClassName per row through a public one-argument constructor; an
	 * empty row list gives an empty list without looking up a constructor, but the class must
	 * still load. Only the first row decides the shape, because single-column results can arrive
	 * as bare values in the list rather than arrays.
	 */
	public List rowMapper(String dtoClassName,List<Object[]> lstRows)throws InstantiationException, IllegalAccessException, ClassNotFoundException, NoSuchMethodException, SecurityException, IllegalArgumentException, InvocationTargetException{
		List lstDto=new ArrayList();
		Class dtoClass = Class.forName(dtoClassName);
		if(lstRows.size()>0){
			if(!(lstRows.get(0) instanceof Object[])){	
				Constructor constructor = dtoClass.getConstructor(Object.class);
				for(Object ary : lstRows){
					lstDto.add(constructor.newInstance(ary));
				}
			}else{	
				Constructor constructor = dtoClass.getConstructor(Object[].class);
				for(Object[] ary : lstRows){
					// Wrapping the row in new Object[]{ary} stops varargs newInstance from
					// spreading it across parameters, so the whole array reaches the constructor
					// as one argument.
					lstDto.add(constructor.newInstance(new Object[] {ary}));
				}
			}
		}
		return lstDto;
	}

	@Override
	public JSONArray getQueryMetadata(JSONObject queryParams) throws Exception {
		String query = queryParams.getString("query");
		// "inputs" is held as a JSON string, and the cast succeeds only if it parses to a JSON
		// array.
		JsonArray parameterArray = (JsonArray) new JsonParser().parse(queryParams.getString("inputs"));                     // Convert inputs into JsonArray
		JSONArray jsonArray = null;
		try {
			jsonArray = queryExecutor.getQueryMetadata(query, parameterArray);
		} catch (SQLException ex) {
			StringBuilder errorTrace = new StringBuilder();
			// SQLException iterates over its chained exceptions; each SQL error adds its vendor
			// code and message, separated by "<br>" for HTML display.
			for (Throwable e : ex) {
				if (e instanceof SQLException) {
					errorTrace.append("<br>Error Code: " + ((SQLException) e).getErrorCode());
					errorTrace.append("<br>Message : " + e.getMessage());
				}
			}
			// The new exception carries only this text; the original exception is not attached as
			// its cause.
			throw new SQLException(errorTrace.toString());
		}
		return jsonArray;
	}

	@Override
	public String executeSqlQuery(JSONObject queryParams) throws Exception {
		String query = queryParams.getString("query");
		JsonArray parameterArray = (JsonArray) new JsonParser().parse(queryParams.getString("inputs"));                     // Convert inputs into JsonArray
		JSONObject resultSetJSON = null;
		try {
			resultSetJSON = queryExecutor.executeSqlQuery(query, parameterArray);
		} catch (SQLException ex) {
			StringBuilder errorTrace = new StringBuilder();
			for (Throwable e : ex) {
				if (e instanceof SQLException) {
					errorTrace.append("<br>Error Code: " + ((SQLException) e).getErrorCode());
					errorTrace.append("<br>Message : " + e.getMessage());
				}
			}
			throw new SQLException(errorTrace.toString());
		}
		return resultSetJSON.toString();
	}

	@Override
	public String executeObjectQuery(JSONObject queryParams) throws Exception {
		String objectQuery = queryParams.getString("query");
		JSONArray parameterArray = queryParams.getJSONArray("inputs");
		// The inputs are read twice: as a JSON array to build the SQL text, and as a string parsed
		// by Gson to bind parameters when that SQL runs.
		String query = queryRepository.getSqlQuery(objectQuery, parameterArray);
		JsonArray gsonParameterArray = (JsonArray) new JsonParser().parse(queryParams.getString("inputs"));           // Convert inputs into JsonArray
		JSONObject resultSetJSON = null;
		try {
			resultSetJSON = queryExecutor.executeSqlQuery(query, gsonParameterArray);
		} catch (SQLException ex) {
			StringBuilder errorTrace = new StringBuilder();
			for (Throwable e : ex) {
				if (e instanceof SQLException) {
					errorTrace.append("<br>Error Code: " + ((SQLException) e).getErrorCode());
					errorTrace.append("<br>Message : " + e.getMessage());
				}
			}
			throw new SQLException(errorTrace.toString());
		}
		return resultSetJSON.toString();	
	}

	@Override
	public ArtQuery findByQueryId(String id) throws SpartanIncorrectDataException, SpartanPersistenceException {
		return queryRepository.findById(id);
	}

	/**
	 * Sets "value" on each criterion whose sessionInput is true to the session value stored under
	 * its attributeName. A null session value, a missing service or no criteria leave the criteria
	 * unchanged.
	 */
	private void changeSessionDataInQueryCriteria(JSONObject gridParams) throws Exception{
		try{
			if(gridParams.has("queryCriteria")){
				JSONArray queryCriteria=gridParams.getJSONArray("queryCriteria");
				if(queryCriteria!=null && queryCriteria.length()>0){
					for(int i=0;i<queryCriteria.length();i++){
						JSONObject currentCriteria=queryCriteria.getJSONObject(i);
						// has() is checked first so criteria without the flag are skipped rather
						// than passed to getBoolean.
						if (currentCriteria.has("sessionInput")&&currentCriteria.getBoolean("sessionInput")){
							String sessionDataKey = currentCriteria.getString("attributeName");
							if(sessionDataMgtService!=null){
								Object sessionValue = sessionDataMgtService.getSessionData(sessionDataKey);
								if(sessionValue!=null){
									currentCriteria.put("value", sessionValue);
								}
							}
						}
					}
				}
			}
		}catch(Exception ex){
			throw ex;
		}
	}
	
}
