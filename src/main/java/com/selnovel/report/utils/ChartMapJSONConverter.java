/*
 * Builds the data array of a map chart, with one id/value entry per record or per distinct code,
 * and sets the colour range bounds from the largest value seen. prepareData dispatches the same
 * way as the other converters. The single path either aggregates all values per code or copies
 * each record as is. Both routes raise the shared max field before prepareColorRange reads it, so
 * the data must be built first. In the single path, colour range errors are swallowed and the
 * chart is still added; other failures leave it out.
 */
package com.selnovel.report.utils;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartMapJSONConverter extends ChartJsonConverterCls{
	/**
	 * Config key naming the record field whose value becomes each entry's id.
	 */
	private final static String code = "code";
	/**
	 * Largest value seen by the data builders; read by prepareColorRange.
	 */
	private double max = 0;
	public ChartMapJSONConverter(){
		
	}
	
	public void prepareData(JSONArray data,JSONObject chart,JSONArray chartList) {
		try{
			if(chart.has("rfColumn") && chart.has("rfValue") &&  chart.has("rfCount")){
				chartList.add(applyFilterCriteria(data, chart));
			} else if(chart.has("groupByCol") && chart.getString("groupByCol").length() > 0){
				prepareGroupData(chart,data,chart.getString("groupByCol"),chartList);
			}else{
				prepareSingleData(data,chart,chartList);
			}
		}catch(Exception ex){
			System.out.println("Exception in prepare Data :" + ex.getMessage() );
		}
	}

	public void prepareSingleData(JSONArray data,JSONObject chart,JSONArray chartList) {
		//Performing aggregation operation
		JSONArray dataJSON=null;
		try{
			if(chart.has("aggregate") && chart.getString("aggregate").length() > 0){
				dataJSON = prepareAggregateData(data, chart);
		    }else{
		    	dataJSON = prepareData(data, chart.getString(code), chart.getString("value"));
		    }
			chart.getJSONObject("dataSource").put("data", dataJSON);
			prepareColorRange(chart);
	        chartList.add(chart);
		}catch(Exception ex){
			System.out.println("Exception in prepare Data :" + ex.getMessage() );
		}
	}

	/**
	 * Groups values by the code field, then emits one entry per distinct code holding the
	 * aggregate of its values, raising max as it goes. If the aggregate name resolves to null, the
	 * result is empty. Entry order follows HashMap iteration, not input order.
	 */
	private JSONArray prepareAggregateData(JSONArray data,JSONObject chart) throws Exception {
		JSONArray dataJSON = new JSONArray();
		JSONObject d = new JSONObject();
		Map<String, List<Object>> chartdata = null;
		AggregateOperation aggregateOperation= new AggregateOperation();
		Aggregate aggregate =null;
		try{
			chartdata = prepareDataForAggregate(data,chart.getString(code),chart.getString("value"));
			//Getting proper class for performing the Aggregateoperation
			aggregate = aggregateOperation.getAggregateOperation(chart.getString("aggregate"));
			
			if(aggregate!=null){
				for (Map.Entry<String, List<Object>> entry : chartdata.entrySet()) {
					d = new JSONObject();
					d.put("id", entry.getKey());
					double aggVal = aggregate.doAggregate(entry.getValue());
					d.put("value", aggVal);
					if(aggVal > max){
						max = aggVal;
					}
					
					dataJSON.put(d);
				}
			}
			return dataJSON;
		}catch(Exception ex){
			throw ex;
		}
	}
	/**
	 * Collects every value under its key in record order. For example, codes [A,B,A] with values
	 * [1,2,3] give A -> [1,3] and B -> [2].
	 */
	private Map<String, List<Object>> prepareDataForAggregate(JSONArray data,String aggField,String valueField) throws Exception{
		Map<String, List<Object>> dataList= new HashMap<String, List<Object>>();
		try {
			for(int x=0;x < data.length();x++){
				String key = data.getJSONObject(x).getString(aggField);
				if(!dataList.containsKey(key)){
					dataList.put(key, new ArrayList<Object>());
				}
				dataList.get(key).add(data.getJSONObject(x).get(valueField));
			}
			return dataList;
		}catch (Exception ex) {
			System.out.println("Exception in prepare Data for aggreagate:" + ex.getMessage() );
			throw ex;
		}
	}
	/**
	 * Copies each record to an id/value entry without grouping, so a repeated code yields repeated
	 * entries. The value is stored as a string and parsed as a double to track max, so a
	 * non-numeric value throws and aborts the chart.
	 */
	private JSONArray prepareData(JSONArray data,String labelField,String valueField) throws Exception{
		JSONArray dataJSON = new JSONArray();
		JSONObject d = new JSONObject();
		try {
			for(int x=0;x < data.length();x++){
				d = new JSONObject();
				d.put("id", data.getJSONObject(x).getString(labelField));
				d.put("value", data.getJSONObject(x).getString(valueField));
				if (Double.valueOf(data.getJSONObject(x).getString(valueField))>max){
					max = Double.valueOf(data.getJSONObject(x).getString(valueField));
				}
				dataJSON.put(d);
			}
			return dataJSON;
		}catch (Exception ex) {
			System.out.println("Exception in prepare Data for aggreagate:" + ex.getMessage() );
			throw ex;
		}
	}
	/**
	 * Sets two bands: with max 100, the first colour ends at ceil(100/3)=34 and the second at 100.
	 * This needs at least two entries in dataSource.colorrange.color; any failure is only printed.
	 */
	private void prepareColorRange(JSONObject chart){
		try{
			 JSONArray color = chart.getJSONObject("dataSource").getJSONObject("colorrange").getJSONArray("color");
			 color.getJSONObject(0).put("maxvalue",Math.ceil(max/3));
			 color.getJSONObject(1).put("maxvalue",max);
		}catch (Exception e) {
			System.out.println("Exception in PrepareColorRange");
        }
	}
}
