/*
 * Carries the state of one report request: the report and SQL ids, the paging values (limit,
 * start, page), the query criteria array and a free-form JSON map. Plain getters and setters read
 * and replace the fields, and toJSON flattens the current values into a single JSONObject.
 */
package com.selnovel.server.shared.bean;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

public class ReportSessionAttributeBean {
    
    private String reportId;
    
    private String sqlId;
    
    private int limit;
    
    private int start;
    
    private int page;
    
    private JSONArray queryCriteria;
    
    private JSONObject map;
    
    /**
     * Each argument is stored as given, so the JSON array and the JSON object are held by
     * reference. Later changes the caller makes to them show through this bean.
     */
    public ReportSessionAttributeBean(final String reportId, final String sqlId, final int limit, final int start, final int page, final JSONArray queryCriteria, final JSONObject map) {
        this.reportId = reportId;
        this.sqlId = sqlId;
        this.limit = limit;
        this.start = start;
        this.page = page;
        this.queryCriteria = queryCriteria;
        this.map = map;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(final String reportId) {
        this.reportId = reportId;
    }

    public String getSqlId() {
        return sqlId;
    }

    public void setSqlId(final String sqlId) {
        this.sqlId = sqlId;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(final int limit) {
        this.limit = limit;
    }

    public int getStart() {
        return start;
    }

    public void setStart(final int start) {
        this.start = start;
    }

    public int getPage() {
        return page;
    }

    public void setPage(final int page) {
        this.page = page;
    }

    public JSONArray getQueryCriteria() {
        return queryCriteria;
    }

    public void setQueryCriteria(final JSONArray queryCriteria) {
        this.queryCriteria = queryCriteria;
    }

    public JSONObject getMap() {
        return map;
    }

    public void setMap(final JSONObject map) {
        this.map = map;
    }
    
    /**
     * The values are read through the getters, so the output reflects any setter calls made before
     * this. The report id goes under "report_id" while the other keys are camelCase, so readers
     * must use these exact names.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("report_id", getReportId());
        jsonObject.put("sqlId", getSqlId());
        jsonObject.put("page", getPage());
        jsonObject.put("start", getStart());
        jsonObject.put("limit", getLimit());
        jsonObject.put("queryCriteria", getQueryCriteria());
        jsonObject.put("map", getMap());
        return jsonObject;
    }
    
}
