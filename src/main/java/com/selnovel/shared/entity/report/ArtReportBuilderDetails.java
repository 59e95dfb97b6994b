/*
 * Holds the saved definition of one report-builder report in art_report_builder_details. It keeps
 * a name, a synopsis and help text, plus large text columns carrying JSON for query criteria,
 * grid, chart, drill-down, data endpoint, query info, search, advanced settings and other
 * properties. toJson assembles these into one JSON object, quoting the plain-text fields but
 * splicing the JSON columns in as they are, so the stored text becomes nested values rather than
 * strings. Identity rests on the generated report_id, which equals compares and toJson repeats as
 * primaryKey, while the display text comes from report_name.
 */
package com.selnovel.shared.entity.report;

import atg.taglib.json.util.JSONObject;

import com.selnovel.shared.entity.ArtEntity;

import java.io.Serializable;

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
 * ArtReportBuilderDetails entity.
 */


@Entity
@Table(name="art_report_builder_details"
)
@Cache(expiry=1,isolation=CacheIsolationType.ISOLATED,size=64000,type=CacheType.CACHE,alwaysRefresh=false,disableHits=false)
public class ArtReportBuilderDetails extends ArtEntity implements Serializable {


    // Fields   
	
	@Column(name="report_name"
    )
	private String report_name;
	@Column(name="report_synopsis"
    )
	private String report_synopsis;
	@Column(name="report_help"
    )
	private String report_help;
	@Lob
	@Column(name="query_criteria_json"
    )
	private String query_criteria_json;
	@Lob
	@Column(name="grid_conf_json"
    )
	private String grid_conf_json;
	@Lob
	@Column(name="chart_properties"
    )
	private String chart_properties;
	@Lob
	@Column(name="drilldown_json"
    )
	private String drilldown_json;
	@Lob
	@Column(name="dataEndPoint_json"
    )
	private String dataEndPoint_json;
	@Lob
	@Column(name="query_info"
    )
	private String query_info;
	@Lob
	@Column(name="other_properties_json"
    )
	private String other_properties_json;
	/**
	 * edit_flag is an Integer, so it may be null; toJson writes it inside quotes, turning 1 into
	 * "1" and null into "null".
	 */
	@Column(name="edit_flag"
    )
	private Integer edit_flag;
	/**
	 * The generated identifier read by _getPrimarykey, by equals and by both id entries of toJson.
	 */
	@Id
	@GeneratedValue(generator="UUIDGenerator")
	@Column(name="report_id"
    )
	private String report_id;
	/**
	 * This transient primaryKey is an Integer that is never persisted and never read by toJson,
	 * which writes report_id as the primary key instead.
	 */
	@Transient
	private Integer primaryKey;
	@Transient
	private String primaryDisplay;
	/**
	 * search_json and advance_config_json map to the camel-case fields searchJson and
	 * advanceConfigJson, which toJson also uses as its keys.
	 */
	@Lob
	@Column(name="search_json"
    )
	private String searchJson;
	@Lob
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

    public String getReport_synopsis(){
        return this.report_synopsis;
    }
    
    public void setReport_synopsis(String report_synopsis){
        this.report_synopsis = report_synopsis;
    }

    public String getReport_help(){
        return this.report_help;
    }
    
    public void setReport_help(String report_help){
        this.report_help = report_help;
    }

    public String getQuery_criteria_json(){
        return this.query_criteria_json;
    }
    
    public void setQuery_criteria_json(String query_criteria_json){
        this.query_criteria_json = query_criteria_json;
    }

    public String getGrid_conf_json(){
        return this.grid_conf_json;
    }
    
    public void setGrid_conf_json(String grid_conf_json){
        this.grid_conf_json = grid_conf_json;
    }

    public String getChart_properties(){
        return this.chart_properties;
    }
    
    public void setChart_properties(String chart_properties){
        this.chart_properties = chart_properties;
    }

    public String getDrilldown_json(){
        return this.drilldown_json;
    }
    
    public void setDrilldown_json(String drilldown_json){
        this.drilldown_json = drilldown_json;
    }

    public String getDataEndPoint_json(){
        return this.dataEndPoint_json;
    }
    
    public void setDataEndPoint_json(String dataEndPoint_json){
        this.dataEndPoint_json = dataEndPoint_json;
    }

    public String getQuery_info(){
        return this.query_info;
    }
    
    public void setQuery_info(String query_info){
        this.query_info = query_info;
    }

    public String getOther_properties_json(){
        return this.other_properties_json;
    }
    
    public void setOther_properties_json(String other_properties_json){
        this.other_properties_json = other_properties_json;
    }

    public Integer getEdit_flag(){
        return this.edit_flag;
    }
    
    public void setEdit_flag(Integer edit_flag){
        this.edit_flag = edit_flag;
    }


    /**
     * Returns the string id, unlike getPrimaryKey, which returns the separate transient Integer.
     */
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
    
    public Integer getPrimaryKey()
    {
        return this.primaryKey;
    }
    
    public void setPrimaryKey(Integer key)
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
    public String toString()
    {
        // The display text is the report name with a leading space, so "Sales" gives " Sales" and
        // a null name gives " null".
        return " "+this.report_name;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Only report_id decides equality: two unsaved reports with null ids count as equal, and
        // any two with the same id match whatever their other columns hold.
        ArtReportBuilderDetails other = (ArtReportBuilderDetails)obj;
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
                stringBuilder.append("\"report_synopsis\":"+JSONObject.quote(this.report_synopsis)+",");
                stringBuilder.append("\"report_help\":"+JSONObject.quote(this.report_help)+",");
                // Spliced without quotes, so a stored value of {"a":1} appears as a nested object,
                // and a null field appends null, which reads as a JSON null; an empty string here
                // would leave the key with no value.
                stringBuilder.append("\"query_criteria_json\":"+this.query_criteria_json+",");
                stringBuilder.append("\"grid_conf_json\":"+this.grid_conf_json+",");
                stringBuilder.append("\"chart_properties\":"+this.chart_properties+",");
                stringBuilder.append("\"drilldown_json\":"+this.drilldown_json+",");
                stringBuilder.append("\"dataEndPoint_json\":"+this.dataEndPoint_json+",");
                stringBuilder.append("\"other_properties_json\":"+this.other_properties_json+",");
                stringBuilder.append("\"edit_flag\":\""+this.edit_flag+"\",");
                stringBuilder.append("\"query_info\":"+this.query_info+",");
                // report_id is wrapped in plain quotes without escaping and is written twice, once
                // under its own key and once as primaryKey.
                stringBuilder.append("\"report_id\":\""+this.report_id+"\",");
                stringBuilder.append("\"primaryKey\":\""+this.report_id+"\",");
                stringBuilder.append("\"searchJson\":"+this.searchJson+",");
                stringBuilder.append("\"advanceConfigJson\":"+this.advanceConfigJson+",");
                // The last pair has no trailing comma; primaryDisplay is escaped with
                // JSONObject.quote because it comes from the free-text report name.
                stringBuilder.append("\"primaryDisplay\":"+JSONObject.quote(this.toString()));
        stringBuilder.append("}");

        return stringBuilder.toString();
    }
}
