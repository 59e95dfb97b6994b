/*
 * Turns flat records into the rows, columns and cell dataset of a row-by-column chart with a
 * three-band colour scale. The single-chart path can narrow records by a Min or Max criterion and
 * can transpose several value columns into label/value rows. It stores the row, column and value
 * field names in shared fields, groups values by row and column pair, and emits a full grid of
 * cells. The cell builders raise the shared max field, which prepareColorRange reads afterwards,
 * so the colour range must be set last.
 */
package com.selnovel.report.utils;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartRowColumnJSONConverter extends ChartJsonConverterCls{
	private final static String row_cons ="row";
	private final static String column_cons = "column";
	/**
	 * Largest numeric cell value seen; it sets the upper bound of the colour bands.
	 */
	private double max =0;
	/**
	 * Record field names for row, column and value, set by setCatSerValueColumn before grouping
	 * reads them.
	 */
	private String rowColumn;
	private String columnColumn;
	private String valueColumn;
	
	/**
	 * Dispatch order: a chart with complete rfColumn/rfValue/rfCount filter keys comes first, then
	 * a non-empty groupByCol, then a single chart. Exceptions are printed and nothing is added.
	 */
	@Override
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
			System.out.println("Exception in prepare Data :" + ex.getMessage());
		}
		
	}

	/**
	 * Only the first row entry names the row field. With two or more column entries, the records
	 * are transposed so each listed column name becomes a column id. With one entry, that field's
	 * values become the column ids and value names the cell field. Any failure, the colour range
	 * included, is printed and the chart is not added.
	 */
	@Override
	public void prepareSingleData(JSONArray data,JSONObject chart,JSONArray chartList) {
		try{	
			// Filtering needs both keys non-empty; criteria other than Min or Max leave the
			// records unchanged.
			if(chart.has("criteriaColumn") && chart.has("criteria") && chart.getString("criteriaColumn").length() >0 && chart.getString("criteria").length() >0 ){
				if(chart.getString("criteria").equalsIgnoreCase("Min")){
					data = DataEndPointsConverter.getMinDataJSON(data, chart.getString("criteriaColumn"));
				}else if(chart.getString("criteria").equalsIgnoreCase("Max")){
					data = DataEndPointsConverter.getMaxDataJSON(data, chart.getString("criteriaColumn"));
				}
			}
			if(chart.getJSONArray("column").length() > 1){
				data = transposeData(data,chart.getJSONArray("column"),chart.getJSONArray("row").getString(0));
				setCatSerValueColumn(chart.getJSONArray("row").getString(0),TRANSPOSE_COLUMN_LABEL,TRANSPOSE_COLUMN_VALUE);
			}else{
				setCatSerValueColumn(chart.getJSONArray("row").getString(0),chart.getJSONArray("column").getString(0),chart.getString("value"));
			}
			prepareColumnRowData(data,chart);
			chartList.add(chart);
		}catch(Exception ex){
			System.out.println("error while preparing chart data:"+ex.getMessage());
		}
	}
	
	private void setCatSerValueColumn(String row,String column,String value){
		rowColumn=row;
		columnColumn=column;
		valueColumn=value;
	}

	/**
	 * Writes dataset, rows and columns into the existing dataSource, then sets the colour range.
	 * Rows and columns are wrapped as {row:[...]} and {column:[...]}.
	 */
	private void prepareColumnRowData(JSONArray data,JSONObject chart) throws Exception{
		try{
			List<String> rows =new ArrayList<String>();
			List<String> columns =new ArrayList<String>();
			Map<String,List<Object>> rowsColumnDataset = new HashMap<String,List<Object>>();
			prepareRowsColumnData(data,rowColumn,columnColumn,valueColumn,rows,columns,rowsColumnDataset);
			JSONArray dataset =new JSONArray();
			if(chart.has("aggregate") && chart.getString("aggregate").length() > 0){
				dataset = prepareJSONObjectAgg(rows, columns,rowsColumnDataset,chart);
			}else{
				dataset = prepareJSONObject(rows, columns,rowsColumnDataset);
			}
			chart.getJSONObject("dataSource").put("dataset",dataset);
			chart.getJSONObject("dataSource").put("rows", new JSONObject().put("row",getRowColumnJSON(rows, row_cons)));
			chart.getJSONObject("dataSource").put("columns", new JSONObject().put("column",getRowColumnJSON(columns, column_cons)));
			prepareColorRange(chart);
		}catch(Exception ex){
			throw ex;
		}		
	}

	/**
	 * One pass keeps distinct rows and columns in first-seen order and appends each value under
	 * row + ":" + column. For example, (R1,C1,4) and (R1,C1,6) give R1:C1 -> [4,6].
	 */
	private void prepareRowsColumnData(JSONArray data,String rowField,String columnField,String valueField,List<String> rows,List<String> columns,Map<String,List<Object>> rowsColsDataSet)throws Exception{
		try{
			for(int x=0;x < data.length();x++){
				JSONObject d =data.getJSONObject(x);
				if(!rows.contains(d.getString(rowField))){
					rows.add(d.getString(rowField));
				}
				if(!columns.contains(d.getString(columnField))){
					columns.add(d.getString(columnField));
				}
				if(!rowsColsDataSet.containsKey(d.getString(rowField) + ":" + d.getString(columnField))){
					rowsColsDataSet.put(d.getString(rowField) + ":" + d.getString(columnField), new ArrayList<Object>());
				}
				rowsColsDataSet.get(d.getString(rowField) + ":" + d.getString(columnField)).add(d.get(valueField));
			}
		}catch(Exception ex){
			System.out.println("Exception while preparing category and series data");
			throw ex;
		}
	}

	/**
	 * Emits every row-by-column cell, rows outer and columns inner, wrapped as [{data:[...]}], so
	 * 2 rows and 3 columns give 6 cells. A present pair uses only its first value, which is parsed
	 * as a double to raise max; a missing pair is 0.
	 */
	private JSONArray prepareJSONObject(List<String> rows,List<String> cols,Map<String,List<Object>> rowsColsDataSet) throws Exception{
		JSONArray datajson = new JSONArray();
		JSONObject data=null;
		JSONArray datas= new JSONArray();
		try{
			for(int x=0;x < rows.size();x++){
				for(int x1=0; x1 < cols.size();x1++){
					data = new JSONObject();
					data.put("rowid", rows.get(x));
					data.put("columnid", cols.get(x1));
					if(rowsColsDataSet.containsKey(rows.get(x)+ ":"+cols.get(x1))){
						if(Double.valueOf(rowsColsDataSet.get(rows.get(x)+ ":"+cols.get(x1)).get(0).toString()) > max){
							max = Double.valueOf(rowsColsDataSet.get(rows.get(x)+ ":"+cols.get(x1)).get(0).toString());
						}
						data.put("value", rowsColsDataSet.get(rows.get(x)+ ":"+cols.get(x1)).get(0));
					}else{
						data.put("value", 0);
					}
					datas.add(data);
				}
			}
			datajson.put(new JSONObject().put("data", datas));
			return datajson;
		}catch(Exception ex){
			System.out.println("Exception occure while preparing json object");
			throw ex;
		}
	}

	/**
	 * Same grid, but each present cell holds the aggregate of all its values, read back as a
	 * double to raise max.
	 */
	private JSONArray prepareJSONObjectAgg(List<String> rows,List<String> cols,Map<String,List<Object>> rowsColsDataSet,JSONObject chart) throws Exception{
		JSONArray datajson = new JSONArray();
		JSONObject data=null;
		JSONArray datas= new JSONArray();
		AggregateOperation aggregateOperation= new AggregateOperation();
		Aggregate aggregate =null;
		
		try{
			aggregate = aggregateOperation.getAggregateOperation(chart.getString("aggregate"));
			for(int x=0;x < rows.size();x++){
				for(int x1=0; x1 < cols.size() ;x1++){
					data = new JSONObject();
					data.put("rowid", rows.get(x));
					data.put("columnid", cols.get(x1));
					if(rowsColsDataSet.containsKey(rows.get(x)+ ":"+cols.get(x1))){
						data.put("value",  aggregate.doAggregate(rowsColsDataSet.get(rows.get(x)+ ":"+cols.get(x1))));
						max = Math.max(max, data.getDouble("value"));
					}else{
						data.put("value", 0);
					}
					datas.add(data);
				}
			}
			
			datajson.put(new JSONObject().put("data", datas));
			return datajson;
		}catch(Exception ex){
			System.out.println("Exception occure while preparing json object");
			throw ex;
		}
	}	

	/**
	 * Each label serves as both label and id.
	 */
	private JSONArray getRowColumnJSON(List<String> labels,String fields) {
		JSONArray cate = new JSONArray();
		try {
			for (int x = 0; x < labels.size(); x++) {
				JSONObject dat = new JSONObject();
				dat.put("label", labels.get(x));
				dat.put("id", labels.get(x));
				cate.put(dat);
			}
		} catch (Exception e) {
			System.out.println("Exception occure while preparing category json:" + e.getMessage() );
			e.printStackTrace();
		}
		return cate;
	}

	/**
	 * Three equal bands built from ceil(max/3): with max 100 the bounds are 34, 68 and 100. This
	 * needs at least three colours; failures are rethrown, so the chart is dropped.
	 */
	private void prepareColorRange(JSONObject chart) throws Exception{
		try{
			 JSONArray color = chart.getJSONObject("dataSource").getJSONObject("colorrange").getJSONArray("color");
			 color.getJSONObject(0).put("maxvalue",Math.ceil(max/3));
			 color.getJSONObject(1).put("maxvalue",Math.ceil(max/3) + Math.ceil(max/3));
			 color.getJSONObject(2).put("maxvalue",max);
		}catch (Exception e) {
			System.out.println("Exception in PrepareColorRange");
			throw e;
        }
	}
	
	/**
	 * Each record yields one row per listed column, holding the row value, the column name and
	 * that column's value as a string. For example, {region:N, q1:4, q2:6} with [q1,q2] gives (N,
	 * q1, "4") and (N, q2, "6").
	 */
	private JSONArray transposeData(JSONArray datas,JSONArray transposeColumns,String rowColumn) throws Exception{
		JSONArray tData = new JSONArray();
		JSONObject data = new JSONObject();
		
		try{
			for(int x=0;x < datas.length();x++){
				for(int x1=0;x1 < transposeColumns.length();x1++){
					data= new JSONObject();
					data.put(rowColumn,datas.getJSONObject(x).getString(rowColumn));
					data.put(TRANSPOSE_COLUMN_LABEL, transposeColumns.getString(x1));
					data.put(TRANSPOSE_COLUMN_VALUE, datas.getJSONObject(x).getString(transposeColumns.getString(x1)));
					tData.add(data);
				}
			}
			return tData;
		}catch(Exception ex){
			System.out.println("Exception occure in transpose Data");
			throw ex;
		}
	}
}
