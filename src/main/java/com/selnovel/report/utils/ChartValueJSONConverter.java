package com.selnovel.report.utils;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reduces the data to one number, stored under dataSource "value".
 */
public class ChartValueJSONConverter extends ChartJsonConverterCls{

	@Override
	public void prepareData(JSONArray data,JSONObject chart,JSONArray chartList) {
		try{			
			if(chart.has("rfColumn") && chart.has("rfValue") && chart.has("rfCount"))
				chartList.add(this.applyFilterCriteria(data, chart));
			else if(chart.has("groupByCol") && chart.getString("groupByCol").length()>0)
				this.prepareGroupData(chart, data,chart.getString("groupByCol"), chartList);		
			else
				prepareSingleData(data,chart,chartList);
		}catch(Exception ex){
			System.out.println("Exception in prepare Data :"+ex.getMessage());
		}
		
	}
	
	@Override
	public void prepareSingleData(JSONArray data,JSONObject chart,JSONArray chartList) {
		try{
			
		    if(chart.has("criteriaColumn") && chart.has("criteria")  && chart.getString("criteriaColumn").length()>0 && chart.getString("criteria").length()>0){
				if(chart.getString("criteria").equalsIgnoreCase("Min")){
					data=DataEndPointsConverter.getMinDataJSON(data, chart.getString("criteriaColumn"));
			    }else if(chart.getString("criteria").equalsIgnoreCase("Max")){
			    	data=DataEndPointsConverter.getMaxDataJSON(data, chart.getString("criteriaColumn"));
			    }
			  
			 
			}
		    // Every row's "value" is collected under that one key, in input order.
		    Map<String,List<Object>> dat=groupData(data,chart.getString("value"));
		      
			if( chart.has("aggregate") && chart.getString("aggregate").length()>0){
				AggregateOperation aggregateOperation=new AggregateOperation();
		    	Aggregate aggregate=null;
			    aggregate= aggregateOperation.getAggregateOperation(chart.getString("aggregate"));
				chart.getJSONObject("dataSource").put("value", aggregate.doAggregate(dat.get(chart.getString("value"))));
			}else{
				// Without aggregation the first row's value is used. Empty data makes get(0)
				// throw, which is only logged, so the chart is not added.
				chart.getJSONObject("dataSource").put("value", dat.get(chart.getString("value")).get(0));
			}
			
			chartList.add(chart);
			
		} catch(Exception ex){
			System.out.println("Error occure in End Point Data Converter:"+ex.getMessage());
		}
		
	}
	

	
	/**
	 * Any exception ends the loop, and the values collected before it are returned.
	 */
	private  static  Map<String,List<Object>> groupData(JSONArray data,String aggField){
		
		Map<String,List<Object>>  dataList = new HashMap<String,List<Object>>();		
		dataList.put(aggField, new ArrayList());
			try {
					for(int x=0;x<data.length();x++){							
						dataList.get(aggField).add(data.getJSONObject(x).get(aggField));
						
					}
				
				}catch(Exception ex) {
					System.out.println("Exception in prepare Data for aggreagate:"+ex.getMessage());
				}
	
			return dataList;
	}
	

}
