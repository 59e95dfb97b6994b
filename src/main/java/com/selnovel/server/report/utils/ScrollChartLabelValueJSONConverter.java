/*
 * Builds the category and dataset arrays of a scroll chart from rows of report data, writing them
 * into the chart's "dataSource" object and appending the chart to chartList. prepareData routes
 * each chart to filter-criteria, grouped or single handling. The single path can narrow rows to a
 * minimum or maximum row and can transpose several category columns into label/value rows. It then
 * emits either raw label/value pairs or one aggregated value per distinct label. labelColumn and
 * valueColumn carry the chosen columns between these steps, so setLabelValue must run before
 * either data builder.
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

public class ScrollChartLabelValueJSONConverter extends ChartJsonConverterCls {
    /**
     * These hold the columns for the chart currently being built; each call to prepareSingleData
     * overwrites them.
     */
    private String labelColumn;
    private String valueColumn;
    private void setLabelValue(String label,String value)
    {
        labelColumn=label;
        valueColumn=value;
    }
    
    @Override
    public void prepareData(JSONArray data,JSONObject chart,JSONArray chartList)
    {
        try
        {
        // All three filter keys must be present for the filter path. Otherwise a non-empty
        // "groupByCol" selects grouping, and anything else falls through to single handling.
        if(chart.has("rfColumn") && chart.has("rfValue") && chart.has("rfCount") )
            chartList.add(applyFilterCriteria(data, chart));
        else if(chart.has("groupByCol") && chart.getString("groupByCol").length() > 0)
            prepareGroupData(chart,data, chart.getString("groupByCol"),chartList);
        else
            prepareSingleData(data, chart,chartList);
    }
    catch(Exception ex)
    {ex.printStackTrace();}
    }

    @Override
    public void prepareSingleData(JSONArray data, JSONObject chart,JSONArray chartList) {
        try
        {
            // Only the "Min" and "Max" criteria narrow the rows, using the shared helpers in
            // DataEndPointsConverter, which reduce data to at most one row.
            if(chart.has("criteriaColumn") && chart.has("criteria") && chart.getString("criteriaColumn").length() > 0 && chart.getString("criteria").length() > 0)
            {
            if(chart.getString("criteria").equalsIgnoreCase("Min"))
             data=DataEndPointsConverter.getMinDataJSON(data, chart.getString("criteriaColumn"));
            else  if(chart.getString("criteria").equalsIgnoreCase("Max"))
             data=DataEndPointsConverter.getMaxDataJSON(data, chart.getString("criteriaColumn"));
        }
        
            // With more than one category column, each row is expanded into one label/value row
            // per column, and the transpose constants become the columns read below. With exactly
            // one column, that column and "value" are used directly.
            if(chart.getJSONArray("category").length() > 1)
            {
                data=transposeData(data,chart.getJSONArray("category"));
                setLabelValue(TRANSPOSE_COLUMN_LABEL,TRANSPOSE_COLUMN_VALUE);
            }
            else
            {
                setLabelValue(chart.getJSONArray("category").getString(0),chart.getString("value"));
            }
            
            // A non-empty "aggregate" produces one aggregated value per distinct label; otherwise
            // every row becomes its own label/value pair.
            if(chart.has("aggregate") && chart.getString("aggregate").length() > 0)
                prepareAggregateData(data,chart);
            else
                prepareData(data,labelColumn,valueColumn, chart);
        
            // The chart is appended only after its data source has been filled. On failure it is
            // not appended.
            chartList.add(chart);  
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
    }

    /**
     * The chart must already contain a "dataSource" object. When getAggregateOperation returns
     * null, the chart's data source is left unchanged.
     */
    private void prepareAggregateData(JSONArray data, JSONObject chart) throws Exception  {

        AggregateOperation aggregateOperation=new AggregateOperation();
        Aggregate aggregate=null;
        JSONArray categoriesArrayMain =new JSONArray();
        JSONArray datasetArrayMain =new JSONArray();
        JSONArray categoriesArray =new JSONArray();
        JSONArray datasetArray =new JSONArray();
        JSONObject categoryJson =new JSONObject();
        JSONObject datasetJson =new JSONObject();
        try
        {
        Map<String,List<Object>> chartdata =prepareDataForAggregate(data,labelColumn,valueColumn);
        aggregate=aggregateOperation.getAggregateOperation(chart.getString("aggregate"));
        if(aggregate != null)
        {
        // Labels and values are appended in the same loop, so the index of each category matches
        // the index of its value. Their order follows HashMap iteration, not row order.
        for(Map.Entry<String,List<Object>> entry:chartdata.entrySet())
        {
            JSONObject label=new JSONObject();
            JSONObject value=new JSONObject();
            label.put("label",entry.getKey());
            value.put("value",aggregate.doAggregate(entry.getValue()));
            datasetArray.put(value);
            categoriesArray.put(label);
        }
        categoryJson.put("category", categoriesArray);
                datasetJson.put("data",datasetArray);
        
        categoriesArrayMain.add(categoryJson);
        datasetArrayMain.add(datasetJson);
        chart.getJSONObject("dataSource").put("dataset", datasetArrayMain);
        chart.getJSONObject("dataSource").put("categories", categoriesArrayMain);
        
        }
        }
        catch(Exception ex)
        {
            throw ex;
        }
        
    }
    
    private Map<String,List<Object>> prepareDataForAggregate(JSONArray data,String aggField,String valueField) throws Exception
    {
        Map<String,List<Object>> dataList=new HashMap<String,List<Object>>();
        try
        {
        
        for(int x=0;x < data.length();x++)
        {
          // Unlike the helper in DataEndPointsConverter, this version does not skip empty keys. A
          // row missing the label column makes getString throw, and the exception is rethrown.
          String key=data.getJSONObject(x).getString(aggField);
            if(!dataList.containsKey(key))
                dataList.put(key,new ArrayList<Object>());
                dataList.get(key).add(data.getJSONObject(x).get(valueField));
        }
        }
        catch(Exception ex)
        {
          throw ex;
        }
        return dataList;
    }

    private void prepareData(JSONArray data,String labelField,String valueField ,JSONObject chart) throws Exception  {
        JSONArray categoriesArrayMain =new JSONArray();
        JSONArray datasetArrayMain =new JSONArray();
        JSONArray categoriesArray =new JSONArray();
        JSONArray datasetArray =new JSONArray();
              
        JSONObject categoryJson =new JSONObject();
        JSONObject datasetJson =new JSONObject();
        
        try
            {
            for(int x=0;x < data.length();x++)
             {
                 JSONObject label=new JSONObject();
                 JSONObject value=new JSONObject();
                 // Both label and value are read as strings, so values reach the chart as text.
                 label.put("label",data.getJSONObject(x).getString(labelField));

                 value.put("value",data.getJSONObject(x).getString(valueField));
                datasetArray.put(value);
                categoriesArray.put(label);
                 
             }
            categoryJson.put("category", categoriesArray);
                datasetJson.put("data",datasetArray);
        
            categoriesArrayMain.add(categoryJson);
            datasetArrayMain.add(datasetJson);
                    
        chart.getJSONObject("dataSource").put("dataset", datasetArrayMain);
        chart.getJSONObject("dataSource").put("categories", categoriesArrayMain);
     }
    catch(Exception ex)
    {
        throw ex;
    }
    }
    /**
     * Example: with the columns [Q1,Q2], the row {Q1:4,Q2:9} becomes {label:Q1, value:4} and
     * {label:Q2, value:9}, using the transpose constant names as keys. The output therefore has
     * rows × columns entries.
     */
    private  JSONArray transposeData(JSONArray datas, JSONArray transposeColumns) throws Exception {
        JSONArray tData=  new JSONArray();
        JSONObject data;
        try
        {
        for(int x=0;x < datas.length();x++)
        {
              for(int x1=0;x1 < transposeColumns.length();x1++) {
                 data=new JSONObject();
                  data.put(TRANSPOSE_COLUMN_LABEL, transposeColumns.getString(x1));
                  data.put(TRANSPOSE_COLUMN_VALUE, datas.getJSONObject(x).getString(transposeColumns.getString(x1)));
                  tData.add(data);
              }
        }
        }
        catch(Exception ex)
        {
            throw ex;
        }
        return tData;
    }

}
