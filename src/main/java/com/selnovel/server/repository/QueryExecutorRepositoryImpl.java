/*
 * Runs caller-supplied JPQL or native SQL through a JPA EntityManager, or raw SQL through Spring's
 * JdbcTemplate, binding values described by JSON criteria objects. Each JPA entry point builds a
 * Query, binds named parameters for JPQL or positional ones when queryType is 3, then calls
 * getResultList, optionally paged. The two JDBC entry points bind positional values from a Gson
 * array re-parsed into the other JSON library, and turn the ResultSet into either rows with field
 * names or per-column metadata. Calls share no state beyond the injected helpers.
 */
package com.selnovel.server.repository;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;
import com.selnovel.server.pluggable.utils.helper.RuntimeLogInfoHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class QueryExecutorRepositoryImpl implements QueryExecutorRepository{

	
	
    /**
     * Supplies the EntityManager; every JPA method fetches it afresh on each call rather than
     * holding one.
     */
    @Autowired
    private ResourceFactoryManagerHelper emfResource;
    
    @Autowired
    private RuntimeLogInfoHelper runtimeLogInfoHelper;
    
    /**
     * Used only by executeSqlQuery and getQueryMetadata, which bypass JPA entirely.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;
    
	@Override
	public List<Object[]> executeQuery(String queryString,int pageNumber,int pageSize,JSONArray queryCriteria, int queryType) throws Exception {
		 List<Object[]> result= null;
		try
		{
	        EntityManager entityManager =emfResource.getResource();
			Query query=null;
            // queryType 3 denotes a native SQL query with positional parameters
            if(queryType==3)
			{
               query =entityManager.createNativeQuery(queryString);
               setQueryCriteriaForNativeQuery(queryCriteria, query, queryString);
			}
			else
			{
				query= entityManager.createQuery(queryString);
		        setQueryCriteria(queryCriteria, query, queryString);
		    }
			// pageNumber is 1-based: page 3 with pageSize 20 skips 40 rows and returns at most 20.
			query.setFirstResult((pageNumber-1)*pageSize);
			query.setMaxResults(pageSize);
			result= query.getResultList();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure, binding errors included, is printed and rethrown as a plain Exception
			// carrying only the message, so callers lose the original type.
			throw new Exception("Exception occure while Excecuting query:"+e.getMessage());
		}
		return result;
	}

	
	/**
	 * The count is the size of the full unpaged result list, so the query passed in is the data
	 * query itself; a COUNT query here would yield 1.
	 */
	@Override
	public long getTotalRecords(String queryString, JSONArray queryCriteria,int queryType) throws Exception {
		List<Object[]> result= null;
		try
		{
	        EntityManager entityManager =emfResource.getResource();
			Query queryTotal=null;
	        if(queryType==3)
			{
		        queryTotal=entityManager.createNativeQuery(queryString);
		        setQueryCriteriaForNativeQuery(queryCriteria, queryTotal, queryString);
			}
			else
			{
			   queryTotal=  entityManager.createQuery(queryString);
			   setQueryCriteria(queryCriteria, queryTotal, queryString);
			}	
	        result= queryTotal.getResultList();
		}catch (Exception e) 
		{
			e.printStackTrace();
			throw new Exception("Exception occure while Excecuting total record query:"+e.getMessage());
		}
		// result is non-null here because getResultList either returned a list or threw into the
		// catch above.
		return result.size();
	}

	/**
	 * Binds named parameters from criteria shaped as name, datatype and value. A criterion is
	 * bound only when ":name" occurs as a substring of the query text, so criteria for other
	 * queries are skipped. Datatypes are compared trimmed and case-insensitively; an unrecognised
	 * datatype leaves that parameter unbound.
	 */
	private void setQueryCriteria(JSONArray queryCriteria,Query query ,String queryString) throws Exception
	{
		try
		{
			for (int x=0;x<queryCriteria.size();x++) 
			{
				String parameter = queryCriteria.getJSONObject(x).getString("name"); 
				if (queryString.contains(":" + parameter)) 
				{
					queryCriteria.getJSONObject(x).get("value");
					if (queryCriteria.getJSONObject(x).get("datatype").toString().trim().equalsIgnoreCase("varchar"))
					{
							query.setParameter(parameter, queryCriteria.getJSONObject(x).getString("value"));
					}
					else if(queryCriteria.getJSONObject(x).get("datatype").toString().trim().equalsIgnoreCase("int"))
					{
						query.setParameter(parameter, queryCriteria.getJSONObject(x).getInt("value"));
					}
					else if(queryCriteria.getJSONObject(x).get("datatype").toString().trim().equalsIgnoreCase("double"))
					{
						query.setParameter(parameter, queryCriteria.getJSONObject(x).getDouble("value"));
					}
					else if(queryCriteria.getJSONObject(x).get("datatype").toString().trim().equalsIgnoreCase("datetime") || queryCriteria.getJSONObject(x).get("datatype").toString().trim().equalsIgnoreCase("timestamp"))
					{
						// The value must be epoch milliseconds readable as a long, e.g. 0 binds
						// 1970-01-01 00:00:00 UTC.
						query.setParameter(parameter, convertValueToTimeStamp(queryCriteria.getJSONObject(x).getLong("value")));
					}
					else if(queryCriteria.getJSONObject(x).get("datatype").toString().trim().equalsIgnoreCase("date"))
					{
						// A missing value or the literal text "null" in any case binds Date(-1L),
						// one millisecond before the epoch, instead of an SQL null.
						if(queryCriteria.getJSONObject(x).has("value") &&  !"null".equalsIgnoreCase(String.valueOf(queryCriteria.getJSONObject(x).get("value"))))
						{
							query.setParameter(parameter, convertValueToDate(queryCriteria.getJSONObject(x).getLong("value")));
						}
						else
						{
							query.setParameter(parameter, convertValueToDate(-1L));
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("Exception in setting Query Parameter:"+e.getMessage());
		}
	}
	
	
	
	/**
	 * Binds every criterion positionally by its "index"; unlike setQueryCriteria, nothing is
	 * checked against the query text and datatype only affects conversion.
	 */
	private void setQueryCriteriaForNativeQuery(JSONArray queryCriteria,Query query ,String queryString) throws Exception
	{
		try
		{
			for (int x = 0; x < queryCriteria.size(); x++) 
			{
				JSONObject object=queryCriteria.getJSONObject(x);
				int index = object.getInt("index");
				if(object.get("datatype").toString().trim().equalsIgnoreCase("datetime") || object.get("datatype").toString().trim().equalsIgnoreCase("timestamp"))
				{
					if(object.has("value") &&  !"null".equalsIgnoreCase(String.valueOf(object.get("value"))))
					{
						// If the value is not a long, for example a formatted date string, the raw
						// JSON value is bound instead and conversion is left to the driver.
						try{
						    query.setParameter(index, convertValueToTimeStamp(queryCriteria.getJSONObject(x).getLong("value")));
						}catch (Exception e) {
							query.setParameter(index, object.get("value"));
						}						
					}
					else
					{
						// A missing datetime value still binds a java.sql.Date at -1 ms, not a
						// Timestamp.
						query.setParameter(index, convertValueToDate(-1L));
					}
				}
				else if(object.get("datatype").toString().trim().equalsIgnoreCase("date"))
				{
					if(object.has("value") &&  !"null".equalsIgnoreCase(String.valueOf(object.get("value"))))
					{
						try{
						    query.setParameter(index, convertValueToDate(queryCriteria.getJSONObject(x).getLong("value")));
						}catch (Exception e) {
							query.setParameter(index, object.get("value"));
						}
					}
					else
					{
						query.setParameter(index, convertValueToDate(-1L));
					}
				}
				else
				{
					// Any other datatype binds the raw JSON value with no conversion, so its Java
					// type comes from the JSON parser.
					query.setParameter(index, object.get("value"));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("Exception in setting Query Parameter:"+e.getMessage());
		}
	}

	/**
	 * Appends a varchar criterion named userId from the runtime log info when a non-blank user id
	 * is present, so a JPQL query containing :userId would have it bound by setQueryCriteria.
	 * Errors are printed and swallowed, leaving the array unchanged.
	 */
	@SuppressWarnings("unused")
	private void addUserQC(JSONArray qc) 
	{
		JSONObject   user = new JSONObject();
		try
		{
		    if(this.runtimeLogInfoHelper !=null && this.runtimeLogInfoHelper.getRuntimeLogInfo() !=null && this.runtimeLogInfoHelper.getRuntimeLogInfo().getUserId()!=null && this.runtimeLogInfoHelper.getRuntimeLogInfo().getUserId().trim().length() > 0)
			{
				user.put("name", "userId");
				user.put("datatype", "varchar");
			    user.put("value", this.runtimeLogInfoHelper.getRuntimeLogInfo().getUserId().toString());
			    qc.add(user);
			}
		}catch(Exception ex){
			System.err.println("Error occure while setting user data in Query Criteria :"+ex.getMessage());
		}
	}
	
	
	/**
	 * Wraps epoch milliseconds in a Timestamp; the catch returns null if construction fails.
	 */
	private Timestamp convertValueToTimeStamp(long timestamp)
    {
		Timestamp date=null;
	    try
	    {
	    	date=new Timestamp(timestamp);
	    }
	    catch (Exception ex) {}
		return date;
    }
	
	
	/**
	 * Same as convertValueToTimeStamp but yields a java.sql.Date, which keeps the full millisecond
	 * value.
	 */
	private Date convertValueToDate(long datevalue)
    {
		Date date=null;
	    try
	    {
	    	date=new Date(datevalue);
	    }
	    catch (Exception ex) {}
		return date;
    }


	/**
	 * Same flow as the unpaged executeQuery, returning a raw List; its error message reuses the
	 * total-record wording.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public List getAllResultOfQuery(String queryString, JSONArray queryCriteria,int queryType)throws Exception {
		List<Object[]> result= null;
		try
		{
	        EntityManager entityManager =emfResource.getResource();
			Query query=null;
	        if(queryType==3)
			{
		        query=entityManager.createNativeQuery(queryString);
		        setQueryCriteriaForNativeQuery(queryCriteria, query, queryString);
			}
			else
			{
			   query=  entityManager.createQuery(queryString);
			   setQueryCriteria(queryCriteria, query, queryString);
			}	
	        result= query.getResultList();
		}catch (Exception e) 
		{
			e.printStackTrace();
			throw new Exception("Exception occure while Excecuting total record query:"+e.getMessage());
		}
		return result;
	}


	/**
	 * Unpaged variant of executeQuery: the whole result list is fetched in one call.
	 */
	@Override
	public List<Object[]> executeQuery(String queryString, JSONArray queryCriteria, int queryType) throws Exception {
		 List<Object[]> result= null;
			try
			{
		        EntityManager entityManager = emfResource.getResource();
				Query query=null;
	            if(queryType==3)
				{
	               query =entityManager.createNativeQuery(queryString);
	               setQueryCriteriaForNativeQuery(queryCriteria, query, queryString);
				}else{
					query= entityManager.createQuery(queryString);
			        setQueryCriteria(queryCriteria, query, queryString);
			    }
				result= query.getResultList();
			}catch (Exception e){
				e.printStackTrace();
				throw new Exception("Exception occure while Excecuting query:"+e.getMessage());
			}
			return result;
	}
	
	@Transactional
    @Override
	public JSONObject executeSqlQuery(String query, JsonArray parameterArray) throws Exception {
		try
		{
			// The lambda acts as the statement setter: each Gson element is serialised and
			// re-parsed so index and value can be read. JDBC indices are 1-based, and an entry
			// that fails to parse is skipped, leaving its placeholder unbound.
			JSONObject result = jdbcTemplate.query(query, (PreparedStatement preparedStatement) ->{
				for (int i = 0; i < parameterArray.size(); i++) 
				{
					try {
					JsonObject param = (JsonObject) parameterArray.get(i);
					JSONObject object=new JSONObject(param.toString());
				    preparedStatement.setObject(object.getInt("index"), object.get("value"));
				}catch (JSONException e) {}
			}}, new ResultSetExtractor<JSONObject>() 
			{
				@Override
				public JSONObject extractData(ResultSet rs) throws SQLException, DataAccessException 
				{
					JSONObject result=null;
					try
					{
					   // Yields an object with "fields" and "data"; a JSONException leaves result
					   // null, which is what the method then returns.
					   result = prepareResultantRows(rs);
					}
					catch (JSONException e) {} return result;
				}
			});
			return result;
		}catch (Exception e) 
		{
			// Wraps the failure in a new Exception with only its message; unlike the JPA methods
			// nothing is printed first.
			throw new Exception(e.getMessage());
		}
	}
	
	@Transactional
    @Override
	public JSONArray getQueryMetadata(String query, JsonArray parameterArray) throws Exception {
		try
		{
		// Executes the query only to read its column metadata; no rows are fetched from the
		// ResultSet.
		JSONArray result = jdbcTemplate.query(query, (PreparedStatement preparedStatement) ->{
			for (int i = 0; i < parameterArray.size(); i++)
			{
				try
				{
				   JsonObject param=(JsonObject)parameterArray.get(i);
				   JSONObject object = new JSONObject(param.toString());
				   preparedStatement.setObject(object.getInt("index"), object.get("value"));
				}catch (JSONException e) {}
		}}, new ResultSetExtractor<JSONArray>() {
			@Override
			public JSONArray extractData(ResultSet rs) throws SQLException, DataAccessException {
				JSONArray result = new JSONArray();
				try {
					// If building the metadata throws, the empty array created above is returned
					// instead of null.
					result = prepareQueryMetaData(rs);
				} catch (JSONException e) {
					
				}
				return result;
			}
		});
		return result;
				
	}catch (Exception e){
		throw new Exception(e.getMessage());
	}
	}

	/**
	 * Example: for "SELECT id AS a, name" over one row this gives fields ["a","name"] and data
	 * [{"a":1,"name":"x"}], with each row keyed by column label.
	 */
	private JSONObject prepareResultantRows(ResultSet resultSet) throws SQLException, JSONException 
	{
		ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
		int columnCount = resultSetMetaData.getColumnCount();
		JSONObject resultSetJSON = new JSONObject();

		
		JSONArray fieldsJSON = new JSONArray();
		JSONArray dataJSON = new JSONArray();
		
		// JDBC column numbers run from 1 to columnCount inclusive.
		for (int i = 1; i <= columnCount; i++)
		{
			fieldsJSON.add(resultSetMetaData.getColumnLabel(i));
		}
		resultSetJSON.put("fields", fieldsJSON);
		JSONObject row;
		while (resultSet.next()) 
		{
			row = new JSONObject();
			for (int i = 1; i <= columnCount; i++)
			{
				row.put(resultSetMetaData.getColumnLabel(i), resultSet.getObject(i));
			}
			dataJSON.add(row);
		}
	   resultSetJSON.put("data", dataJSON);
	   return resultSetJSON;
	}
	
	/**
	 * Builds one descriptor per result column. name and fieldName come from the column name,
	 * displayName from the label, and alias joins label and name, e.g. label "total" over column
	 * "amount" gives "total.amount"; xtype is always "textfield".
	 */
	private JSONArray prepareQueryMetaData(ResultSet resultSet) throws SQLException, JSONException 
	{
		ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject;
		int columnCount = resultSetMetaData.getColumnCount();
		for (int i = 1; i <= columnCount; i++) 
		{
			jsonObject = new JSONObject();
			String fieldName		= resultSetMetaData.getColumnName(i);
			String displayName	= resultSetMetaData.getColumnLabel(i);
			jsonObject.put("fieldName",fieldName);
			jsonObject.put("name",fieldName);
			jsonObject.put("initParentAlias",resultSetMetaData.getTableName(i));
			jsonObject.put("alias", displayName+"."+fieldName);
			jsonObject.put("displayName",resultSetMetaData.getColumnLabel(i));
			jsonObject.put("fieldType", resultSetMetaData.getColumnClassName(i));
			jsonObject.put("dataType",resultSetMetaData.getColumnTypeName(i));
			jsonObject.put("xtype","textfield");
			//Precision is length 
			jsonObject.put("fieldSize", String.valueOf(resultSetMetaData.getPrecision(i)));
			jsonArray.add(jsonObject);
		}
		return jsonArray;
	}
}
