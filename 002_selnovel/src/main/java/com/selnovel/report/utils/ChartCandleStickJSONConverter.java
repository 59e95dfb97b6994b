/*
 * Turns a JSON array of rows into candlestick data inside the chart object's "dataSource" and
 * appends the chart to chartList, using the same three-way dispatch as the other chart converters.
 * The single path may narrow rows to the Min or Max of a criteria column. It reads the x, open,
 * high, low, close and volume column names from the chart's own keys into instance fields, then
 * builds x-axis ticks from the x range and one dataset of candles. The fields must be set before
 * prepareCatSeriData runs and are overwritten for each chart.
 */
package com.selnovel.report.utils;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

public class ChartCandleStickJSONConverter extends ChartJsonConverterCls {
	/**
	 * Source column names for each candle value, set per chart by setCatSerValueColumn.
	 */
	private String xColumn,open,high,low,close,volume;

	/*Open, High, Low, Close, Volume*/
	private void setCatSerValueColumn(String x,String _open,String _high,String _low,String _close,String _volume)
	{
		this.xColumn=x;
		this.open=_open;
		this.high=_high;
		this.low=_low;
		this.close=_close;
		this.volume=_volume;
	}

	@Override
	public void prepareData(JSONArray data,JSONObject chart,JSONArray chartList)
	{
		try
		{
			clearchartDataset(chart);
			if(chart.has("rfColumn") && chart.has("rfValue") && chart.has("rfCount")){
				chartList.add(applyFilterCriteria(data, chart));
			}else if (chart.has("groupByCol") && chart.getString("groupByCol").length()>0) {
						prepareGroupData(chart,data,chart.getString("groupByCol"),chartList);
			}else{
				prepareSingleData(data, chart,chartList);
			}
		}
		catch(Exception ex)
		{
			System.out.println("Exception in prepare Data :" + ex.getMessage());
		}
	}

	@Override
	public void prepareSingleData(JSONArray data,JSONObject chart,JSONArray chartList)
	{
		try
		{
			if(chart.has("criteriaColumn") && chart.has("criteria") && chart.getString("criteriaColumn").length()>0 && chart.getString("criteria").length()>0)
			{
				if(chart.getString("criteria").equalsIgnoreCase("Min")){
					data=DataEndPointsConverter.getMinDataJSON(data, chart.getString("criteriaColumn"));
				}else if(chart.getString("criteria").equalsIgnoreCase("Max")){
					data=DataEndPointsConverter.getMaxDataJSON(data, chart.getString("criteriaColumn"));
				}
			}

			// A missing "open", "high", "low", "close" or "volume" key throws here, so the chart
			// is not added to chartList.
			setCatSerValueColumn(chart.getJSONArray("category").getString(0),chart.getString("open"), chart.getString("high"), chart.getString("low"), chart.getString("close"), chart.getString("volume"));
			prepareCatSeriData(data,chart);

			chartList.add(chart);
		}
		catch(Exception ex)
		{
			System.out.println("error while preparing chart data:" + ex.getMessage());
		}
	}

	private void prepareCatSeriData(JSONArray data,JSONObject chart) throws Exception
	{
		try
		{
			generateCategoryData(data,chart);
			prepareJSONObject(chart,data);
		}
		catch(Exception ex)
		{
			throw ex;
		}
	}

	private void clearchartDataset(JSONObject chart)
	{
		try{
			chart.getJSONObject("dataSource").put("dataset", new JSONArray());
			chart.getJSONObject("dataSource").put("categories", new JSONArray());
			chart.getJSONObject("dataSource").remove("data");
		}catch(Exception ex)
		{
			System.out.println("Exception occure in clearing default data:" + ex.getMessage());
		}
	}

	private void prepareJSONObject(JSONObject chart, JSONArray data) throws Exception {
		JSONObject d = new JSONObject();
		JSONArray dataset = new JSONArray();
		try {
					for (int x = 0; x < data.size(); x++) {
						d = new JSONObject();
						d.put("open", data.getJSONObject(x).getString(this.open));
						d.put("high", data.getJSONObject(x).getString(this.high));
						d.put("low", data.getJSONObject(x).getString(this.low));
						d.put("close", data.getJSONObject(x).getString(this.close));
						// x is parsed as a number and truncated, so 12.9 is emitted as "12"; the
						// other fields are copied as strings.
						Double xval=data.getJSONObject(x).getDouble(this.xColumn);
						d.put("x", String.valueOf(xval.intValue()));
						d.put("volume", data.getJSONObject(x).getString(this.volume));
						dataset.add(d);
					}
					d = new JSONObject();
					d.put("data", dataset);
					chart.getJSONObject("dataSource").getJSONArray("dataset").add(d);
		}
		catch (Exception ex) {
			System.out.println("Exception occure while preparing json object");
			throw ex;
		}
	}


	private void generateCategoryData(JSONArray data,JSONObject chart)
	{
		JSONArray category=new JSONArray();
		JSONObject cat = new JSONObject();

		try
		{
			// The x range comes from the first row of each endpoint lookup.
			JSONArray maxdata=DataEndPointsConverter.getMaxDataJSON(data,this.xColumn);
			JSONArray minData=DataEndPointsConverter.getMinDataJSON(data,this.xColumn);
			/*It will used to add left side space*/
			Double maxVal=maxdata.getJSONObject(0).getDouble(this.xColumn);
			Double minVal=minData.getJSONObject(0).getDouble(this.xColumn);
			// Ticks step by 30 from min-5 (or from min when min-5 is negative) to below max+30.
			// With min 12 and max 70 they are 7, 37, 67 and 97, and with min 3 they start at 3.
			for(int x=(minVal.intValue()-5<0?minVal.intValue():minVal.intValue()-5);x<maxVal.intValue()+30;x+=30)
			{
				cat = new JSONObject();
				cat.put("label",String.valueOf(x));
				cat.put("x",String.valueOf(x));
				category.add(cat);
			}
			cat = new JSONObject();
			 cat.put("category", category);
			 chart.getJSONObject("dataSource").getJSONArray("categories").add(cat);
		}
		catch(Exception e)
		{
			System.out.println("Exception occure while preparing category json:" + e.getMessage());
			e.printStackTrace();
		}
	}
}
