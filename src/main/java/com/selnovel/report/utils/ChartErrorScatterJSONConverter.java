/*
 * Converts JSON rows into an error-scatter chart payload. Points are grouped into series by a
 * label field, each point has x, y and an optional vertical error value, and numeric x-axis labels
 * are added. prepareData first resets the chart's dataSource, then routes to filter-criteria,
 * group or single handling. prepareSingleData stores which row fields act as x, y, error and label
 * in instance fields. prepareCatSeriData then reads those fields to group rows, build the axis
 * categories and append one styled dataset per series.
 */
package com.selnovel.report.utils;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ChartErrorScatterJSONConverter extends ChartJsonConverterCls {

	/**
	 * Together with the next three fields, holds the x, y, error-value and series-label field
	 * names; setCatSerValueColumn sets them before prepareCatSeriData reads them.
	 */
	private String xColumn;

	private String ycolumn;

	private String zcolumn;
	
	private String labelcolumn;

	private void setCatSerValueColumn(String x, String y, String value,String label) {
		this.xColumn = x;
		this.ycolumn = y;
		this.zcolumn = value;
		this.labelcolumn = label;
	}

	/**
	 * Clearing runs before every branch, so an old dataset, categories, trendlines or raw data
	 * never mix with the new output; the builders below append to the emptied arrays.
	 */
	@Override
	public void prepareData(JSONArray data, JSONObject chart, JSONArray chartList) {
		try {
			clearchartDataset(chart);
			if (chart.has("rfColumn") && chart.has("rfValue")
					&& chart.has("rfCount")) {
				chartList.add(applyFilterCriteria(data, chart));
			} else if (chart.has("groupByCol") && chart.getString("groupByCol").length() > 0) {
				prepareGroupData(chart, data, chart.getString("groupByCol"), chartList);
			} else {
				prepareSingleData(data, chart, chartList);
			}
		} catch (Exception ex) {
			System.out.println("Exception in prepare Data :" + ex.getMessage());
		}

	}

	@Override
	public void prepareSingleData(JSONArray data, JSONObject chart, JSONArray chartList) {
		try {
			if (chart.has("criteriaColumn") && chart.has("criteria") && chart.getString("criteriaColumn").length() > 0
					&& chart.getString("criteria").length() > 0) {
				if (chart.getString("criteria").equalsIgnoreCase("Min")) {
					data = DataEndPointsConverter.getMinDataJSON(data, chart.getString("criteriaColumn"));
				} else if (chart.getString("criteria").equalsIgnoreCase("Max")) {
					data = DataEndPointsConverter.getMaxDataJSON(data, chart.getString("criteriaColumn"));
				}
			}

			if (chart.getJSONArray("seriesname").length() > 1) {
				data = transposeData(data, chart.getJSONArray("seriesname"), chart.getJSONArray("category").getString(0));
				// With several series columns, the transposed value becomes y and the column name
				// becomes the series label, so each original column is drawn as its own series;
				// the error field comes from the chart's value key, or is empty when that key is
				// absent.
				setCatSerValueColumn(chart.getJSONArray("category").getString(0), TRANSPOSE_COLUMN_VALUE, chart.has("value")? chart.getString("value"):"",TRANSPOSE_COLUMN_LABEL);
			} else {
				setCatSerValueColumn(chart.getJSONArray("category").getString(0),
						chart.getJSONArray("seriesname").getString(0), chart.has("value")? chart.getString("value"):"",chart.getJSONArray("label").getString(0));
			}
			prepareCatSeriData(data, chart);
			chartList.add(chart);
		} catch (Exception ex) {
			System.out.println("error while preparing chart data:"+ex.getMessage());
		}
	}

	private void prepareCatSeriData(JSONArray data, JSONObject chart) throws Exception {
		try {
			Map<String,JSONArray> series = prepareSeriesData(data,labelcolumn);
			generateCategoryData(data, chart);
			prepareJSONObject(chart, series);
			
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Groups whole rows under their label value; on an exception it prints a message and returns
	 * the map built so far.
	 */
	private Map<String,JSONArray> prepareSeriesData(JSONArray data,String seriesColumn) {
		Map<String,JSONArray> series = new HashMap<String,JSONArray>();
		try {
			for (int x = 0; x < data.length(); x++) {
				JSONObject d = data.getJSONObject(x);
				
				if (!series.containsKey(d.getString(seriesColumn)))
					series.put(d.getString(seriesColumn), new JSONArray());
				series.get(d.getString(seriesColumn)).add(d);
			}
		} catch (Exception ex) {
			System.out.println("Exception while preparing  series data");
		}
		return series;
	}

	private void clearchartDataset(JSONObject chart) {
		try {
			chart.getJSONObject("dataSource").put("dataset", new JSONArray());
			chart.getJSONObject("dataSource").put("categories", new JSONArray());
			chart.getJSONObject("dataSource").remove("trendlines");
			chart.getJSONObject("dataSource").remove("vTrendlines");
			chart.getJSONObject("dataSource").remove("data");
			
		} catch (Exception ex) {
			System.out.println("Exception occure in clearing default data:" + ex.getMessage());
		}
	}

	/**
	 * HashMap iteration order sets the series order and so which getColor index each series gets,
	 * and that order need not follow the input. Each point gets the id label_index, and
	 * verticalErrorValue only when its row holds the error field.
	 */
	private void prepareJSONObject(JSONObject chart, Map<String,JSONArray> series) throws Exception {
		JSONArray dataset = new JSONArray();
		JSONObject d = new JSONObject();
		int color = 0;
		try {
			
			for (Map.Entry<String, JSONArray> entry : series.entrySet()) {
				JSONArray data=entry.getValue();
					dataset = new JSONArray();
					for (int x = 0; x < data.size(); x++) {
						 d = new JSONObject();
						d.put("id", entry.getKey()+"_"+x);
						d.put("x", data.getJSONObject(x).getString(xColumn));
						d.put("y", data.getJSONObject(x).getString(ycolumn));
						if(data.getJSONObject(x).has(zcolumn))
							d.put("verticalErrorValue", data.getJSONObject(x).getString(zcolumn));
						dataset.add(d);
					}
					d = new JSONObject();
					d.put("drawline", "0");
					d.put("seriesname", entry.getKey());
					d.put("color", getColor(color));
					d.put("anchorsides", "3");
					d.put("anchorradius", "4");
					d.put("anchorbordercolor", getColor(color));
					d.put("anchorbgcolor", getColor(color));
					d.put("data", dataset);
					color++;
					// Appends to the array that clearchartDataset installed, so each call adds
					// series instead of replacing them.
					chart.getJSONObject("dataSource").getJSONArray("dataset").add(d);
			}
			
		} catch (Exception ex) {
			System.out.println("Exception occure while preparing json object");
			throw ex;
		}
	}

	/**
	 * Labels span the x range in steps of 100, using the first row returned for the max and for
	 * the min of the x field, truncated to int. Example: min 12.7 and max 230 start at 7 and stop
	 * below 330, giving 7, 107, 207 and 307; a min of 3.2 starts at 3, not -2. An exception is
	 * printed and no category object is added.
	 */
	private void generateCategoryData(JSONArray data, JSONObject chart) {
		JSONArray category = new JSONArray();
		JSONObject cat = new JSONObject();
		try {
			JSONArray maxdata = DataEndPointsConverter.getMaxDataJSON(data, xColumn);
			JSONArray minData = DataEndPointsConverter.getMinDataJSON(data, xColumn);
			Double maxVal = maxdata.getJSONObject(0).getDouble(xColumn);
			Double minVal = minData.getJSONObject(0).getDouble(xColumn);
			// x-axis labels every 100 units, starting slightly below the minimum unless that would go negative
			for (int x = minVal.intValue()-5 < 0 ? minVal.intValue() : minVal.intValue()-5 ; x < maxVal.intValue() + 100; x = x + 100) {
				cat = new JSONObject();
				cat.put("label", String.valueOf(x));
				cat.put("x", String.valueOf(x));
				category.add(cat);
			}
			cat = new JSONObject();
			cat.put("category", category);
			chart.getJSONObject("dataSource").getJSONArray("categories").add(cat);
		} catch (Exception e) {
			System.out.println("Exception occure while preparing category json:" + e.getMessage());
			e.printStackTrace();
		}
	}

	private JSONArray transposeData(JSONArray datas, JSONArray transposeColumns, String categoryColumn)
			throws Exception {
		JSONArray tData = new JSONArray();
		JSONObject data = new JSONObject();
		try {
			for (int x = 0; x < datas.length(); x++) {
				for (int x1 = 0; x1 < transposeColumns.length(); x1++) {
					// Copying the source row through its string form keeps its other fields, such
					// as the error column read later, and gives each output row its own object, so
					// the puts below change neither the source row nor earlier output rows.
					data = new JSONObject(datas.getJSONObject(x).toString());
					data.put(categoryColumn, datas.getJSONObject(x).getString(categoryColumn));
					data.put(TRANSPOSE_COLUMN_LABEL, transposeColumns.getString(x1));
					data.put(TRANSPOSE_COLUMN_VALUE, datas.getJSONObject(x).getString(transposeColumns.getString(x1)));
					tData.add(data);
				}
			}
			return tData;
		} catch (Exception ex) {
			System.out.println("Exception occure in transpose Data");
			throw ex;
		}
	}

}
