/*
 * Maps one row of the art_report_ui table, holding a report's name, its query id and several JSON
 * documents. The data, chart and search documents pass through the inherited encodeJSON on set and
 * decodeJSON on get, so the columns hold the encoded form while callers see plain JSON. The
 * advanced config is stored as given. getFinalDataJson decodes the data document, gathers its
 * drill-down targets, merges them by report id and marks grid columns as primary before returning
 * the text. toJson builds a combined JSON string by hand from the fields.
 */
package com.selnovel.shared.dataengine.report;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import com.selnovel.shared.pluggable.entity.ArtEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.eclipse.persistence.annotations.Cache;
import org.eclipse.persistence.annotations.CacheType;
import org.eclipse.persistence.config.CacheIsolationType;

/**
 * EclipseLink reads the cache expiry in milliseconds, so a cached instance goes stale 1 ms after
 * it is loaded. Isolation keeps instances out of the shared cache.
 */
@Entity
@Table(name="art_report_ui")
@Cache(
  type= CacheType.CACHE,
  expiry = 1,
  isolation= CacheIsolationType.ISOLATED,
  size = 64000,
  alwaysRefresh=false,
  disableHits = false
)
public class ArtReportUI extends ArtEntity implements Serializable{
  @Column(name="report_name")
  private String report_name;
  
  @Column(name="query_id")
  private String query_id;
  
  @Lob
  @Column(name="data_json")
  private String data_json;
  
  @Lob
  @Column(name="chart_json")
  private String chart_json;
  
  @Id
  @GeneratedValue(generator = "UUIDGenerator")
  @Column(name="report_id")
  private String report_id;
  
  /**
   * This field is not persisted. toJson ignores it and writes report_id as the primary key.
   */
  @Transient
  private String primaryKey ;
  
  @Transient
  private String primaryDisplay;
  
  @Lob
  @Column(name="search_json")
  private String searchJson;
  
  @Lob
  @Column(name = "advance_config_json")
  private String advanceConfigJson;

  public String getAdvanceConfigJson() {
    return advanceConfigJson;
  }

  public void setAdvanceConfigJson(String advanceConfigJson) {
    this.advanceConfigJson = advanceConfigJson;
  }



  public String getSearchJson() throws Exception {
    return decodeJSON(searchJson);
  }

  public void setSearchJson(String searchJson) throws Exception {
    this.searchJson = encodeJSON(searchJson);
  }

  public String getReport_name() {
    return report_name;
  }

  public void setReport_name(String report_name) {
    this.report_name = report_name;
  }

  public String getQuery_id() {
    return query_id;
  }

  public void setQuery_id(String query_id) {
    this.query_id = query_id;
  }


  public String getData_json() throws Exception {
      return decodeJSON(data_json);
  }

  public void setData_json(String data_json) throws Exception {
    this.data_json = encodeJSON(data_json);
  }

  public String getChart_json() throws Exception {
    return decodeJSON(chart_json);
  }

  public void setChart_json(String chart_json) throws Exception {
    this.chart_json = encodeJSON(chart_json);
  }



  public String _getPrimarykey() {
    return report_id;
  }

  public String getReport_id() {
    return report_id;
  }

  public void setReport_id(String report_id) {
    this.report_id = report_id;
  }

  public String getPrimaryKey() {
    return primaryKey;
  }

  public void setPrimaryKey(String primaryKey) {
    this.primaryKey = primaryKey;
  }

  public String getPrimaryDisplay() {
    return primaryDisplay;
  }

  public void setPrimaryDisplay(String primaryDisplay) {
    this.primaryDisplay = primaryDisplay;
  }

  /**
   * Equality rests only on report_id. Two instances with null ids are equal, and one with a null
   * id never equals one that has an id.
   */
  @Override
  public boolean equals(Object obj) {
    if(!(obj instanceof ArtReportUI)) {
      return false;
    }
    ArtReportUI other = (ArtReportUI)obj;
    if(this.report_id == null) {
      if(other.report_id!=null) {
        return false;
      } 
    }else if(!this.report_id.equals(other.report_id)) {
      return false;
    }
    return true;
  }
    
  /**
   * The drillableColumn arrays added while collecting are written into the decoded tree itself. So
   * each targetRList entry in the returned text also carries its drillableColumn, besides the
   * merged drillDownConfig list. The gridColumns key must hold an array.
   */
  public String getFinalDataJson() throws Exception {
    JSONObject json = new JSONObject(decodeJSON(data_json));
    JSONArray drillableReports = collectDrillableReports(json, new JSONArray());
    JSONArray drilldownConfig = createDrillableReports(drillableReports);
    json.put("drillDownConfig", drilldownConfig);  
    json.put("gridColumns", primaryColumn(json.getJSONArray("gridColumns")));
    return json.toString();
  }
  
  /*
   * Walks the JSON tree recursively and collects every entry of a "targetRList",
   * tagging each with the "dataIndex" of the object that holds the list.
   */
  private JSONArray collectDrillableReports(JSONObject json, JSONArray drillableReports)
      throws JSONException {

    Iterator iterator = json.keys();
    while (iterator.hasNext()) {
      Object key = iterator.next();
      Object value = json.get((String) key);

      JSONObject jsonObject;
      // The key is matched case-insensitively, and the list's entries are not searched for further
      // nested lists. Each entry gets a one-element array holding the enclosing object's
      // dataIndex.
      if (key.toString().equalsIgnoreCase("targetRList")) {
        JSONArray collection = (JSONArray) value;
        Iterator iterator2 = collection.iterator();

        while (iterator2.hasNext()) {
          jsonObject = (JSONObject) iterator2.next();
          JSONArray drillableColumn = new JSONArray();
          drillableColumn.put(json.get("dataIndex"));
          jsonObject.put("drillableColumn", drillableColumn);
          drillableReports.add(jsonObject);
        }
      } else if (value instanceof JSONArray) {
        JSONArray collection = (JSONArray) value;
        Iterator iterator2 = collection.iterator();

        while (iterator2.hasNext()) {
          Object inner = iterator2.next();
          if (inner instanceof JSONObject) {
            collectDrillableReports((JSONObject) inner, drillableReports);
          }
        }
      } else if (value instanceof JSONObject) {
        collectDrillableReports((JSONObject) value, drillableReports);
      }
    }

    return drillableReports;

  }

  /*
   * Groups sub reports by report id. If a sub report id is duplicate then all its
   * drillableColumn entries are added to the first report with that id.
   */
  private JSONArray createDrillableReports(JSONArray drillableReports) throws JSONException {  
    HashMap<String, JSONObject> map = new HashMap<String, JSONObject>();
    Iterator iterator = drillableReports.iterator();
    
    // Example: entries r1[a], r1[b] and r2[b] give r1 with drillableColumn [a, b] and r2 with [b].
    // The second r1 object is dropped once its columns are copied.
    while (iterator.hasNext()) {
      JSONObject json = (JSONObject) iterator.next();

      String reportId = json.getString("report_id");
      if (map.get(reportId) != null) {
        JSONObject mapJSON = map.get(reportId);
        if (mapJSON.has("drillableColumn")) {
          JSONArray array = mapJSON.getJSONArray("drillableColumn");
          
          if (json.has("drillableColumn")) {
            JSONArray outerarray = json.getJSONArray("drillableColumn");
            Iterator iterator2  = outerarray.iterator();
            while(iterator2.hasNext()){
              Object object = iterator2.next(); 
              // Appended values are converted to strings, while the first entry's own value keeps
              // its original type.
              array.put(object.toString());
            }
          }        
        } 
      } else {
        map.put(reportId, json);
      }
    }
    
    // HashMap iteration decides the output order, not the order in which the reports were found.
    JSONArray drillReports = new JSONArray();
    Iterator iterator1 = map.values().iterator();
    while(iterator1.hasNext()){
      Object object = iterator1.next();
      drillReports.put(object); 
    }
    return drillReports;
  }

  /**
   * Sets isPrimaryColumn to true on each column up to the first one that already has the key,
   * whatever its value, and stops there. Example: [c1, c2 {isPrimaryColumn:false}, c3] marks c1
   * only. With no flagged column, every column is marked. The array is changed in place and
   * returned.
   */
  private JSONArray primaryColumn(JSONArray json) throws JSONException {
    Iterator iterator = json.iterator();
    JSONObject object;
    while (iterator.hasNext()) {
      object = (JSONObject) iterator.next();
      if (object.has("isPrimaryColumn")) {
        break;
      } else {
        object.put("isPrimaryColumn", true);
      }
    }
    return json;
  }
  
  /**
   * The decoded data, chart and search documents are inserted unquoted as raw JSON, as is
   * advanceConfigJson, so each must already be valid JSON text. The string fields are wrapped in
   * quotes as they are, and primaryDisplay comes from toString rather than from the primaryDisplay
   * field.
   */
  public String toJson() throws Exception {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("{");
    stringBuilder.append("\"report_name\":\""+this.report_name+"\",");
    stringBuilder.append("\"report_id\":\""+this.report_id+"\",");
    stringBuilder.append("\"query_id\":\""+this.query_id+"\",");
    stringBuilder.append("\"data_json\":"+decodeJSON(this.data_json)+",");
    stringBuilder.append("\"chart_json\":"+decodeJSON(this.chart_json)+",");
    stringBuilder.append("\"searchJson\":"+ decodeJSON(this.searchJson)+",");
    stringBuilder.append("\"advanceConfigJson\":"+ this.advanceConfigJson+",");
    stringBuilder.append("\"primaryKey\":\""+this.report_id+"\",");
    stringBuilder.append("\"primaryDisplay\":\""+this.toString()+"\"");
    stringBuilder.append("}");
    return stringBuilder.toString();
  } 
}
