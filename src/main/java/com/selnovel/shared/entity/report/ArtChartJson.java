/*
 * Persists the JSON definition of one chart in art_chart_json: the chart JSON text, a JSON data
 * structure and a Java class name, plus a one-to-one link to the ArtChartDataFieldJson row named
 * by data_field_id. ArtChartCategory points at this row, and cascades from both relations run down
 * the chain category, chart JSON, data field. toJson builds a JSON object that quotes the two
 * large text fields and nests the data field's own toJson object, or null when no data field is
 * linked.
 */
package com.selnovel.shared.entity.report;

import atg.taglib.json.util.JSONObject;

import com.selnovel.shared.entity.AuditPropertiesEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.eclipse.persistence.annotations.Cache;
import org.eclipse.persistence.annotations.CacheType;
import org.eclipse.persistence.config.CacheIsolationType;

@Entity
@Table(name = "art_chart_json")
@Cache(expiry=1 , isolation=CacheIsolationType.ISOLATED, size=64000, type=CacheType.CACHE, alwaysRefresh=false, disableHits=false)
public class ArtChartJson extends AuditPropertiesEntity implements Serializable {
	
	/**
	 * Stored as a large object; unlike data_field_json in ArtChartDataFieldJson, toJson quotes it,
	 * so it is sent as a JSON string rather than as nested JSON.
	 */
	@Lob
	@Column(name = "chart_json")
    private String chart_json;
    
    @Lob
    @Column(name = "json_data_structure")
    private String json_data_structure;
    
    @Column(name = "java_class")
    private String java_class;
    
    @Id
    @GeneratedValue(generator = "UUIDGenerator")
	@Column(name = "chart_json_id")
	private String chart_json_id;
    
    /**
     * Cascading ALL means persisting or removing this row also persists or removes its linked data
     * field row.
     */
    @OneToOne(cascade = javax.persistence.CascadeType.ALL )
	@JoinColumn(name="data_field_id",referencedColumnName="data_field_id")
	private ArtChartDataFieldJson data_field_id;
    
    /**
     * Not stored; toJson writes chart_json_id under primaryKey instead of this value.
     */
    @Transient
	private Integer primaryKey;

	@Transient
	private String primaryDisplay;
	
    public String getChart_json() {
		return chart_json;
	}

	public void setChart_json(String chart_json) {
		this.chart_json = chart_json;

	}

	
	public String getJson_data_structure() {
		return json_data_structure;
	}

	public void setJson_data_structure(String json_data_structure) {
		this.json_data_structure = json_data_structure;

	}
	
	public String getJava_class() {
		return java_class;
	}

	public void setJava_class(String java_class) {
		this.java_class = java_class;

	}
	
	public ArtChartDataFieldJson getData_field_id() {
		return data_field_id;
	}

	public void setData_field_id(ArtChartDataFieldJson data_field_id) {
		this.data_field_id = data_field_id;
	}

	public String _getPrimarykey() {
		return chart_json_id;
	}
	
	public String getChart_json_id() {
		return chart_json_id;
	}

	public void setChart_json_id(String chart_json_id) {
		this.chart_json_id = chart_json_id;

	}

	public Integer getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(Integer primaryKey) {
		this.primaryKey = primaryKey;
	}

	public String getPrimaryDisplay() {
		return primaryDisplay;
	}

	public void setPrimaryDisplay(String primaryDisplay) {
		this.primaryDisplay = primaryDisplay;
	}
	
	@Override
	public String toString() {
		return  " " + chart_json_id;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Only chart_json_id is compared; two unsaved instances with null ids count as equal.
		ArtChartJson other = (ArtChartJson) obj;
		if (chart_json_id == null) {
			if (other.chart_json_id!= null)
				return false;
		} else if (!chart_json_id.equals(other.chart_json_id))
			return false;
		return true;
	}	
	
	public String toJson() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append( "{" );
		stringBuilder.append( "\"chart_json\":" + JSONObject.quote(chart_json) + "," );
		stringBuilder.append( "\"json_data_structure\":" + JSONObject.quote(json_data_structure) + "," );
		// String concatenation turns the null branch into the text null, giving
		// "data_field_id":null when nothing is linked.
		stringBuilder.append( "\"data_field_id\":" + (data_field_id == null ? null : data_field_id.toJson()) + "," );
		// java_class is wrapped in plain quotes rather than passed through JSONObject.quote like
		// chart_json above.
		stringBuilder.append( "\"java_class\":\"" + java_class + "\"," );
		stringBuilder.append( "\"chart_json_id\":\"" + chart_json_id + "\"," );
		stringBuilder.append( "\"primaryKey\":\"" + chart_json_id + "\"," );
		stringBuilder.append( "\"primaryDisplay\":\"" + toString() + "\"" );
		stringBuilder.append( "}" );
		return stringBuilder.toString();
	}
}
