/*
 * Turns flat row JSON into category and series chart data, writing "dataset" and "categories" into
 * the chart's "dataSource". prepareData sends a chart to one of three paths: the filter criteria
 * path, the group-by path or the single path. The single path may narrow the rows to a min or max,
 * turns rows with several series columns into one row per series, and records the three column
 * names to read. It then groups the values by a "category:series" key. The three column fields are
 * shared state, set by setCatSerValueColumn and read by prepareCatSeriData later in the same call.
 */
package com.selnovel.server.report.utils;

import com.selnovel.report.utils.Aggregate;
import com.selnovel.report.utils.AggregateOperation;
import com.selnovel.report.utils.ChartJsonConverterCls;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartCategorySeriesJSONConverter extends ChartJsonConverterCls{
	
	/**
	 * Column names for category, series and value, reset for each chart on the single path before
	 * its data is grouped.
	 */
	private String categoryColumn;
	private String seriesColumn;
	private String valueColumn;
	
	private void setCatSerValueColumn(String category,String series, String value){
		this.categoryColumn = category;
		this.seriesColumn = series;
		this.valueColumn = value;
	}
	
	/**
	 * Failures are only printed, so a chart that throws is left out of chartList and the caller is
	 * not told.
	 */
	@Override
	public void prepareData(JSONArray data,JSONObject chart,JSONArray chartList){
		try{
			// The filter criteria path is taken only when all three rf keys are present; otherwise
			// a non-empty groupByCol selects grouping.
			if(chart.has("rfColumn") && chart.has("rfValue") && chart.has("rfCount")){
				chartList.add(applyFilterCriteria(data, chart));
			}else if(chart.has("groupByCol") && chart.getString("groupByCol").length() > 0){
				prepareGroupData(chart,data, chart.getString("groupByCol"),chartList);
			}else{
				prepareSingleData(data,chart,chartList);
			}
		}catch(Exception ex){
			System.err.println("Exception in prepare Data :"+ex.getMessage());
		}
	}	
	
	@Override
	public void prepareSingleData(JSONArray data,JSONObject chart,JSONArray chartList){
		try{
			// Only "Min" and "Max" (any case) replace the rows; any other criteria value leaves
			// the data unchanged.
			if(chart.has("criteriaColumn") && chart.has("criteria") && chart.getString("criteriaColumn").length() > 0 && chart.getString("criteria").length() > 0){
				if(chart.getString("criteria").equalsIgnoreCase("Min")){
					data = DataEndPointsConverter.getMinDataJSON(data, chart.getString("criteriaColumn"));
				}else if(chart.getString("criteria").equalsIgnoreCase("Max")){
					data = DataEndPointsConverter.getMaxDataJSON(data, chart.getString("criteriaColumn"));
				}
			}
			// More than one series name means each row holds one column per series; transposing
			// yields one row per series, so the grouping step can treat every chart as one series
			// column plus one value column.
			if(chart.getJSONArray("seriesname").length() > 1){
				if(chart.has("transposeLabelData")){
					// transposeLabelData entries give the source column in "fLabel" and the series
					// name to show in "dispLabel".
					data = transposeDataNew(data, chart.getJSONArray("transposeLabelData"), chart.getJSONArray("category").getString(0));
					this.setCatSerValueColumn(chart.getJSONArray("category").getString(0),TRANSPOSE_COLUMN_LABEL,TRANSPOSE_COLUMN_VALUE);
				}else {
					data = transposeDataOld(data, chart.getJSONArray("seriesname"), chart.getJSONArray("category").getString(0));
					this.setCatSerValueColumn(chart.getJSONArray("category").getString(0),TRANSPOSE_COLUMN_LABEL,TRANSPOSE_COLUMN_VALUE);
				}
			}else{
				// With a single series, the series name column and the value column are read from
				// each row as they are.
				this.setCatSerValueColumn(chart.getJSONArray("category").getString(0),chart.getJSONArray("seriesname").getString(0),chart.getString("value"));
			}
			prepareCatSeriData(data,chart);
			// Reached only if everything above succeeded, so a chart whose data fails is never
			// added.
			chartList.add(chart);
		}catch(Exception ex){
			System.err.println("error while preparing chart data"+ex.getMessage());
		}
	}

	/**
	 * A non-empty "aggregate" reduces each cell's list of values with the named operation;
	 * otherwise only the first value of each cell is used.
	 */
	private void prepareCatSeriData(JSONArray data,JSONObject chart)throws Exception{
		try{
			//Preparing categories and series data
			List<String> category = new ArrayList<String>();
			List<String> series  = new ArrayList<String>();
			Map<String,List<Object>> catSerDataList = new HashMap<String,List<Object>>();
			prepareCategorySeries(data, categoryColumn, seriesColumn, valueColumn,category,series,catSerDataList);
			
			JSONArray dataset = new JSONArray();
			if(chart.getString("aggregate") != null && chart.getString("aggregate").length() > 0){
				dataset = prepareJSONObjectAgg(category, series, catSerDataList,chart);
			}else{
				dataset = prepareJSONObject(category, series, catSerDataList);
			}
			chart.getJSONObject("dataSource").put("dataset", dataset);
			chart.getJSONObject("dataSource").put("categories", getCategoriesJSON(category));
			
		}catch(Exception ex){
			throw ex;
		}
	}
	
	/**
	 * Category and series lists keep first-seen order without duplicates. Values are appended per
	 * key; for example rows (Q1, A, 5) and (Q1, A, 7) give "Q1:A" → [5, 7]. Because of the ":"
	 * join, category "a:b" with series "c" shares a key with category "a" with series "b:c".
	 */
	private  void prepareCategorySeries(JSONArray data,String categoryField,String seriesField, String valueField,List<String> category,List<String> series, Map<String,List<Object>> catSerDataList ) throws Exception{
		
		
		try{
			for(int x = 0;x < data.length();x++){
				JSONObject d = data.getJSONObject(x);
				
				if(!category.contains(d.getString(categoryField))){
					category.add(d.getString(categoryField));					
				}
				
				if(!series.contains(d.getString(seriesField))){
					series.add(d.getString(seriesField));					
				}
				
				if(!catSerDataList.containsKey(d.getString(categoryField)+":"+d.getString(seriesField))){
					catSerDataList.put(d.getString(categoryField)+":"+d.getString(seriesField),new ArrayList<Object>());
				}

				catSerDataList.get(d.getString(categoryField)+":"+d.getString(seriesField)).add(d.get(valueField));			
			}
		}catch(Exception ex){
			System.out.println("Exception while preparing category and series data");
			throw ex;
		}
		
	}
	
	/**
	 * Emits one entry per series whose data has one value per category, in category order; a cell
	 * with values [5, 7] gives 5, and a missing pair gives 0.
	 */
	private JSONArray prepareJSONObject(List<String> category,List<String> series, Map<String,List<Object>> catSerDataList )throws Exception{
		JSONArray datajson = new JSONArray();
		JSONObject data = null;
		try{
			for(int x=0;x<series.size();x++){
				data = new JSONObject();
				data.put("seriesname", series.get(x));
				data.put("data", new JSONArray());
				
				for(int x1 = 0; x1 < category.size();x1++){
					if(catSerDataList.containsKey(category.get(x1)+":"+series.get(x))){
						data.getJSONArray("data").put(new JSONObject().put("value", catSerDataList.get(category.get(x1)+":"+series.get(x)).get(0)));
					}else{
						data.getJSONArray("data").put(new JSONObject().put("value", 0));
					}	
				} 
				datajson.put(data);
			}
		}catch(Exception ex){
			System.err.println("Exception occure while preparing json object"+ex.getMessage());
			throw ex;
		}
		return datajson;
	}
	
	/**
	 * Like prepareJSONObject, but the whole value list of each cell (for example [5, 7]) goes to
	 * the Aggregate chosen by the chart's "aggregate" name; missing pairs still give 0.
	 */
	private JSONArray prepareJSONObjectAgg(List<String> category,List<String> series, Map<String,List<Object>> catSerDataList, JSONObject chart )throws Exception{
		JSONArray datajson = new JSONArray();
		JSONObject data = null;
		AggregateOperation aggregateOperation = new AggregateOperation();
		Aggregate aggregate = null;
		try{
			aggregate = aggregateOperation.getAggregateOperation(chart.getString("aggregate"));
			for(int x=0;x<series.size();x++){
				data = new JSONObject();
				data.put("seriesname", series.get(x));
				data.put("data", new JSONArray());
				
				for(int x1 = 0; x1 < category.size();x1++){
					if(catSerDataList.containsKey(category.get(x1)+":"+series.get(x))){
						data.getJSONArray("data").put(new JSONObject().put("value", aggregate.doAggregate(catSerDataList.get(category.get(x1)+":"+series.get(x)))));
					}else{
						data.getJSONArray("data").put(new JSONObject().put("value", 0));
					}	
				} 
				datajson.put(data);
			}
		}catch(Exception ex){
			System.err.println("Exception occure while preparing json object"+ex.getMessage());
			throw ex;
		}
		return datajson;
	}

	/**
	 * Produces [{"category":[{"label":...}, ...]}] in category order; on error it prints and
	 * returns the array as built so far.
	 */
	private  JSONArray getCategoriesJSON(List<String> category){
		JSONArray categories = new JSONArray();
		try{
			JSONArray cate = new JSONArray();
			for(int x=0;x<category.size();x++){
				cate.put(new JSONObject().put("label", category.get(x)));
			}
			categories.put(new JSONObject().put("category", cate));
		}catch(Exception e){
			System.out.println("Exception occure while preparing category json:"+e.getMessage());
			e.printStackTrace();
		}
		return categories;
	}
	

	/**
	 * Each input row times each series column gives one output row. For example a row with region
	 * "North", sales "10" and cost "4", with columns [sales, cost], gives (North, sales, "10") and
	 * (North, cost, "4"). Values are read with getString, so they come out as strings.
	 */
	private JSONArray transposeDataOld(JSONArray datas,JSONArray transposeColumns,String categoryColumn) throws Exception{
		JSONArray tData = new JSONArray();
		JSONObject data = new JSONObject();
		try{
			for(int x = 0;x < datas.length(); x++){
				for(int x1 = 0; x1 < transposeColumns.length(); x1++){
					data = new JSONObject();
					data.put(categoryColumn,datas.getJSONObject(x).getString(categoryColumn));
					data.put(TRANSPOSE_COLUMN_LABEL, transposeColumns.getString(x1));
					data.put(TRANSPOSE_COLUMN_VALUE, datas.getJSONObject(x).getString(transposeColumns.getString(x1)));
					tData.add(data);															
				}
			}
			return tData;
		}catch(Exception ex){
			System.err.println("Exception occure in transpose Data"+ex.getMessage());
			throw ex;
		}		
	}

	/**
	 * Same expansion as transposeDataOld, except the label comes from each entry's "dispLabel" and
	 * the value is read from the column named by its "fLabel".
	 */
	private JSONArray transposeDataNew(JSONArray datas,JSONArray transposeDataLabel,String categoryColumn) throws Exception{
		JSONArray tData = new JSONArray();
		JSONObject data = new JSONObject();
		try{
			for(int x = 0;x < datas.length(); x++){
				for(int x1 = 0; x1 < transposeDataLabel.length(); x1++){
					data = new JSONObject();
					data.put(categoryColumn,datas.getJSONObject(x).getString(categoryColumn));
					data.put(TRANSPOSE_COLUMN_LABEL, transposeDataLabel.getJSONObject(x1).getString("dispLabel"));
					data.put(TRANSPOSE_COLUMN_VALUE, datas.getJSONObject(x).getString(transposeDataLabel.getJSONObject(x1).getString("fLabel")));
					tData.add(data);															
				}
			}
			return tData;
		}catch(Exception ex){
			System.err.println("Exception occure in transpose Data"+ex.getMessage());
			throw ex;
		}		
	}

}
