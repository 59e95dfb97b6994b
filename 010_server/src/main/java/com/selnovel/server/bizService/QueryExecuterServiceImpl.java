/*
 * Runs stored or ad hoc queries for callers that pass a JSON parameter object, and shapes the rows
 * into JSON or DTO lists. getData and getAllData first look up a stored ArtQuery by "sqlId" and
 * copy its JPQL, field JSON and type into params under "queryInfo". They then run it through
 * QueryExecutorRepository, paged or unpaged, and mergeColumnsWithData pairs each row with the
 * "fields" list from the stored query JSON. The query-id overload of getAllQueryData maps rows
 * into DTO instances by reflection. The last three query methods pass a query with Gson-parsed
 * inputs to the executor and rewrite SQL errors into one <br>-separated message.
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

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QueryExecuterServiceImpl implements QueryExecuterService, Constants{

	/**
	 * Supplies stored ArtQuery definitions by id, and turns JPQL with bound inputs into SQL for
	 * executeObjectQuery.
	 */
	@Autowired
	ArtQueryRepository queryRepository;
	
	/**
	 * Runs the queries; every data, count and metadata method here hands the database work to it.
	 */
	@Autowired
	QueryExecutorRepository queryExecutor;
	
	/**
	 * Expects params to already hold "queryInfo" (set by setQueryParams or by the caller) plus
	 * "page", "limit" and "queryCriteria". The page rows are then labelled by the stored field
	 * list, so the column order of the rows must match the order of "fields".
	 */
	@Override
	public JSONArray getQueryData(JSONObject params) throws Exception {
		JSONArray data=new JSONArray();		
		// Prints the query info to standard output on every call.
		System.out.println(params.getString("queryInfo"));
		try{
			List<Object[]> queryResult=	queryExecutor.executeQuery(
					params.getJSONObject("queryInfo").getString("jpqlQuery"),
					params.getInt("page"),
					params.getInt("limit"), 
					params.getJSONArray("queryCriteria"),
					params.getJSONObject("queryInfo").getInt("queryType")
					);				
			
			data=mergeColumnsWithData(queryResult,getFieldList(params.getJSONObject("queryInfo").getString("queryJSON")));
		
		}catch(Exception e){ 
			throw e;
		} 
		
		return data;
	}

	
	/**
	 * Same as getQueryData but fetches every matching row, so "page" and "limit" are not read.
	 */
	@Override
	public JSONArray getAllQueryData(JSONObject params) throws Exception {
		JSONArray data=new JSONArray();
		try{
			List<Object[]> queryResult=	queryExecutor.getAllResultOfQuery(
					params.getJSONObject("queryInfo").getString("jpqlQuery"),
					params.getJSONArray("queryCriteria"),
					params.getJSONObject("queryInfo").getInt("queryType")
					);				
			
			data=mergeColumnsWithData(queryResult,getFieldList(params.getJSONObject("queryInfo").getString("queryJSON")));
		
		}catch(Exception ex){ 
			throw ex;
		} 
		
		return data;
	}
	
	/**
	 * setQueryParams must run first because getQueryData reads params["queryInfo"], which it adds.
	 * params is modified in place, so the caller also sees the added key afterwards.
	 */
	@Override
	public JSONArray getData(JSONObject params) throws Exception {
		setQueryParams(params);
		return getQueryData(params);
	}

	@Override
	public JSONArray getAllData(JSONObject params) throws Exception {
		setQueryParams(params);
		return getAllQueryData(params);
	}
	
	/**
	 * Loads the stored query by params["sqlId"]. findById yields null for an unknown id, and the
	 * getJpqlQuery call below then throws NullPointerException.
	 */
	private void setQueryParams(JSONObject params) throws Exception {
		try{
			ArtQuery querydetails= queryRepository.findById(params.getString("sqlId"));		
			JSONObject queryInfo=new JSONObject();
			queryInfo.put("jpqlQuery",querydetails.getJpqlQuery());
			queryInfo.put("queryJSON",querydetails.getQueryJSON());
			queryInfo.put("queryType",querydetails.getQueryType());
			params.put("queryInfo", queryInfo);
		}catch(Exception ex){			
			throw ex;
		}
	}

	
	/**
	 * Counts rows for the same criteria as getQueryData. It reads "queryInfo" directly, so that
	 * key has to be present already, for example from an earlier getData call on the same params
	 * object.
	 */
	@Override
	public long getTotalRecords(JSONObject gridParams) throws Exception {

		long totalRecord=0;

		try{
			totalRecord=queryExecutor.getTotalRecords(
					gridParams.getJSONObject("queryInfo").getString("jpqlQuery"),
					gridParams.getJSONArray("queryCriteria"),
					gridParams.getJSONObject("queryInfo").getInt("queryType")

			);			

		}catch(Exception e){			
			throw e;
		}

		return totalRecord;
	}
	
	
	/**
	 * Reads the "fields" array from the stored query JSON; a malformed string or a missing key is
	 * reported as a plain Exception carrying the parser message.
	 */
	private JSONArray getFieldList(String queryJSON) throws Exception{
		JSONArray fields=new JSONArray();
		try{
			JSONObject qJson=new JSONObject(queryJSON);			
			fields=qJson.getJSONArray("fields");
		  		
		}catch(Exception ex){
			ex.printStackTrace();
			throw new Exception("Error occure while getting fileds JSON from Query JSON Data of Query:"+ex.getMessage());
		}		
		return fields;
	}
	
	
	/**
	 * Builds one JSON object per row, taking column x of the row for field x of fieldDetails, so a
	 * row shorter than the field list fails and is rethrown as a generic Exception. Example:
	 * fields id(int) and created(date) with row [5, a Timestamp of 1000 ms] give {id:5,
	 * created:<timestamp>, dataType:{id:"int", created:"date"}, dateLongValue:{created:1000}}.
	 */
	private JSONArray mergeColumnsWithData(List<Object[]> result,JSONArray fieldDetails) throws Exception {
		JSONArray datas=new JSONArray();
		JSONObject data=new JSONObject();
		JSONObject datatype=new JSONObject();
		JSONObject dateLongValue=new JSONObject();
		JSONObject field;
		try{
			for(Object[] objects:result){
				data=new JSONObject();
				datatype=new JSONObject();
				dateLongValue=new JSONObject();
				for(int x=0;x<fieldDetails.size();x++){
					field=fieldDetails.getJSONObject(x);
					datatype.put(field.getString("name"), field.getString("dataType"));
					// java.sql.Timestamp is not a java.sql.Date, so the two checks are distinct.
					// Both record epoch milliseconds, giving clients a numeric date alongside the
					// raw value.
					if(objects[x] instanceof Date){
						dateLongValue.put(field.getString("name"), ((Date) objects[x]).getTime());
					}else if(objects[x] instanceof Timestamp){
						dateLongValue.put(field.getString("name"), ((Timestamp) objects[x]).getTime());
					}
					data.put(field.getString("name"), objects[x]);
				}
				// Added after the field values, so a field literally named "dataType" or
				// "dateLongValue" is overwritten here.
				data.put("dataType", datatype);
				data.put("dateLongValue", dateLongValue);
				datas.put(data);
			}			
		}catch(Exception ex){
			ex.printStackTrace();
			throw new Exception("Error while settings data with fiels:"+ex.getMessage());
		}
		return datas;
	}
	
	/**
	 * @method getAllQueryData - This method get the data based on query id, 
	 * 							 return value should be casted to dto class type..
	 * @param dtoClassName
	 * @param queryInfo
	 * @return
	 * @throws Exception
	 */
	@Override
	public List getAllQueryData(String dtoClassName, JSONObject queryInfo) throws Exception{

		List lstDto=new ArrayList<>();
		try{
			// Unlike getData, the id comes from "queryId", and the query runs through the unpaged
			// three-argument executeQuery.
			ArtQuery querydetails= queryRepository.findById(queryInfo.getString("queryId"));
			List<Object[]> queryResult=	queryExecutor.executeQuery(
					querydetails.getJpqlQuery(),
					queryInfo.getJSONArray("queryCriteria"), 
					querydetails.getQueryType().intValue()
			);				

			lstDto=rowMapper(dtoClassName, queryResult);		
		}catch(Exception e){			
			throw e;
		}
		return lstDto;
	}

	/**
	 * 
	 * @param dtoClassName - DTO class name 
	 * @param lstRows - This list result may be object of array or object.
	 * @return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	public List rowMapper(
			String dtoClassName, 
			List<Object[]> lstRows

			) throws InstantiationException, IllegalAccessException, ClassNotFoundException, NoSuchMethodException, SecurityException, IllegalArgumentException, InvocationTargetException{
		List lstDto = new ArrayList();

		/*to get class type*/
		Class<?> dtoClass = Class.forName(dtoClassName);
		// An empty list returns an empty list without any constructor lookup, though Class.forName
		// above has still run and throws ClassNotFoundException for an unknown name.
		if(lstRows.size() > 0){

			// The first row alone decides the mode. Single-column results can arrive as plain
			// objects despite the declared List<Object[]>, and then every element goes to a
			// constructor taking one Object.
			if(!(lstRows.get(0) instanceof Object[])){

				Constructor constructor = dtoClass.getConstructor(Object.class);
				for(Object ary : lstRows){
					lstDto.add(constructor.newInstance(ary));
				}
			}else{
				Constructor constructor = dtoClass.getConstructor(Object[].class);
				for(Object[] ary : lstRows){
					// The row is wrapped in a one-element array so newInstance passes it as the
					// single Object[] argument instead of spreading its columns as separate
					// arguments.
					lstDto.add(constructor.newInstance(new Object[]{ary}));
				}
			}
		}
		return lstDto;
	}

	
	@Override
	public JSONArray getQueryMetadata(JSONObject params) throws Exception{
		String query = params.getString("query");
		// The inputs string is parsed with Gson; a value that is not a JSON array fails the cast
		// with ClassCastException before any query runs.
		JsonArray parameterArray = (JsonArray) new JsonParser().parse(params.getString("inputs"));	
		JSONArray jsonArray = null;
		
		try {
			jsonArray = queryExecutor.getQueryMetadata(query,parameterArray);
		} catch(SQLException ex) {
			StringBuilder errorTrace = new StringBuilder();
			// SQLException iterates over its chained exceptions and their causes. Only the
			// SQLException entries add their error code and message, each prefixed with <br>, and
			// the new exception carries just that text.
			for (Throwable e : ex)
				if (e instanceof SQLException){
					errorTrace.append("<br>"+"Error Code: "+((SQLException)e).getErrorCode());
					errorTrace.append("<br>"+"Message : "+e.getMessage());
				}
			
			throw new SQLException(errorTrace.toString());
		}
		
		return jsonArray;
	}
	
	@Override
	public String executeSqlQuery(JSONObject params) throws Exception{
		// Same input handling and error formatting as getQueryMetadata, but returns the executor's
		// result object serialized as a string.
		String query = params.getString("query");
		JsonArray parameterArray = (JsonArray) new JsonParser().parse(params.getString("inputs"));	
		JSONObject resultSetJSON = null;
		
		try {
			resultSetJSON = queryExecutor.executeSqlQuery(query,parameterArray);
		} catch(SQLException ex) {
			StringBuilder errorTrace = new StringBuilder();
			for (Throwable e : ex)
				if (e instanceof SQLException){
					errorTrace.append("<br>"+"Error Code: "+((SQLException)e).getErrorCode());
					errorTrace.append("<br>"+"Message : "+e.getMessage());
				}
			
			throw new SQLException(errorTrace.toString());
		}
		
		
		return resultSetJSON.toString();
	}
	
	@Override
	public String executeObjectQuery(JSONObject params) throws Exception{
		// The inputs are read twice: as an atg JSONArray to bind named parameters while
		// translating the JPQL to SQL, then as a Gson array for the executor to bind against that
		// SQL.
		String objectQuery = params.getString("query");
		JSONArray parameterArray = params.getJSONArray("inputs");	
		
		// Called outside the try, so a translation failure propagates as the repository's plain
		// Exception rather than the formatted SQLException.
		String query = queryRepository.getSqlQuery(objectQuery, parameterArray);
		JsonArray gsonParameterArray = (JsonArray) new JsonParser().parse(params.getString("inputs"));
		JSONObject resultSetJSON = null;
		
		try {
			resultSetJSON = queryExecutor.executeSqlQuery(query,gsonParameterArray);
		} catch(SQLException ex) {
			StringBuilder errorTrace = new StringBuilder();
			for (Throwable e : ex)
				if (e instanceof SQLException){
					errorTrace.append("<br>"+"Error Code: "+((SQLException)e).getErrorCode());
					errorTrace.append("<br>"+"Message : "+e.getMessage());
				}
			
			throw new SQLException(errorTrace.toString());
		}
		
		
		return resultSetJSON.toString();
	}

	
	/**
	 * Plain primary-key lookup; returns null when no query has that id.
	 */
	@Override
	public ArtQuery findByQueryId(String queryId) throws SpartanIncorrectDataException, SpartanPersistenceException {
		return queryRepository.findById(queryId);
	}	
}
