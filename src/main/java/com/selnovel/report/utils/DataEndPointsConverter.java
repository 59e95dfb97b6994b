/*
 * Computes summary values for report end points from lists of row objects. convertData optionally
 * reduces the rows to the row with the lowest or highest value in a column, configures an
 * aggregator from the end point's settings, and stores one statistic, or one per group, under the
 * end point's "value" key. The calendar and map builders run each configured aggregate over the
 * rows, grouped by day or not at all, and write formatted results into each aggregate object's own
 * "data" array. The min/max row search is public and is also used by the chart converters to
 * filter rows and find axis ranges.
 */
package com.selnovel.report.utils;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataEndPointsConverter {
	
	
   /**
	* Aggregates the data and stores the result under "value" of the data end point.
	* @param data
	* @param dataEndPoint
	*/
	public static void convertData(JSONArray data,JSONObject dataEndPoint) {
		try{
			// Only exact Min or Max (any letter case) narrows the rows; a non-empty criteria with
			// other text leaves all rows in play.
			if(dataEndPoint.has("criteriaColumn") && dataEndPoint.has("criteria") && dataEndPoint.getString("criteriaColumn").length()>0 && dataEndPoint.getString("criteria").length()>0){
				if(dataEndPoint.getString("criteria").equalsIgnoreCase("Min")){
					data=getMinDataJSON(data, dataEndPoint.getString("criteriaColumn"));
			    }else if(dataEndPoint.getString("criteria").equalsIgnoreCase("Max")){
			    	data=getMaxDataJSON(data, dataEndPoint.getString("criteriaColumn"));
			    }
			  
			 
			}
	       AggregateOperation aggregateOperation=new AggregateOperation();
	    	Aggregate aggregate=null;
		    aggregate= aggregateOperation.getAggregateOperation(dataEndPoint.getString("aggregate"));
			// Each of these four setters swallows the error when its key is missing, so absent
			// settings leave the aggregator's own defaults.
			setRoundingDigitToAggregation(dataEndPoint,aggregate);
			setUnitType(dataEndPoint, aggregate);
			setUOM(dataEndPoint, aggregate);
			setNumberFormatToAggregation(dataEndPoint, aggregate);
			Map<String,List<Object>> dat=null;
			JSONObject d=new JSONObject();
			JSONArray dataJSON=new JSONArray();
			
			// Group-by mode gives one statistic per distinct dfieldName value, aggregated over
			// that group's dValueField values; otherwise all non-empty dfieldName values form a
			// single list labelled with the end point's label.
			if(dataEndPoint.has("isGroupBy") && dataEndPoint.getBoolean("isGroupBy")){
				dat=prepareDataForAggregate(data, dataEndPoint.getString("dfieldName"), dataEndPoint.getString("dValueField"));
				for(Map.Entry<String,List<Object>>  entry : dat.entrySet()){
					d=new JSONObject();
					d.put("description", entry.getKey());
					d.put("statistic", aggregate.doAggregateWithFormatting(entry.getValue()));
					dataJSON.put(d);
				}
			}else{
				dat=groupData(data, dataEndPoint.getString("dfieldName"));
				d.put("description", dataEndPoint.getString("label"));
				d.put("statistic",aggregate.doAggregateWithFormatting(dat.get(dataEndPoint.getString("dfieldName"))));
				dataJSON.put(d);
			}
			// Written only when every step succeeds; after an error the end point keeps whatever
			// "value" it had before.
			dataEndPoint.put("value", dataJSON);
		}catch(Exception ex){
			System.out.println("Error occure in End Point Data Converter:"+ex.getMessage());
		}
		
	}
	
	private static void setRoundingDigitToAggregation(JSONObject dataEndPoint,Aggregate aggregate){
		try{
			aggregate.setRounding(dataEndPoint.getInt("rounding"));
		}catch(Exception ex){
			
		}
	}
	
	private static void setUnitType(JSONObject dataEndPoint,Aggregate aggregate){
		try{
			aggregate.setUnitType(dataEndPoint.getString("unitType"));
		}catch(Exception ex){
			
		}
	}
	
	private static void setUOM(JSONObject dataEndPoint,Aggregate aggregate){
		try{
			aggregate.setUnit(dataEndPoint.getString("unit"));
		}catch(Exception ex){
			
		}
	}
	private static void setNumberFormatToAggregation(JSONObject dataEndPoint,Aggregate aggregate){
		try{
			aggregate.setNumberFormatPattern(dataEndPoint.getString("numberFormat"));
		}catch(Exception ex){
			
		}
	}
	
	/**
	 * Maps each non-empty aggField value to the list of valueField values in rows sharing it.
	 * Example: rows (A, 5), (A, 7), (B, 1) give A to [5, 7] and B to [1]; rows with a missing or
	 * empty key are skipped, and any error is rethrown.
	 */
	private static Map<String,List<Object>> prepareDataForAggregate(JSONArray data,String aggField,String valueField) throws Exception{
		Map<String,List<Object>>  dataList = new HashMap<String,List<Object>>();	
		String key;
		try {
			for(int x=0;x<data.length();x++){
				if(data.getJSONObject(x).has(aggField) && data.getJSONObject(x).getString(aggField)!=null && data.getJSONObject(x).getString(aggField).length()>0){					
					key=data.getJSONObject(x).getString(aggField);
					if(!dataList.containsKey(key))
						dataList.put(key, new ArrayList());					
					dataList.get(key).add(data.getJSONObject(x).get(valueField));
				}
			}
		}catch(Exception ex){
			System.out.println("Exception in prepare Data for aggreagate:"+ex.getMessage());
			throw ex;
		}
		
		return dataList;
	}
	
	/**
	 * The result holds a single entry keyed by aggField itself, which is how convertData looks it
	 * up; rows with a missing, null or empty value are left out.
	 */
	private  static  Map<String,List<Object>> groupData(JSONArray data,String aggField){
		
		Map<String,List<Object>>  dataList = new HashMap<String,List<Object>>();		
		dataList.put(aggField, new ArrayList());
			try {
					for(int x=0;x<data.length();x++){
						// The has and null checks come before getString, so absent values are
						// skipped instead of ending the loop in the catch.
						if(!data.getJSONObject(x).has(aggField) || data.getJSONObject(x).get(aggField)==null || data.getJSONObject(x).getString(aggField).length()<=0) 
							continue;
						
						dataList.get(aggField).add(data.getJSONObject(x).get(aggField));
						
					}
				
				}catch(Exception ex) {
					System.out.println("Exception in prepare Data for aggreagate:"+ex.getMessage());
				}
	
			return dataList;
	}
	
	
	/**
	 * @param data
	 * @param column
	 * @return Minimum Data
	 */
	public static JSONArray getMinDataJSON(JSONArray data,String column){
		JSONArray minData=new JSONArray();
		JSONObject dt;
		 try{
		       if(data.length()>0){
		    	   dt=data.getJSONObject(0);
		    	  
		    	   for(int x=1;x<data.length();x++){
		    		   
		    		  // Columns typed date, datetime or timestamp are compared through the row's
		    		  // dateLongValue map; varchar rows never replace the current best, and other
		    		  // types are read as doubles.
		    		  if(data.getJSONObject(x).getJSONObject("dataType").getString(column).trim().equalsIgnoreCase("date") || data.getJSONObject(x).getJSONObject("dataType").getString(column).trim().equalsIgnoreCase("datetime") || data.getJSONObject(x).getJSONObject("dataType").getString(column).trim().equalsIgnoreCase("timestamp") ){
		    			  if(data.getJSONObject(x).getJSONObject("dateLongValue").getLong(column)<dt.getJSONObject("dateLongValue").getLong(column))
		    				  dt=data.getJSONObject(x);		    			 
		    		  }else if(!data.getJSONObject(x).getJSONObject("dataType").getString(column).trim().equalsIgnoreCase("varchar") && data.getJSONObject(x).getDouble(column)<dt.getDouble(column))
		    			   dt=data.getJSONObject(x);
		    		 
		    	   }
		    	   // Added only after the whole scan finishes, so a failure mid-scan leaves the
		    	   // returned array empty, not partly filled.
		    	   minData.put(dt);
		       }
		    
		 }catch(Exception ex){
			 System.out.println("Error while searching min data jsoin"+ex.getMessage());
		 }
		return minData;
		
	}
	
	/**
	 * @param data
	 * @param column
	 * @return Max Data
	 */
	public static JSONArray getMaxDataJSON(JSONArray data,String column){
	JSONArray maxData=new JSONArray();
	JSONObject dt;
		 try{
		       if(data.length()>0){
		    	   dt=data.getJSONObject(0);
		    	 
		    	   for(int x=1;x<data.length();x++){
		    		   
		    		  if(data.getJSONObject(x).getJSONObject("dataType").getString(column).trim().equalsIgnoreCase("date") || data.getJSONObject(x).getJSONObject("dataType").getString(column).trim().equalsIgnoreCase("datetime") || data.getJSONObject(x).getJSONObject("dataType").getString(column).trim().equalsIgnoreCase("timestamp") ){
		    			  if(data.getJSONObject(x).getJSONObject("dateLongValue").getLong(column)>dt.getJSONObject("dateLongValue").getLong(column))
		    				  dt=data.getJSONObject(x);		    			 
		    		  }else if(!data.getJSONObject(x).getJSONObject("dataType").getString(column).trim().equalsIgnoreCase("varchar") && data.getJSONObject(x).getDouble(column)>dt.getDouble(column))
		    			   dt=data.getJSONObject(x);
		    		 
		    	   }
		    	   maxData.put(dt);
		       }
		    
		 }catch(Exception ex){
			 System.out.println("Error while searching min data jsoin"+ex.getMessage());
		 }
		return maxData;
		
	   }
	
	/**
	 * Uses the aggregate's displayLabel when present, else the raw field name; a lookup error also
	 * falls back to the field name.
	 */
	private static String getKeyLabel(JSONObject aggregate,String actualKeyField){
		try{
			if(aggregate!=null && aggregate.has("displayLabel") && aggregate.getString("displayLabel")!=null)
				return aggregate.getString("displayLabel");
			else return actualKeyField;
		}catch(Exception e){
			return actualKeyField;
		}
	}
	
	/**
	 * Returns the aggregate's non-empty color setting, else the fixed default colour.
	 */
	public static String getColorCode(JSONObject aggregate){
		try{
			if(aggregate!=null && aggregate.has("color") && aggregate.getString("color")!=null && aggregate.getString("color").length()>0)
				return aggregate.getString("color");
		}catch(JSONException e){
			e.printStackTrace();
		}
		return "#333399";
	}
	
	/**
	 * Groups rows by day, then for each aggregate config resets its "data" array and appends one
	 * entry per day, or per day and group in group-by mode, holding the day key and HTML-formatted
	 * label and result. Results are read from the aggregate objects themselves; the method returns
	 * null on every path.
	 */
	public static JSONArray prepareCalendarAggregateData(JSONArray data,JSONArray aggregate,String calDate){
        try{
        	Map<Long,JSONArray> groupdata=groupCalData(data, calDate);
        	AggregateOperation aggregateOperation=new AggregateOperation();
        	JSONObject d=new JSONObject();        	
        	Aggregate aggregator=null;
        	int colorCounter=0;
        	for(int x=0;x<aggregate.length();x++){
 			   
 			    aggregator= aggregateOperation.getAggregateOperation(aggregate.getJSONObject(x).getString("aggregate"));
	 			aggregate.getJSONObject(x).put("data", new JSONArray());
	 			Map<String,List<Object>> dat=null;
	 			 for(Map.Entry<Long,JSONArray> entry : groupdata.entrySet()){		 	
				    List<Object> lst=convertArrayToObject(entry.getValue(),aggregate.getJSONObject(x).getString("dfieldList"));
				   if(aggregate.getJSONObject(x).getBoolean("isGroupBy") && aggregate.getJSONObject(x).getString("dValueField")!=null){
				    	dat=prepareDataForAggregate(entry.getValue(), aggregate.getJSONObject(x).getString("dfieldList"), aggregate.getJSONObject(x).getString("dValueField"));
				    	for(Map.Entry<String,List<Object>>  entry1 : dat.entrySet()){			   	  
				    		String keyLabel=getKeyLabel(aggregate.getJSONObject(x), entry1.getKey());
				    		d=new JSONObject();
					    	d.put("date", entry.getKey());
					    	d.put("groupvalue", entry1.getKey());
					    	// Markup wraps "label : result" in bold font tags coloured by
					    	// getColorCode, e.g. Sales : 42 in the configured colour.
					    	d.put("value", "<font size=\"2\" color=\""+getColorCode(aggregate.getJSONObject(x))+"\"><b>"+keyLabel+" : "+ aggregator.doAggregate(entry1.getValue())+"</b></font>");
					    	aggregate.getJSONObject(x).getJSONArray("data").add(d); 
				    	}
				    }else{		 			
				    	String keyLabel=getKeyLabel(aggregate.getJSONObject(x), aggregate.getJSONObject(x).getString("dfieldList"));
				    	d=new JSONObject();
				    	d.put("date", entry.getKey());
				    	d.put("value", "<font size=\"2\" color=\""+getColorCode(aggregate.getJSONObject(x))+"\"><b>"+keyLabel+" : "+ aggregator.doAggregate(lst)+"</b></font>");
				    	aggregate.getJSONObject(x).getJSONArray("data").add(d); 
				    }
	 			}
	 			 if(colorCounter==2){
	 				colorCounter=0;
	 			 }else
	 				 colorCounter++; 			
 		   }
        }catch(Exception exception){
        	System.out.println("Exception occure while preparing Caledar Aggregate Data:"+exception.getMessage());
        }
		return null;
	}
	
	/**
	 * Takes one value per row, with no empty check; a row lacking the field throws and stops the
	 * caller.
	 */
	public static List<Object> convertArrayToObject(JSONArray data,String aggfield) throws JSONException {
		List<Object> lst=new ArrayList();
	    for(int x=0;x<data.length();x++)
	    	lst.add(data.getJSONObject(x).get(aggfield));	   
		return lst;
		
	}
    
	/**
	 * Groups the rows by their calendar date, with the time of day set to a fixed value.
	 */
	public static Map<Long, JSONArray> groupCalData(JSONArray data,String calDate) {
		Map<Long,JSONArray> dat=new HashMap<Long,JSONArray>();
		  
	       try{
	    		 for(int x=0;x<data.length();x++){	    			
	    			     Calendar date =  Calendar.getInstance();  	    				 
	    			      date.setTime(new Date(data.getJSONObject(x).getJSONObject("dateLongValue").getLong(calDate)));
	   	    	      	  date.set(Calendar.HOUR_OF_DAY, 2);
	   	    	      	  date.set(Calendar.MINUTE, 2);
	   	    	      	  date.set(Calendar.SECOND, 2);
	   	    	      	  date.set(Calendar.MILLISECOND, 0);
	    			      if(!dat.containsKey(date.getTimeInMillis())) 
		    					 dat.put(date.getTimeInMillis(), new JSONArray());
		    			 dat.get(date.getTimeInMillis()).put(data.getJSONObject(x));
		   	    	
	    		 }
		  
		   }catch(Exception ex){
		    	 System.out.println("Exception occure while preparing calendar group data:"+ex.getMessage());
		    }
		  
		return dat;
	}

	/**
	 * Like the calendar builder without day grouping: each aggregate config gets a fresh "data"
	 * array of plain "name:result" strings, one per group in group-by mode, else one over the
	 * whole dfieldList column. Results live in the aggregate objects, and it returns null on every
	 * path.
	 */
	public static JSONArray prepareMapAggregateData(JSONArray data,
			JSONArray aggregate) {
		 try{
	        	AggregateOperation aggregateOperation=new AggregateOperation();
	        	JSONObject d=new JSONObject();        	
	        	Aggregate aggregator=null;
	        	
	        	for(int x=0;x<aggregate.length();x++){
	 			   
	 			    aggregator= aggregateOperation.getAggregateOperation(aggregate.getJSONObject(x).getString("aggregate"));
		 			aggregate.getJSONObject(x).put("data", new JSONArray());
		 			Map<String,List<Object>> dat=null;
		 			// Built before the branch, so a row missing dfieldList fails this config even
		 			// in group-by mode, and the shared catch skips every later config.
		 			List<Object> lst=convertArrayToObject(data,aggregate.getJSONObject(x).getString("dfieldList"));
		 			   if(aggregate.getJSONObject(x).getBoolean("isGroupBy") && aggregate.getJSONObject(x).getString("dValueField")!=null){
		 				  dat=prepareDataForAggregate(data, aggregate.getJSONObject(x).getString("dfieldList"), aggregate.getJSONObject(x).getString("dValueField"));
		 				  for(Map.Entry<String,List<Object>>  entry1 : dat.entrySet()){		 					  
		 					  d=new JSONObject();
			  			    	d.put("groupvalue", entry1.getKey());
			  			    	d.put("value",entry1.getKey()+":"+ aggregator.doAggregate(entry1.getValue()));
			  			    	aggregate.getJSONObject(x).getJSONArray("data").add(d); 
		 				  }
		 				  
		 			   }else{			    	
			    		d=new JSONObject();
				    	d.put("value", aggregate.getJSONObject(x).getString("dfieldList")+":"+ aggregator.doAggregate(lst));
				    	aggregate.getJSONObject(x).getJSONArray("data").add(d); 
			    	  }
		 			}
	 		
	 		   }catch(Exception exception){
	        	System.out.println("Exception occure while preparing Caledar Aggregate Data:"+exception.getMessage());
	         }
		return null;
	}
	
}
