/*
 * Turns tabular JSON rows into a bubble chart's dataSource. prepareData first resets the chart,
 * then sends it to a filter path, a group path or prepareSingleData. The single path may cut the
 * rows down to what the Min or Max helper returns, may split several series columns into
 * label/value rows, and then stores the x, y, z and label column names in fields that every later
 * builder reads. For that reason setCatSerValueColumn must run before prepareCatSeriData. Category
 * ticks are built before the bubbles, and there is either one bubble per row or, when an aggregate
 * is named, one bubble per distinct (x, y) pair.
 */
package com.selnovel.report.utils;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartBubbleJSONConverter extends ChartJsonConverterCls {

	/**
	 * Column names read by all the builders below. They keep the values from the most recent
	 * prepareSingleData call, so one instance carries state from one call to the next.
	 */
	private String xColumn;
	private String ycolumn;
	private String zcolumn;
	private String labelcolumn;

	private void setCatSerValueColumn(String x, String y, String z, String label) {
		this.xColumn = x;
		this.ycolumn = y;
		this.zcolumn = z;
		this.labelcolumn = label;
	}

	@Override
	public void prepareData(JSONArray data, JSONObject chart, JSONArray chartList) {
		try {
			// Runs before every path, so dataset, categories, trendlines and data left from an
			// earlier fill never mix with the new output.
			clearchartDataset(chart);
			if (chart.has("rfColumn") && chart.has("rfValue") && chart.has("rfCount")) {
				chartList.add(applyFilterCriteria(data, chart));
			} else

			if (chart.has("groupByCol") && chart.getString("groupByCol").length() > 0) {

				prepareGroupData(chart, data, chart.getString("groupByCol"), chartList);

			} else {
				prepareSingleData(data, chart, chartList);
			}
		} catch (Exception ex) {
			// Failures are only printed: the caller sees no exception, and the chart is added only
			// if the chosen path added it.
			System.err.println("Exception in prepare Data :" + ex.getMessage());
		}

	}

	@Override
	public void prepareSingleData(JSONArray data, JSONObject chart, JSONArray chartList) {
		try {
			if (chart.has("criteriaColumn") && chart.has("criteria") && chart.getString("criteriaColumn").length() > 0
					&& chart.getString("criteria").length() > 0) {
				if (chart.getString("criteria").equalsIgnoreCase("Min")) {
					// Replaces the rows with whatever the Min/Max helper returns for the criteria
					// column; any other criteria word leaves data unchanged.
					data = DataEndPointsConverter.getMinDataJSON(data, chart.getString("criteriaColumn"));
				} else if (chart.getString("criteria").equalsIgnoreCase("Max")) {
					data = DataEndPointsConverter.getMaxDataJSON(data, chart.getString("criteriaColumn"));
				}
			}
			// With more than one series column, each row is split per column. y then reads the
			// transposed value and the bubble name reads the transposed label. z still reads the
			// chart's value column, which survives because transposeData copies the whole row.
			if (chart.getJSONArray("seriesname").length() > 1) {
				data = transposeData(data, chart.getJSONArray("seriesname"), chart.getJSONArray("category").getString(0));
				setCatSerValueColumn(chart.getJSONArray("category").getString(0), TRANSPOSE_COLUMN_VALUE, chart.getString("value"),
						TRANSPOSE_COLUMN_LABEL);
			} else {
				setCatSerValueColumn(chart.getJSONArray("category").getString(0),
						chart.getJSONArray("seriesname").getString(0), chart.getString("value"),
						chart.getJSONArray("label").getString(0));
			}

			prepareCatSeriData(data, chart);
			// Reached only if building succeeded; an exception above skips the add.
			chartList.add(chart);
		} catch (Exception ex) {
			System.err.println("error while preparing chart data" + ex.getMessage());
		}

	}

	private void prepareCatSeriData(JSONArray data, JSONObject chart) throws Exception {

		try {
			// Ticks depend only on xColumn, so they are built the same way with or without an
			// aggregate.
			generateCategoryData(data, chart);
			// A non-empty aggregate name switches from one bubble per row to one bubble per
			// distinct (x, y) pair, whose z values are combined.
			if (chart.has("aggregate") && chart.getString("aggregate").length() > 0) {

				Map<String, List<Object>> dataset = new HashMap<String, List<Object>>();
				preparebubbleData(data, dataset);
				prepareJSONObjectAgg(data, chart, dataset);
			} else {
				prepareJSONObject(data, chart);
			}

		} catch (Exception ex) {
			throw ex;
		}

	}

	private void clearchartDataset(JSONObject chart) {
		try {
			chart.getJSONObject("dataSource").put("dataset", new JSONArray());
			chart.getJSONObject("dataSource").put("categories", new JSONArray());
			chart.getJSONObject("dataSource").remove("trendlines");
			chart.getJSONObject("dataSource").remove("vTrendlines");
			chart.getJSONObject("dataSource").remove("data");
		} catch (Exception ex) {
			System.err.println("Exception occure in clearing default data:" + ex.getMessage());
		}
	}

	/**
	 * Groups z values by their (x, y) pair, with the JSON text of [x, y] as the key. For example,
	 * rows with x 10, y 4 and z 3, then z 8, both land under one key as [3, 8]. Each list keeps
	 * row order.
	 */
	private void preparebubbleData(JSONArray data, Map<String, List<Object>> rowsColsDataSet) throws Exception {

		try {
			for (int x = 0; x < data.length(); x++) {
				JSONObject d = data.getJSONObject(x);
				String key = new JSONArray(new Object[] { d.getString(xColumn), d.getString(ycolumn) }).toString();
				if (!rowsColsDataSet.containsKey(key)) {
					rowsColsDataSet.put(key, new ArrayList<Object>());
				}
				rowsColsDataSet.get(key).add(d.get(zcolumn));
			}

		} catch (Exception ex) {
			System.out.println("Exception while preparing category and series data");
			throw ex;
		}

	}

	private void prepareJSONObject(JSONArray data, JSONObject chart) throws Exception {

		JSONArray datajson = new JSONArray();
		JSONObject d = new JSONObject();

		try {
			for (int x = 0; x < data.size(); x++) {
				d = new JSONObject();
				d.put("x", data.getJSONObject(x).getString(xColumn));
				d.put("y", data.getJSONObject(x).getString(ycolumn));
				d.put("z", data.getJSONObject(x).getString(zcolumn));
				
				// Rows without the label column get an empty name instead of failing.
				d.put("name",data.getJSONObject(x).has(labelcolumn) ?data.getJSONObject(x).getString(labelcolumn):"");
				datajson.add(d);
			}
			d = new JSONObject();

			d.put("data", datajson);
			// One fixed colour for the single dataset this converter emits.
			d.put("color", "#00aee4");
			chart.getJSONObject("dataSource").getJSONArray("dataset").add(d);

		} catch (Exception ex) {
			System.err.println("Exception occure while preparing json object" + ex.getMessage());
			throw ex;
		}

	}

	private JSONArray prepareJSONObjectAgg(JSONArray data, JSONObject chart, Map<String, List<Object>> rowsColsDataSet)
			throws Exception {

		JSONArray datajson = new JSONArray();
		AggregateOperation aggregateOperation = new AggregateOperation();
		Aggregate aggregate = null;
		try {
			aggregate = aggregateOperation.getAggregateOperation(chart.getString("aggregate"));

			JSONArray json = new JSONArray();
			JSONObject d = new JSONObject();
			String name = "";
			// keys are [x, y] arrays; each bubble's size is the aggregate of its values
			for (Map.Entry<String, List<Object>> entry : rowsColsDataSet.entrySet()) {
				d = new JSONObject();

				// x and y are recovered by parsing the JSON key. Bubble order follows HashMap
				// iteration, not input row order.
				d.put("x", new JSONArray(entry.getKey()).getString(0));
				d.put("y", new JSONArray(entry.getKey()).getString(1));
				// Aggregated bubbles always get an empty name.
				d.put("name", name);
				d.put("z", aggregate.doAggregate(entry.getValue()));
				json.put(d);
			}
			d = new JSONObject();

			d.put("data", json);
			d.put("color", "#00aee4");
			chart.getJSONObject("dataSource").getJSONArray("dataset").add(d);

			return datajson;
		} catch (Exception ex) {
			System.err.println("Exception occure while preparing json object" + ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Emits x-axis ticks at 0, 20, 40, ... strictly below the largest x in the row the Max helper
	 * returns. A max of 65 gives 0, 20, 40, 60; a max of 60 gives 0, 20, 40; a max of zero or less
	 * gives no ticks. Errors are printed and swallowed, leaving categories as cleared.
	 */
	private void generateCategoryData(JSONArray data, JSONObject chart) {
		JSONArray category = new JSONArray();
		JSONObject cat = new JSONObject();
		try {
			JSONArray maxdata = DataEndPointsConverter.getMaxDataJSON(data, xColumn);
			

			Double maxVal = maxdata.getJSONObject(0).getDouble(xColumn);
			for (int x = 0; x < maxVal; x = x + 20) {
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

	/**
	 * Produces one row per input row and per transpose column. Each row is a copy of the input
	 * plus the column name as label and that column's text as value. For example, {cat: A, s1: 3,
	 * s2: 5} with [s1, s2] becomes two rows: label s1 with value 3, and label s2 with value 5.
	 */
	private JSONArray transposeData(JSONArray datas, JSONArray transposeColumns, String categoryColumn)
			throws Exception {

		JSONArray tData = new JSONArray();
		JSONObject data = new JSONObject();
		try {
			for (int x = 0; x < datas.length(); x++) {
				for (int x1 = 0; x1 < transposeColumns.length(); x1++) {
					// Rebuilding from the row's text gives each output row its own object, so the
					// puts below touch neither the input row nor its sibling rows.
					data = new JSONObject(datas.getJSONObject(x).toString());
					data.put(categoryColumn, datas.getJSONObject(x).getString(categoryColumn));
					data.put(TRANSPOSE_COLUMN_LABEL, transposeColumns.getString(x1));
					data.put(TRANSPOSE_COLUMN_VALUE, datas.getJSONObject(x).getString(transposeColumns.getString(x1)));
					tData.add(data);
				}
			}
			return tData;
		} catch (Exception ex) {
			System.err.println("Exception occure in transpose Data" + ex.getMessage());
			throw ex;
		}

	}

}
