/*
 * Stores one rendered report in art_report_ui, keyed by a generated report_id. It holds the report
 * name, the query it was built from, and JSON for data, chart, search and advanced configuration.
 * toJson emits these as a single JSON object, splicing the JSON columns in raw and repeating
 * report_id as primaryKey. Equality first checks the argument's type and then compares only
 * report_id.
 */
package com.selnovel.shared.entity.report;

import atg.taglib.json.util.JSONObject;

import com.selnovel.shared.entity.ArtEntity;

import java.io.Serializable;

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
 * ArtReportUI entity.
 */


@Entity
@Table(name="art_report_ui"
)
@Cache(expiry=1,isolation=CacheIsolationType.ISOLATED,size=64000,type=CacheType.CACHE,alwaysRefresh=false,disableHits=false)
public class ArtReportUI extends ArtEntity implements Serializable {


    // Fields   
	
	@Column(name="report_name"
    )
	private String report_name;
	/**
	 * toJson writes query_id inside plain quotes, so it is treated as an opaque string rather than
	 * as JSON.
	 */
	@Column(name="query_id"
    )
	private String query_id;
	@Column(name="data_json"
    )
	private String data_json;
	@Column(name="chart_json"
    )
	private String chart_json;
	@Id
	@GeneratedValue(generator="UUIDGenerator")
	@Column(name="report_id"
    )
	private String report_id;
	/**
	 * This transient primaryKey is a String, yet toJson still ignores it and writes report_id as
	 * the primary key.
	 */
	@Transient
	private String primaryKey;
	@Transient
	private String primaryDisplay;
	@Column(name="search_json"
    )
	private String searchJson;
	@Column(name="advance_config_json"
    )
	private String advanceConfigJson;

	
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


    public String getReport_name(){
        return this.report_name;
    }
    
    public void setReport_name(String report_name){
        this.report_name = report_name;
    }

    public String getQuery_id(){
        return this.query_id;
    }
    
    public void setQuery_id(String query_id){
        this.query_id = query_id;
    }

    public String getData_json(){
        return this.data_json;
    }
    
    public void setData_json(String data_json){
        this.data_json = data_json;
    }

    public String getChart_json(){
        return this.chart_json;
    }
    
    public void setChart_json(String chart_json){
        this.chart_json = chart_json;
    }


    public String _getPrimarykey()
    {
        return this.report_id;
    }
    
    public String getReport_id(){
        return this.report_id;
    }
    
    public void setReport_id(String report_id){
        this.report_id = report_id;
    }
    
    public String getPrimaryKey()
    {
        return this.primaryKey;
    }
    
    public void setPrimaryKey(String key)
    {
        this.primaryKey = key;
    }
    
    public String getPrimaryDisplay()
    {
        return this.primaryDisplay;
    }
    
    public void setPrimaryDisplay(String dis)
    {
        this.primaryDisplay = dis; 
    }
    

    @Override
    public boolean equals(Object obj)
    {
        // Null and objects of any other class return false before the cast, so equals never throws
        // for a foreign argument.
        if (!(obj instanceof ArtReportUI))
            return false;
        ArtReportUI other = (ArtReportUI)obj;
         // When both ids are null the objects are equal; otherwise the ids must be equal strings.
         if (this.report_id == null) {
            if (other.report_id != null)
                return false;
        } else if (!this.report_id.equals(other.report_id))
            return false;
        return true;
    }
    public String toJson()
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
                stringBuilder.append("\"report_name\":"+JSONObject.quote(this.report_name)+",");
                stringBuilder.append("\"report_id\":\""+this.report_id+"\",");
                stringBuilder.append("\"query_id\":\""+this.query_id+"\",");
                // data_json, chart_json, searchJson and advanceConfigJson go in unquoted, so each
                // must hold valid JSON text or be null, which appears as a JSON null.
                stringBuilder.append("\"data_json\":"+this.data_json+",");
                stringBuilder.append("\"chart_json\":"+this.chart_json+",");
                stringBuilder.append("\"searchJson\":"+this.searchJson+",");
                stringBuilder.append("\"advanceConfigJson\":"+this.advanceConfigJson+",");
                stringBuilder.append("\"primaryKey\":\""+this.report_id+"\",");
                // This class does not override toString, so primaryDisplay comes from the
                // inherited toString, escaped by JSONObject.quote.
                stringBuilder.append("\"primaryDisplay\":"+JSONObject.quote(this.toString()));
        stringBuilder.append("}");

        return stringBuilder.toString();
    }
}
