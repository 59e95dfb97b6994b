/*
 * Turns the rows of a JSON data array into gauge chart objects. prepareData chooses one of three
 * paths. Top/bottom or threshold filtering goes through applyFilterCriteria, per-group charts go
 * through prepareGroupData, and otherwise a single chart is built; the grouping and single paths
 * reach prepareSingleData. prepareSingleData may narrow the rows to a Min or Max row of a criteria
 * column. It then gathers the configured value field from every row and writes either an aggregate
 * of those values or the first value into the first dial. The chart is then appended to chartList.
 * Exceptions are printed, not rethrown.
 */
package com.selnovel.report.utils;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartGaugeJSONConverter extends ChartJsonConverterCls {

    @Override
    public void prepareData(JSONArray data, JSONObject chart, JSONArray chartList) {
        try {
            // All three rf keys must be present. The filtered result is one chart that holds its
            // per-row charts under groupCharts, so it is added as a single entry.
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
        Map<String, List<Object>> dat = null;
        try {
            // A criteria other than Min or Max (in any case) leaves the rows unchanged.
            if (chart.has("criteriaColumn") && chart.has("criteria") && chart.getString("criteriaColumn").length() > 0 && chart.getString("criteria").length() > 0) {
                if (chart.getString("criteria").equalsIgnoreCase("Min")) {
                    data = DataEndPointsConverter.getMinDataJSON(data, chart.getString("criteriaColumn"));
                } else if (chart.getString("criteria").equalsIgnoreCase("Max")) {
                    data = DataEndPointsConverter.getMaxDataJSON(data, chart.getString("criteriaColumn"));
                }
            }
            // dat has exactly one key, the value field name, mapped to that field's value from
            // each row in row order.
            dat = groupData(data, chart.getString(ChartJsonConverter.value));
            if (chart.getString(ChartJsonConverter.aggregate) != null && chart.getString(ChartJsonConverter.aggregate).length() > 0) {
                AggregateOperation aggregateOperation = new AggregateOperation();
                Aggregate aggregate = null;
                aggregate = aggregateOperation.getAggregateOperation(chart.getString(ChartJsonConverter.aggregate));
                // Only dial index 0 is written; any further dials in the template keep their
                // values.
                chart.getJSONObject("dataSource").getJSONObject("dials").getJSONArray("dial").getJSONObject(0).put(ChartJsonConverter.value, aggregate.doAggregate(dat.get(chart.getString(ChartJsonConverter.value))));
            } else {
                // Without an aggregate the first row's value is shown. With no rows, get(0)
                // throws, the catch prints the message, and the chart is not added to chartList.
                chart.getJSONObject("dataSource").getJSONObject("dials").getJSONArray("dial").getJSONObject(0).put(ChartJsonConverter.value, dat.get(chart.getString(ChartJsonConverter.value)).get(0));
            }
            chartList.add(chart);
        } catch (Exception ex) {
            System.out.println("Error occure in End Point Data Converter:" + ex.getMessage());
        }
    }

    /**
     * Builds a one-key map from aggField to the list of every row's aggField value. If reading a
     * row throws, the values gathered before it are still returned.
     */
    private static Map<String, List<Object>> groupData(JSONArray data, String aggField) {
        Map<String, List<Object>> dataList = new HashMap<String, List<Object>>();
        dataList.put(aggField, new ArrayList<Object>());
        try {
            for (int x = 0; x < data.length(); x++) {
                dataList.get(aggField).add(data.getJSONObject(x).get(aggField));
            }
        } catch (Exception ex) {
            System.out.println("Exception in prepare Data for aggreagate:" + ex.getMessage());
        }
        return dataList;
    }
}
