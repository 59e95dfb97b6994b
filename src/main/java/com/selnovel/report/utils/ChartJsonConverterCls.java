/*
 * Shared logic for chart converters: grouping rows by a column into one chart copy per group,
 * filling caption placeholders, and filtering rows by rank or numeric threshold. Each path hands
 * rows back to the subclass's prepareSingleData. Filtering buckets rows by the numeric value of
 * rfColumn, sorts the buckets ascending or descending in a TreeMap, and picks rows. It then builds
 * one chart per picked row and nests them under groupCharts of the original chart. Chart copies
 * are made by reparsing the template's JSON text, so an edit to one copy does not reach the
 * template or the other copies.
 */
package com.selnovel.report.utils;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class ChartJsonConverterCls implements ChartJsonConverter {

    /*
     Data convert for grouping field value 
     */
    public void prepareGroupData(JSONObject chart, JSONArray data, String groupField, JSONArray chartList) throws Exception {
        // A HashMap keyed by the group column's string value, so the order of the resulting group
        // charts is unspecified.
        Map<String, List<Object>> dataList = new HashMap<String, List<Object>>();
        String key = null;
        try {
            for (int x = 0; x < data.length(); x++) {
                // Every row must carry groupField; if one does not, the exception is printed and
                // rethrown to prepareData.
                key = data.getJSONObject(x).getString(groupField);
                if (!dataList.containsKey(key)) {
                    dataList.put(key, new ArrayList<Object>());
                }
                dataList.get(key).add(data.getJSONObject(x));
            }
            groupChartData(chart, dataList, chartList);
        } catch (Exception ex) {
            System.out.println("Exception in prepare Group Datas:" + ex.getMessage());
            throw ex;
        }
    }

    /*
     Create a chart for each data group 
     */
    private void groupChartData(JSONObject chart, Map<String, List<Object>> dataList, JSONArray chartList) throws Exception {
        JSONObject groupChart = null;
        try {
            // Each group gets a fresh copy parsed from chart.toString(), so the $groupname
            // replacement for one group does not leak into the next. prepareSingleData appends the
            // copy to chartList.
            for (Map.Entry<String, List<Object>> entry : dataList.entrySet()) {
                //Create new chart object for every group.
                groupChart = new JSONObject(chart.toString());
                setGroupNameInCaption(groupChart, entry.getKey());
                prepareSingleData(new JSONArray(entry.getValue()), groupChart, chartList);
            }
        } catch (Exception ex) {
            System.out.println("Exception occure while prepating group chart DAta");
            throw ex;
        }
    }

    /*
     Setup $groupname value replace with group name value in chart caption and sub caption 
     */
    public void setGroupNameInCaption(JSONObject chart, String name) {
        try {
            // Replaces every "$groupname" in the caption; for example "Sales $groupname" with name
            // "East" becomes "Sales East". If dataSource.chart is missing, the exception is
            // printed and the chart is left as it was.
            if (chart.getJSONObject("dataSource").getJSONObject("chart").has("caption") && chart.getJSONObject("dataSource").getJSONObject("chart").getString("caption").contains("$groupname")) {
                chart.getJSONObject("dataSource").getJSONObject("chart").put("caption", chart.getJSONObject("dataSource").getJSONObject("chart").getString("caption").replace("$groupname", name));
            }
            // Checked separately from the caption, so either one or both may hold the placeholder.
            if (chart.getJSONObject("dataSource").getJSONObject("chart").has("subCaption") && chart.getJSONObject("dataSource").getJSONObject("chart").getString("subCaption").contains("$groupname")) {
                chart.getJSONObject("dataSource").getJSONObject("chart").put("subCaption", chart.getJSONObject("dataSource").getJSONObject("chart").getString("subCaption").replace("$groupname", name));
            }
        } catch (Exception ex) {
            System.out.println("Exception in replacing $groupname value:" + ex.getMessage());
        }
    }

    /*
     Setup dynamic headeer using $column value with column's data.
     */
    public void setDataValueInCaption(JSONObject chart, JSONObject data) {
        String column = null;
        try {
            // The whole caption is treated as a column name once every "$" is stripped. "$region"
            // becomes "region", and the caption is replaced by that row's region value. If the row
            // lacks such a column, the caption stays "$region".
            if (chart.getJSONObject("dataSource").getJSONObject("chart").has("caption") && chart.getJSONObject("dataSource").getJSONObject("chart").getString("caption").contains("$")) {
                column = chart.getJSONObject("dataSource").getJSONObject("chart").getString("caption");
                column = column.replace("$", "");
                if (data.has(column)) {
                    chart.getJSONObject("dataSource").getJSONObject("chart").put("caption", data.getString(column));
                }
            }
            // Same lookup for subCaption, independent of whether the caption matched.
            if (chart.getJSONObject("dataSource").getJSONObject("chart").has("subCaption") && chart.getJSONObject("dataSource").getJSONObject("chart").getString("subCaption").contains("$")) {
                column = chart.getJSONObject("dataSource").getJSONObject("chart").getString("subCaption");
                column = column.replace("$", "");
                if (data.has(column)) {
                    chart.getJSONObject("dataSource").getJSONObject("chart").put("subCaption", data.getString(column));
                }
            }
        } catch (Exception ex) {
            System.out.println("Exception in replacing $columns value:" + ex.getMessage());
        }
    }    
    
    /*
     Filter Top Bottom Data
     */
    public JSONObject applyFilterCriteria(JSONArray data, JSONObject chart) throws Exception {
        Map<Double, List<JSONObject>> dataList = new HashMap<Double, List<JSONObject>>();
        String key = null;
        JSONArray filterData = null;
        try {
            // Returns the chart untouched when any rf key is missing, for callers that reach this
            // method without checking first.
            if (!chart.has("rfColumn") || !chart.has("rfValue") || !chart.has("rfCount")) {
                return chart;
            }
            //check Type of column
            if (data.length() > 0) {
                // The type is read from the first row's dataType object; only int, double or long
                // (in any case) go on to filtering. With an empty array this check is skipped, and
                // the loop finds no rows.
                String datatype = data.getJSONObject(0).getJSONObject("dataType").getString(chart.getString("rfColumn"));
                if (!(datatype.equalsIgnoreCase("int") || datatype.equalsIgnoreCase("double") || datatype.equalsIgnoreCase("long"))) {
                    //if column is not number type , skip filter.
                    return chart;
                }
            }
            for (int x = 0; x < data.length(); x++) {
                // Rows without rfColumn are left out. Values are parsed as double, so "5" and
                // "5.0" fall in the same bucket. A non-numeric value throws NumberFormatException,
                // which is printed and rethrown.
                if (data.getJSONObject(x).has(chart.getString("rfColumn"))) {
                    key = data.getJSONObject(x).getString(chart.getString("rfColumn"));
                    Double value = Double.parseDouble(key);
                    if (!dataList.containsKey(value)) {
                        dataList.put(value, new ArrayList<JSONObject>());
                    }
                    dataList.get(value).add(data.getJSONObject(x));
                }
            }
            filterData = checkFilterCondition(chart, dataList);
            // Returns the same chart object, now carrying group and groupCharts.
            chart = prepareFilterChartData(chart, filterData);
        } catch (Exception ex) {
            System.out.println("Exception occure while filtering top bottom data:" + ex.getMessage());
            throw ex;
        }
        return chart;
    }

    //Create chart object for filtered data.
    private JSONObject prepareFilterChartData(JSONObject chart, JSONArray data) {
        // Builds one chart copy per picked row. Each copy is flagged group true, gets its caption
        // from that row, and is added to a local list by the subclass's prepareSingleData. The
        // original chart then receives group true and groupCharts set to that list, and is
        // returned.
        JSONObject groupChart = null;
        JSONArray datafilter = new JSONArray();
        JSONArray chartList = new JSONArray();
        try {
            for (int x = 0; x < data.length(); x++) {
                //Create new chart object for every group.
                groupChart = new JSONObject(chart.toString());
                // A fresh one-row array per copy, so each nested chart shows exactly one row.
                datafilter = new JSONArray();
                datafilter.add(data.getJSONObject(x));
                groupChart.put("group", true);
                setDataValueInCaption(groupChart, data.getJSONObject(x));
                prepareSingleData(datafilter, groupChart, chartList);
            }
            chart.put("group", true);
            chart.put("groupCharts", chartList);
        } catch (JSONException ex) {
            System.out.println("Exception occure while preparing filter chart object");
        }
        return chart;
    }

    private JSONArray checkFilterCondition(JSONObject chart, Map<Double, List<JSONObject>> data) throws JSONException {
        // rfValue picks the mode, ignoring case. rfCount is a row count for top and bottom but a
        // threshold for the other modes, and "greatere" and "lesse" include equality. Any other
        // rfValue yields an empty array, so groupCharts ends up empty.
        if (chart.getString("rfValue").equalsIgnoreCase("bottom")) {
            return filterTopBottomData(sortAscData(data), chart.getInt("rfCount"));
        } else if (chart.getString("rfValue").equalsIgnoreCase("top")) {
            return filterTopBottomData(sortDescData(data), chart.getInt("rfCount"));
        } else if (chart.getString("rfValue").equalsIgnoreCase("greater")) {
            return filterGreaterThanData(sortDescData(data), chart.getInt("rfCount"), false);
        } else if (chart.getString("rfValue").equalsIgnoreCase("less")) {
            return filterLessThanData(sortAscData(data), chart.getInt("rfCount"), false);
        } else if (chart.getString("rfValue").equalsIgnoreCase("greatere")) {
            return filterGreaterThanData(sortDescData(data), chart.getInt("rfCount"), true);
        } else if (chart.getString("rfValue").equalsIgnoreCase("lesse")) {
            return filterLessThanData(sortAscData(data), chart.getInt("rfCount"), true);
        } else {
            return new JSONArray();
        }
    }

    //Sorted Decending maintain data
    private Map<Double, List<JSONObject>> sortDescData(Map<Double, List<JSONObject>> dataList) {
        // Reversing the natural order puts the largest value first; keys are already distinct
        // because they came from a map.
        Map<Double, List<JSONObject>> sortedmap = new TreeMap<Double, List<JSONObject>>(new Comparator<Double>() {
            public int compare(Double o1, Double o2) {
                return o2.compareTo(o1);
            }

        });
        sortedmap.putAll(dataList);
        return sortedmap;
    }

    //Sorted Asending maintain data
    private Map<Double, List<JSONObject>> sortAscData(Map<Double, List<JSONObject>> dataList) {
        Map<Double, List<JSONObject>> sortedmap = new TreeMap<Double, List<JSONObject>>(new Comparator<Double>() {
            public int compare(Double o1, Double o2) {
                return o1.compareTo(o2);
            }

        });
        sortedmap.putAll(dataList);
        return sortedmap;
    }

    /**
     * Walks the buckets in sorted order, adding rows until count rows are taken, and may stop
     * partway through a tied bucket. For example, descending buckets {9:[a,b], 7:[c]} with count 2
     * give [a,b]. A count of zero or less gives an empty array.
     */
    private JSONArray filterTopBottomData(Map<Double, List<JSONObject>> sortedtreeMap, int count) {
        Iterator iterator = sortedtreeMap.entrySet().iterator();
        Map.Entry<Double, List<JSONObject>> entry = null;
        JSONArray data = new JSONArray();
        while (iterator.hasNext() && data.length() < count) {
            entry = (Map.Entry<Double, List<JSONObject>>) iterator.next();
            for (int i = 0; i < entry.getValue().size() && data.length() < count; i++) {
                data.add(entry.getValue().get(i));
            }
        }
        return data;
    }

    private JSONArray filterGreaterThanData(Map<Double, List<JSONObject>> sortedtreeMap, int value, boolean equal) {
        Iterator iterator = sortedtreeMap.entrySet().iterator();
        Map.Entry<Double, List<JSONObject>> entry = null;
        JSONArray data = new JSONArray();
        while (iterator.hasNext()) {
            // Keys arrive in descending order, so the first key not above the threshold ends the
            // loop. With equal set, that bucket is added only if its key equals the threshold. For
            // keys 9, 7 and 5 with a threshold of 7, the strict mode keeps the rows of 9 and the
            // "greatere" mode keeps the rows of 9 and 7.
            entry = (Map.Entry<Double, List<JSONObject>>) iterator.next();
            //Exit Loop when all data has came which are greater than value .
            if (!(entry.getKey() > value)) {
                //Check value in entry with given value.
                if (equal) {
                    // The Double key is unboxed and the int is widened, so a key of 7.0 equals a
                    // threshold of 7.
                    if (entry.getKey() == value) {
                        for (JSONObject row : entry.getValue()) data.add(row);
                    }
                }
                break;
            }
            for (JSONObject row : entry.getValue()) data.add(row);
        }
        return data;
    }

    /**
     * Mirror of the greater-than walk over ascending keys. For keys 5, 7 and 9 with a threshold of
     * 7, the strict mode keeps the rows of 5 and the "lesse" mode keeps the rows of 5 and 7.
     */
    private JSONArray filterLessThanData(Map<Double, List<JSONObject>> sortedtreeMap, int value, boolean equal) {
        Iterator iterator = sortedtreeMap.entrySet().iterator();
        Map.Entry<Double, List<JSONObject>> entry = null;
        JSONArray data = new JSONArray();
        while (iterator.hasNext()) {
            entry = (Map.Entry<Double, List<JSONObject>>) iterator.next();
            if (!(entry.getKey() < value)) {
                //Check value in entry with given value.
                if (equal) {
                    if (entry.getKey() == value) {
                        for (JSONObject row : entry.getValue()) data.add(row);
                    }
                }
                //Exit Loop when all data has came which are less than value . 
                break;
            }
            for (JSONObject row : entry.getValue()) data.add(row);
        }
        return data;
    }
    
    /**
     * Wraps indexes past the end by modulo; index 25 gives 25 % 24 = 1, so "#0000FF".
     */
    public String getColor(int index){
        if(index>=colors.length) index = index % colors.length;
        return ChartJsonConverter.colors[index];
    }
}
