/*
 * Runs stored and ad-hoc queries through the repository beans and returns their rows as JSON or as
 * reflectively built DTOs. getData and getAllData look up an ArtQuery by "sqlId" and put its query
 * text, field JSON and type under "queryInfo" in the caller's params. They then hand off to
 * getQueryData or getAllQueryData, which fill session values into the criteria, run the query and
 * merge each row with the field list. The params object is changed in place throughout, and the
 * session service supplies both criterion values and the display time zone. The raw-SQL methods
 * flatten chained SQLExceptions into one HTML-style message.
 */
package com.selnovel.server.dataengine.bizService;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import com.selnovel.server.constant.Constants;
import com.selnovel.server.dataengine.repository.ArtQueryRepository;
import com.selnovel.server.dataengine.repository.QueryExecutorRepository;
import com.selnovel.shared.dataengine.entity.ArtQuery;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.spartan.server.session.bizService.SessionDataMgtService;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QueryExecuterServiceImpl implements QueryExecuterService, Constants {

	/**
	 * Supplies ArtQuery definitions by id and translates object queries to SQL.
	 */
	@Autowired
	ArtQueryRepository queryRepository;

	/**
	 * Runs the query text against the database for paged rows, all rows, counts and metadata.
	 */
	@Autowired
	QueryExecutorRepository queryExecutor;

	/**
	 * Source of session values for criteria marked as session input and of the "timeZoneId" used
	 * when formatting dates.
	 */
	@Autowired
	SessionDataMgtService sessionDataMgtService;

	@Override
	public JSONArray getQueryData(final JSONObject params) throws Exception {

		try {
			// Must run before the executor call, because the criteria array is passed on as is and
			// only then holds the session values.
			changeSessionDataInQueryCriteria(params);
			List<Object[]> queryResult = queryExecutor.executeQuery(params.getJSONObject("queryInfo").getString("jpqlQuery"),
					params.getInt("page"), params.getInt("limit"), params.getJSONArray("queryCriteria"), params.getJSONObject("queryInfo").getInt("queryType"));
			// Row columns are matched to the "fields" entries by position, so the query's select
			// order must match the field list order.
			return mergeColumnsWithData(queryResult, getFieldList(params.getJSONObject("queryInfo").getString("queryJSON")));

		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public JSONArray getAllQueryData(JSONObject params) throws Exception {

		try {

			changeSessionDataInQueryCriteria(params);
			List<Object[]> queryResult = queryExecutor.getAllResultOfQuery(params.getJSONObject("queryInfo").getString("jpqlQuery"), params.getJSONArray("queryCriteria"), params.getJSONObject("queryInfo").getInt("queryType"));
			return mergeColumnsWithData(queryResult, getFieldList(params.getJSONObject("queryInfo").getString("queryJSON")));

		} catch (Exception ex) {
			throw ex;
		}
	}

	@Override
	public JSONArray getData(JSONObject params) throws Exception {
		// Replaces any "queryInfo" the caller already put in params, so getQueryData always sees
		// the stored query for "sqlId".
		setQueryParams(params);
		return getQueryData(params);
	}

	@Override
	public JSONArray getAllData(JSONObject params) throws Exception {

		setQueryParams(params);
		return getAllQueryData(params);
	}

	private void setQueryParams(JSONObject params) throws Exception {

		try {
			ArtQuery artQuery=queryRepository.findById(params.getString("sqlId"));
			JSONObject queryInfo = new JSONObject();
			queryInfo.put("jpqlQuery", artQuery.getJpqlQuery());
			queryInfo.put("queryJSON", artQuery.getQueryJSON());
			queryInfo.put("queryType", artQuery.getQueryType());
			params.put("queryInfo", queryInfo);

		} catch (Exception ex) {
			throw ex;
		}
	}

	@Override
	public long getTotalRecords(JSONObject gridParams) throws Exception {
		try {
			changeSessionDataInQueryCriteria(gridParams);
			// Uses the same session substitution as the row queries, so the count is taken with
			// the same criteria values.
			return queryExecutor.getTotalRecords(gridParams.getJSONObject("queryInfo").getString("jpqlQuery"), gridParams.getJSONArray("queryCriteria"), gridParams.getJSONObject("queryInfo").getInt("queryType"));

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Parses the stored query JSON and returns its "fields" array; a parse error or missing key is
	 * rethrown as a plain Exception carrying only the cause's message.
	 */
	private JSONArray getFieldList(final String queryJSON) throws Exception {

		JSONArray fields = new JSONArray();
		try {

			JSONObject qJson = new JSONObject(queryJSON);
			fields = qJson.getJSONArray("fields");
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception("Error occure while getting fileds JSON from Query JSON Data of Query:" + ex.getMessage());
		}
		return fields;
	}

	/**
	 * Builds one JSONObject per row, keyed by field name, plus three nested maps: "dataType" (name
	 * to declared type), "dateLongValue" and "dateValue" (epoch millis and formatted text, filled
	 * only for java.sql Date, Timestamp and Time values). For example, the row [42, "Ann"] with
	 * fields id/INT and name/varchar gives {id:42, name:"Ann", dataType:{id:"INT",
	 * name:"varchar"}, dateLongValue:{}, dateValue:{}}.
	 */
	private JSONArray mergeColumnsWithData(List<Object[]> result, JSONArray fieldDetails) throws Exception {

		// Wrap single-column results so every row is an Object[]
		if (result.size() > 0 && !(result.get(0) instanceof Object[])) {

			// Only the first element is checked; for a single-column select returning [5, 7] this
			// yields [[5], [7]].
			List<Object[]> singularResultMappingList = new ArrayList<Object[]>();
			for (Object singleSelection : result) {
				singularResultMappingList.add(new Object[] { singleSelection });
			}
			result = singularResultMappingList;
		}

		JSONArray datas = new JSONArray();
		JSONObject data = new JSONObject();
		JSONObject datatype = new JSONObject();
		JSONObject dateLongValue = new JSONObject();
		JSONObject dateValue = new JSONObject();
		try {

			for (Object[] objects : result) {
				// Fresh objects for each row keep keys from one row out of the next; the objects
				// allocated before the loop are discarded on the first pass.
				data = new JSONObject();
				datatype = new JSONObject();
				dateLongValue = new JSONObject();
				dateValue = new JSONObject();
				JSONObject field = null;
				// A row shorter than the field list throws ArrayIndexOutOfBoundsException here,
				// which is wrapped at the catch below.
				for (int x = 0; x < fieldDetails.size(); x++) {

					field = fieldDetails.getJSONObject(x);
					datatype.put(field.getString("name"), field.getString("dataType"));
					if (objects[x] instanceof java.sql.Date) {
						// The pattern leaves the month unpadded: 5 March 2021 14:07:09 in UTC
						// prints as "05-3-2021 14:07:09 UTC". Without a session "timeZoneId", UTC
						// is used.
						SimpleDateFormat formatter = new SimpleDateFormat("dd-M-yyyy HH:mm:ss z");
						TimeZone tz;
						if (sessionDataMgtService.getSessionData("timeZoneId") == null) {
							tz = TimeZone.getTimeZone("UTC");
						} else {
							tz = TimeZone.getTimeZone(sessionDataMgtService.getSessionData("timeZoneId").toString());
						}
						formatter.setTimeZone(tz);
						dateLongValue.put(field.getString("name"), ((java.sql.Date) objects[x]).getTime());
						dateValue.put(field.getString("name"), formatter.format(objects[x]));
					} else if (objects[x] instanceof java.sql.Timestamp) {
						SimpleDateFormat formatter = new SimpleDateFormat("dd-M-yyyy HH:mm:ss z");
						TimeZone tz;
						if (sessionDataMgtService.getSessionData("timeZoneId") == null) {
							tz = TimeZone.getTimeZone("UTC");
						} else {
							tz = TimeZone.getTimeZone(sessionDataMgtService.getSessionData("timeZoneId").toString());
						}
						formatter.setTimeZone(tz);
						dateLongValue.put(field.getString("name"), ((java.sql.Timestamp) objects[x]).getTime());
						dateValue.put(field.getString("name"), formatter.format(objects[x]));
					} else if (objects[x] instanceof java.sql.Time) {
						SimpleDateFormat formatter = new SimpleDateFormat("dd-M-yyyy HH:mm:ss z");
						TimeZone tz;
						if (sessionDataMgtService.getSessionData("timeZoneId") == null) {
							tz = TimeZone.getTimeZone("UTC");
						} else {
							tz = TimeZone.getTimeZone(sessionDataMgtService.getSessionData("timeZoneId").toString());
						}
						formatter.setTimeZone(tz);
						dateLongValue.put(field.getString("name"), ((java.sql.Time) objects[x]).getTime());
						dateValue.put(field.getString("name"), formatter.format(objects[x]));
					}

					// The display value is chosen by the declared dataType, not the runtime type.
					// DateFormat.format accepts a Date or a Number of epoch millis, and other
					// values raise IllegalArgumentException, which is wrapped below.
					if (objects[x] != null && (field.getString("dataType").equalsIgnoreCase("DATE") || field.getString("dataType").equalsIgnoreCase("TIMESTAMP") || field.getString("dataType").equalsIgnoreCase("TIME") || field.getString("dataType").equalsIgnoreCase("DATETIME"))) {
						SimpleDateFormat formatter = new SimpleDateFormat("dd-M-yyyy HH:mm:ss z");
						TimeZone tz;
						if (sessionDataMgtService.getSessionData("timeZoneId") == null) {
							tz = TimeZone.getTimeZone("UTC");
						} else {
							tz = TimeZone.getTimeZone(sessionDataMgtService.getSessionData("timeZoneId").toString());
						}
						formatter.setTimeZone(tz);
						data.put(field.getString("name"), formatter.format(objects[x]));
					} else if (field.getString("dataType").equalsIgnoreCase("varchar")) {
						// A non-String value here raises ClassCastException; null passes the cast
						// and is stored as is.
						data.put(field.getString("name"), ((String) objects[x]));
					} else {
						data.put(field.getString("name"), objects[x]);
					}
				}
				// These three keys share the row object with the field names, so a field named
				// "dataType", "dateLongValue" or "dateValue" is overwritten.
				data.put("dataType", datatype);
				data.put("dateLongValue", dateLongValue);
				data.put("dateValue", dateValue);
				datas.put(data);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// The cause's stack trace is printed above; only its message travels with the new
			// exception.
			throw new Exception("Error while settings data with fiels:" + ex.getMessage());
		}
		return datas;
	}

	/**
	 * Function to fetch all the resultset of a query in the provided DTO format
	 * 
	 * @param dtoClassName
	 * @param queryInfo
	 * @return list of resultset wrapped in provided DTO class.
	 * @throws Exception
	 */
	@Override
	public List getAllQueryData(final String dtoClassName, JSONObject queryInfo) throws Exception {

		try {
			// This path reads the id from "queryId", unlike setQueryParams which uses "sqlId".
			ArtQuery querydetails = queryRepository.findById(queryInfo.getString("queryId"));
			changeSessionDataInQueryCriteria(queryInfo);
			List<Object[]> queryResult = queryExecutor.executeQuery(querydetails.getJpqlQuery(), queryInfo.getJSONArray("queryCriteria"), querydetails.getQueryType());

			return rowMapper(dtoClassName, queryResult);

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * The DTO class needs a public constructor taking Object for single-column rows or Object[]
	 * for multi-column rows, and the first row decides which one. Class.forName runs even for an
	 * empty list, so an unknown class name fails with no rows.
	 */
	public List rowMapper(final String dtoClassName, List<Object[]> lstRows) throws InstantiationException, IllegalAccessException, ClassNotFoundException, NoSuchMethodException, SecurityException, IllegalArgumentException, InvocationTargetException {
		List lstDto = new ArrayList();
		final Class dtoClass = Class.forName(dtoClassName);
		if (lstRows.size() > 0) {
			if (!(lstRows.get(0) instanceof Object[])) {
				Constructor constructor = dtoClass.getConstructor(Object.class);

				for (Object ary : lstRows) {
					lstDto.add(constructor.newInstance(ary));
				}
			} else {
				Constructor constructor = dtoClass.getConstructor(Object[].class);

				for (Object[] ary : lstRows) {
					// Wrapping the row keeps varargs newInstance from spreading its columns into
					// separate arguments; the whole array becomes the one constructor argument.
					lstDto.add(constructor.newInstance(new Object[] { ary }));
				}
			}
		}
		return lstDto;
	}

	@Override
	public JSONArray getQueryMetadata(JSONObject params) throws Exception {
		String query = params.getString("query");
		JsonParser parser = new JsonParser();
		// The inputs string is parsed with Gson; a value that is not a JSON array fails this cast
		// with ClassCastException.
		JsonArray parameterArray = (JsonArray) parser.parse(params.getString("inputs"));

		JSONArray jsonArray = null;
		try {
			jsonArray = queryExecutor.getQueryMetadata(query, parameterArray);

		} catch (SQLException ex) {
			StringBuilder errorTrace = new StringBuilder();
			// SQLException is iterable over itself, its causes and chained next exceptions; only
			// SQLException entries add an error code and message, each prefixed with "<br>".
			for (Throwable e : ex) {
				if (e instanceof SQLException) {
					errorTrace.append("<br>Error Code: " + ((SQLException) e).getErrorCode());
					errorTrace.append("<br>Message : " + e.getMessage());
				}

			}
			// The new exception carries only the joined text, with no cause, SQLState or vendor
			// code.
			throw new SQLException(errorTrace.toString());

		}
		return jsonArray;
	}

	@Override
	public String executeSqlQuery(JSONObject params) throws Exception {
		String query = params.getString("query");
		JsonParser parser = new JsonParser();
		JsonArray parameterArray = (JsonArray) parser.parse(params.getString("inputs"));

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
	public String executeObjectQuery(JSONObject params) throws Exception {

		String objectQuery = params.getString("query");
		JSONArray parameterArray = params.getJSONArray("inputs");
		// The same inputs are used twice: as a JSONArray to translate the object query into SQL,
		// then parsed again as a Gson array to bind when executing.
		String query = queryRepository.getSqlQuery(objectQuery, parameterArray);
		

		JsonParser parser = new JsonParser();
		JsonArray gsonParameterArray = (JsonArray) parser.parse(params.getString("inputs"));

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
	public ArtQuery findByQueryId(final String queryId) throws Exception {
		return queryRepository.findById(queryId);
	}

	/**
	 * For each criterion with "sessionInput" true, the session value named by "attributeName"
	 * replaces "value". For example, {attributeName:"userId", sessionInput:true, value:""} with
	 * session userId 17 becomes value 17. If the session value is null or the service is missing,
	 * the criterion is left unchanged.
	 */
	private void changeSessionDataInQueryCriteria(JSONObject params) throws Exception {
		try {
			if (params.has("queryCriteria")) {
				JSONArray queryCriteria = params.getJSONArray("queryCriteria");
				if(queryCriteria != null && queryCriteria.length() > 0)
				{
					for(int i=0;i<queryCriteria.length();i++){
						JSONObject currentCriteria=queryCriteria.getJSONObject(i);
						if(currentCriteria.has("sessionInput") && currentCriteria.getBoolean("sessionInput")){
							String sessionDataKey=currentCriteria.getString("attributeName");
							if(sessionDataMgtService != null) {
								Object sessionValue=sessionDataMgtService.getSessionData(sessionDataKey);
								if(sessionValue != null)
								{
									currentCriteria.put("value", sessionValue);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}
}
