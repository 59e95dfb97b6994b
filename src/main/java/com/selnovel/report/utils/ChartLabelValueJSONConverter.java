/*
 * Converts rows into a dataSource.data array of label/value objects. prepareData routes requests
 * like the gauge converter does, through filtering, grouping or a single chart, each reaching
 * prepareSingleData. There the rows may be narrowed to a Min or Max row, or transposed when more
 * than one label column is given. They are then either aggregated per label or mapped one row to
 * one entry. The label and value column names are kept in instance fields that each
 * prepareSingleData call sets and its helpers read later in the same call.
 */
package com.selnovel.report.utils;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartLabelValueJSONConverter extends ChartJsonConverterCls {

    /**
     * Set by setLabelValue at the start of each single-chart build; prepareAggregateData and
     * prepareData read them.
     */
    private String labelColumn;
    private String valueColumn;

    private void setLabelValue(String label, String value) {
        this.labelColumn = label;
        this.valueColumn = value;
    }

    /*
     Convert data and model to chart readable formate.
     Applies filter criteria, grouping or a single chart as configured.
     */
    @Override
    public void prepareData(JSONArray data, JSONObject chart, JSONArray chartList) {
        try {
            if (chart.has("rfColumn") && chart.has("rfValue") && chart.has("rfCount")) {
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
        JSONArray dataJSON = null;
        try {
            if (chart.has("criteriaColumn") && chart.has("criteria") && chart.getString("criteriaColumn").length() > 0 && chart.getString("criteria").length() > 0) {
                if (chart.getString("criteria").equalsIgnoreCase("Min")) {
                    data = DataEndPointsConverter.getMinDataJSON(data, chart.getString("criteriaColumn"));
                } else if (chart.getString("criteria").equalsIgnoreCase("Max")) {
                    data = DataEndPointsConverter.getMaxDataJSON(data, chart.getString("criteriaColumn"));
                }
            }
            // With several label columns, each row turns into one entry per column. Row {a:1,b:2}
            // with labels ["a","b"] becomes {column_lable:"a",column_value:"1"} and
            // {column_lable:"b",column_value:"2"}, and the chart's value key is then not used.
            if (chart.getJSONArray("label").length()>1) {
                data = transposeData(data, chart.getJSONArray("label"));
                setLabelValue(ChartJsonConverter.TRANSPOSE_COLUMN_LABEL, ChartJsonConverter.TRANSPOSE_COLUMN_VALUE);
            } else {
                // One label column: label[0] names the label field and the chart's value key names
                // the value field. An empty label array makes getString(0) throw, which is
                // printed, and no chart is added.
                setLabelValue(chart.getJSONArray("label").getString(0), chart.getString(ChartJsonConverter.value));
            }

            // Uses has() first, so a chart with no aggregate key takes the plain mapping path.
            if (chart.has(ChartJsonConverter.aggregate) && chart.getString(ChartJsonConverter.aggregate).length() > 0) {
                dataJSON = prepareAggregateData(data, chart);
            } else {    
                dataJSON = prepareData(data, labelColumn, valueColumn);
            }
            // Overwrites any data already in the template's dataSource.
            chart.getJSONObject("dataSource").put("data", dataJSON);
            chartList.add(chart);
        } catch (Exception ex) {
            System.out.println("Exception in prepare Data :" + ex.getMessage());
        }
    }

    /**
     * Emits one entry per distinct label, in HashMap order. If the aggregate name resolves to
     * null, the result is an empty array. For example, rows (A,2), (A,3), (B,1) with a summing
     * aggregate give A:5 and B:1.
     */
    private JSONArray prepareAggregateData(JSONArray data, JSONObject chart) throws Exception {
        JSONArray dataJSON = new JSONArray();
        JSONObject d = new JSONObject();
        AggregateOperation aggregateOperation = new AggregateOperation();
        Aggregate aggregate = null;
        try {
            Map<String, List<Object>> chartdata = prepareDataForAggregate(data, labelColumn, valueColumn);
            aggregate = aggregateOperation.getAggregateOperation(chart.getString(ChartJsonConverter.aggregate));
            if (aggregate != null) {                                
                for (Map.Entry<String, List<Object>> entry : chartdata.entrySet()) {
                    d = new JSONObject();
                    d.put("label", entry.getKey());
                    d.put(ChartJsonConverter.value, aggregate.doAggregate(entry.getValue()));
                    dataJSON.put(d);
                }
            }
        } catch (Exception ex) {
            throw ex;
        }
        return dataJSON;
    }

    /**
     * Groups the raw value objects by their label string, keeping the order within each label.
     * Values are taken with get(), so they keep their JSON type for the aggregate.
     */
    private Map<String, List<Object>> prepareDataForAggregate(JSONArray data, String aggField, String valueField) throws Exception {
        Map<String, List<Object>> dataList = new HashMap<String, List<Object>>();
        String key = null;
        try {
            for (int x = 0; x < data.length(); x++) {
                key = data.getJSONObject(x).getString(aggField);
                if (!dataList.containsKey(key)) {
                    dataList.put(key, new ArrayList<Object>());
                }
                dataList.get(key).add(data.getJSONObject(x).get(valueField));
            }
        } catch (Exception ex) {
            System.out.println("Exception in prepare Data for aggreagate:" + ex.getMessage());
            throw ex;
        }
        return dataList;
    }

    /**
     * Keeps the row order and reads values with getString(), so numeric values are written as
     * strings.
     */
    private JSONArray prepareData(JSONArray data, String labelField, String valueField) throws Exception {
        JSONArray dataJSON = new JSONArray();
        JSONObject d = new JSONObject();
        try {
            for (int x = 0; x < data.length(); x++) {
                d = new JSONObject();
                d.put("label", data.getJSONObject(x).getString(labelField));
                d.put(ChartJsonConverter.value, data.getJSONObject(x).getString(valueField));
                dataJSON.put(d);
            }
        } catch (Exception ex) {
            System.out.println("Exception in prepare Data for aggreagate:" + ex.getMessage());
            throw ex;
        }
        return dataJSON;
    }

    /**
     * Produces rows × columns entries in row-major order: 3 rows and 2 columns give 6 entries.
     * Each row must hold every listed column, or the exception is printed and rethrown.
     */
    private JSONArray transposeData(JSONArray datas, JSONArray transposeColumns) throws Exception {
        JSONArray tData = new JSONArray();
        JSONObject data = new JSONObject();
        try {

            for (int x = 0; x < datas.length(); x++) {
                for (int x1 = 0; x1 < transposeColumns.length(); x1++) {
                    data = new JSONObject();
                    data.put(ChartJsonConverter.TRANSPOSE_COLUMN_LABEL, transposeColumns.getString(x1));
                    data.put(ChartJsonConverter.TRANSPOSE_COLUMN_VALUE, datas.getJSONObject(x).getString(transposeColumns.getString(x1)));
                    tData.add(data);
                }
            }
        } catch (Exception ex) {
            System.out.println("Exception occure in transpose Data");
            throw ex;
        }
        return tData;
    }

}
