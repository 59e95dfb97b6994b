/*
 * Declares the contract each chart converter fills: prepareData routes a whole request and
 * prepareSingleData builds one chart, plus shared key names and a colour palette.
 */
package com.selnovel.report.utils;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

public interface ChartJsonConverter {

    public void prepareData(JSONArray data, JSONObject chart, JSONArray chartList) throws Exception;

    public void prepareSingleData(JSONArray data, JSONObject chart, JSONArray chartList);

    /**
     * Has 24 entries; getColor wraps larger indexes, so index 30 maps to entry 6.
     */
    public static final String[] colors = new String[]{"#7FFF00", "#0000FF", "#8A2BE2", "#DC143C", "#A52A2A", "#DEB887",
        "#5F9EA0", "#7FFF00", "#D2691E", "#FF7F50", "#6495ED", "#FFF8DC", "#8B008B", "#00FFFF", "#FF1493", "#9ACD32", "#FF6347", "#40E0D0",
        "#EE82EE", "#00FF7F", "#87CEEB", "#A0522D", "#FF0000", "#663399"};

    public static final String value = "value";
    public static final String aggregate = "aggregate";
    /**
     * Column keys that transposeData writes into each reshaped row.
     */
    public static final String TRANSPOSE_COLUMN_LABEL = "column_lable";
    public static final String TRANSPOSE_COLUMN_VALUE = "column_value";

}
