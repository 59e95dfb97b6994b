/*
 * Persists a named block of chart data-field JSON in art_chart_data_field_json, keyed by a
 * generated string data_field_id. ArtChartJson links to it one-to-one and embeds its toJson
 * output, so the text held in data_field_json ends up inside the chart JSON object. equals and
 * _getPrimarykey use only the id.
 */
package com.selnovel.shared.entity.report;

import atg.taglib.json.util.JSONObject;

import com.selnovel.shared.entity.AuditPropertiesEntity;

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

@Entity
@Table(name = "art_chart_data_field_json")
@Cache(expiry = 1, isolation = CacheIsolationType.ISOLATED, size = 64000, type = CacheType.CACHE, alwaysRefresh = false, disableHits = false)
public class ArtChartDataFieldJson extends AuditPropertiesEntity implements Serializable {
	
	@Column(name = "data_field_name")
    private String data_field_name;
    
    /**
     * Held as a large object because it carries a whole JSON text; toJson writes it without
     * quoting, so it must itself be valid JSON for the output to parse.
     */
    @Lob
    @Column(name = "data_field_json")
    private String data_field_json;
    
    @Id
    @GeneratedValue(generator = "UUIDGenerator")
	@Column(name = "data_field_id")
	private String data_field_id;
    
    /**
     * Transient and never set here; toJson emits data_field_id under primaryKey instead of this
     * Integer.
     */
    @Transient
	private Integer primaryKey;

	@Transient
	private String primaryDisplay;
	
    public String getData_field_name() {
		return data_field_name;
	}

	public void setData_field_name(String data_field_name) {
		this.data_field_name = data_field_name;

	}

	
	public String getData_field_json() {
		return data_field_json;
	}

	public void setData_field_json(String data_field_json) {
		this.data_field_json = data_field_json;

	}

	public String _getPrimarykey() {
		return data_field_id;
	}
	
	public String getData_field_id() {
		return data_field_id;
	}

	public void setData_field_id(String data_field_id) {
		this.data_field_id = data_field_id;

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
		// primaryDisplay in toJson comes from here, so id abc yields " abc" with a leading space.
		return  " " + data_field_id;
	}
	
	@Override
	public boolean equals(Object obj) {
		ArtChartDataFieldJson other = (ArtChartDataFieldJson) obj;
		if (data_field_id == null) {
			if (other.data_field_id != null)
				return false;
		} else if (!data_field_id.equals(other.data_field_id))
			return false;
		return true;
	}	
	
	public String toJson() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append( "{" );
		stringBuilder.append( "\"data_field_name\":" + JSONObject.quote(data_field_name) + "," );
		// Inserted raw: a value of [1,2] yields "data_field_json":[1,2], and a null field yields
		// the literal null.
		stringBuilder.append( "\"data_field_json\":" + data_field_json + "," );
		stringBuilder.append( "\"data_field_id\":\"" + data_field_id + "\"," );
		stringBuilder.append( "\"primaryKey\":\"" + data_field_id + "\"," );
		stringBuilder.append( "\"primaryDisplay\":\"" + toString() + "\"" );
		stringBuilder.append( "}" );
		return stringBuilder.toString();
	}
}
