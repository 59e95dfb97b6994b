/*
 * Maps the art_report_ui table to an entity that stores a report's name, query id and several JSON
 * text columns, keyed by a generated id. getFinalDataJson parses data_json and walks it
 * recursively to gather each object listed under a targetRList key. It merges entries that share a
 * report_id into a drillDownConfig array and flags the leading gridColumns as primary before
 * serialising the result again. toJson builds JSON by hand and embeds the JSON-text columns
 * unquoted, so they appear as nested values.
 */
package com.selnovel.shared.report.entity;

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
import javax.persistence.Table;
import javax.persistence.Transient;

import org.eclipse.persistence.annotations.Cache;
import org.eclipse.persistence.annotations.CacheType;
import org.eclipse.persistence.config.CacheIsolationType;

/**
 * The persistent class for the art_report_ui database table.
 * 
 */
@Entity
@Table(name="art_report_ui")
@Cache(
	    expiry        =  1 ,
	    isolation     =  CacheIsolationType.ISOLATED, // SHARED cache is default
	    size          =  64000, 		// Max number of Objects
	    type          =  CacheType.CACHE,
	    alwaysRefresh =  false,     	// If true, bypass cache
	    disableHits   =  false
	)
public class ArtReportUI extends ArtEntity implements Serializable {
	
	@Column(name = "report_name")
	private String report_name;
	
	@Column(name = "query_id")
	private String query_id;
	
	@Column(name = "data_json")
	private String data_json;
	
	@Column(name = "chart_json")
	private String chart_json;
	
	/**
	 * This is the only field that equals compares; the value comes from the generator named
	 * UUIDGenerator.
	 */
	@Id
	@GeneratedValue(generator = "UUIDGenerator")
	@Column(name = "report_id")
	private String report_id;
	
	/**
	 * These fields are not stored, and toJson never reads them.
	 */
	@Transient
	private String primaryKey ;
	
	@Transient
	private String primaryDisplay;
	
	@Column(name = "search_json")
	private String searchJson;
	
	@Column(name = "advance_config_json")
	private String advanceConfigJson;
	
	
	public ArtReportUI() {
	}
	
	public String getAdvanceConfigJson() {
		return advanceConfigJson;
	}

	public void setAdvanceConfigJson(String advanceConfigJson) {
		this.advanceConfigJson = advanceConfigJson;
	}

	public String getSearchJson() {
		return searchJson;
	}

	public void setSearchJson(String searchJson) {
		this.searchJson = searchJson;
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

	public String getData_json() {
		return data_json;
	}

	public void setData_json(String data_json) {
		this.data_json = data_json;
	}

	public String getChart_json() {
		return chart_json;
	}

	public void setChart_json(String chart_json) {
		this.chart_json = chart_json;
	}
	
	/**
	 * Returns the persisted report_id, whereas getPrimaryKey returns the transient primaryKey
	 * field; the two can differ.
	 */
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
	
	@Override
	public boolean equals(Object obj) {
		// Two instances whose report_id is null, such as two unsaved reports, count as equal.
		if(!(obj instanceof ArtReportUI))
			return false;
		ArtReportUI other = (ArtReportUI) obj;
		if(report_id == null){
			if(other.report_id != null)
				return false;
		}else if(!report_id.equals(other.report_id))
			return false;
		return true;
	}
	
	public String getFinalDataJson() throws JSONException{
		// The text must parse as a JSON object, or JSONException is thrown; edits made below apply
		// only to this parsed copy, not to the stored column.
		JSONObject json = new JSONObject(data_json);
		JSONArray drillableReports=collectDrillableReports(json, new JSONArray());		// method for get drillable reports
		JSONArray drilldownConfig = createDrillableReports(drillableReports);
		json.put("drillDownConfig" ,drilldownConfig);
		// Throws JSONException if data_json has no gridColumns array.
		json.put("gridColumns",primaryColumn(json.getJSONArray("gridColumns")));
		return json.toString();
	}
	// get JSONObject of drillable reports
	private JSONArray collectDrillableReports(JSONObject json, JSONArray drillableReports) throws JSONException {
		Iterator iterator = json.keys();
		while (iterator.hasNext()) {
		    Object key=iterator.next();
		    Object value=json.get((String) key);
		// The key matches case-insensitively. Each object in the list is tagged with the dataIndex
		// of the object that holds the list, so
		// {"dataIndex":"region","targetRList":[{"report_id":"r1"}]} collects
		// {"report_id":"r1","drillableColumn":["region"]}. The tagged objects are the same ones
		// inside json, so the returned data keeps the tag too.
		if(key.toString().equalsIgnoreCase("targetRList")){
			JSONArray collection=(JSONArray)value;
	    	Iterator iterator2 = collection.iterator();
	    	 while (iterator2.hasNext()) {
	             JSONObject innerJSON=(JSONObject) iterator2.next();
	             JSONArray drillableColumn=new JSONArray();
	             drillableColumn.put(json.get("dataIndex"));
	             innerJSON.put("drillableColumn", drillableColumn);
	             drillableReports.add(innerJSON);
	    	 }
		}
		else{
				// Other keys recurse into nested objects and into the objects inside arrays;
				// scalars and arrays nested directly inside arrays are skipped.
				if(value instanceof JSONArray){
						JSONArray collection=(JSONArray)value;
				    	Iterator iterator2 = collection.iterator();
				    	 while (iterator2.hasNext()) {
				             Object inner=iterator2.next();
				             if(inner instanceof JSONObject){
				            	 collectDrillableReports((JSONObject) inner,drillableReports);
				             }
				    	 }
		    	}
				else if(value instanceof JSONObject){
					collectDrillableReports((JSONObject) value, drillableReports);
				}
				
		}
		 }		
		return drillableReports;
		
	}

	// create drill down configuration object
	private JSONArray createDrillableReports(JSONArray drillableReports) throws JSONException {
		HashMap<String,JSONObject> map=new HashMap<String,JSONObject>();
		JSONArray drillReports=new JSONArray();
		Iterator iterator=drillableReports.iterator();
		while(iterator.hasNext()){
			JSONObject json = (JSONObject)iterator.next();
			// Each collected entry must carry a report_id, or getString throws.
			String reportId=json.getString("report_id");
			// For a repeated report_id, the first entry is kept and later columns are appended to
			// it. For example, r1 reached from region and from country becomes one entry with
			// ["region","country"].
			if(map.get(reportId)!=null){
				JSONObject mapJSON=map.get(reportId);
				if(mapJSON.has("drillableColumn")){
					JSONArray array=mapJSON.getJSONArray("drillableColumn");
					if(json.has("drillableColumn")){
						JSONArray outerarray=json.getJSONArray("drillableColumn");
						Iterator iterator2=outerarray.iterator();
						while(iterator2.hasNext()){
							Object object=iterator2.next();
							// Appended columns are stored as strings, whatever their original
							// type.
							array.put(object.toString());
						}
					}
				}
			}else{
				map.put(reportId,json);
			}
		}
		// The output follows HashMap iteration order, not the order in which entries were found.
		for(Object object:map.values()){
			drillReports.put(object);
		}
		return drillReports;
	}

	// mark columns as primary until one already carries the flag
	private JSONArray primaryColumn(JSONArray json) throws JSONException {
		// Every column receives isPrimaryColumn=true until the first one that already has the key,
		// whatever its value. For [a,b,{c,isPrimaryColumn:false},d], a and b become true, while c
		// and d are left unchanged. If no column has the key, all of them are flagged. A
		// non-object element throws ClassCastException.
		Iterator iterator=json.iterator();
		while(iterator.hasNext()){
			JSONObject object=(JSONObject)iterator.next();
			if(object.has("isPrimaryColumn")){
				break;
			}else{
				object.put("isPrimaryColumn", true);
			}
		}
		return json;
	}
	
	public String toJson(){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
		// Only the name is escaped with quote; the ids are wrapped in quotes as they are.
		stringBuilder.append("\"report_name\":"+JSONObject.quote(report_name)+","); 
		stringBuilder.append("\"report_id\":\""+report_id+"\","); 
		stringBuilder.append("\"query_id\":\""+query_id+"\","); 
		// These four columns are inserted raw, so each must hold JSON text; a null field yields
		// the literal null.
		stringBuilder.append("\"data_json\":"+data_json+","); 
		stringBuilder.append("\"chart_json\":"+chart_json+","); 
		stringBuilder.append("\"searchJson\":"+searchJson+","); 
		stringBuilder.append("\"advanceConfigJson\":"+advanceConfigJson+","); 
		// primaryKey is written from report_id rather than from the transient field.
		stringBuilder.append("\"primaryKey\":\""+report_id+"\","); 
		// primaryDisplay is the escaped output of this object's toString().
		stringBuilder.append("\"primaryDisplay\":"+JSONObject.quote(toString())); 
		stringBuilder.append("}");
		return stringBuilder.toString();
	}
}
