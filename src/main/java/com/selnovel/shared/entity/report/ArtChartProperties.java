/*
 * Persists a chart property definition in art_chart_properties: a name and two large text fields,
 * widgets and widgets_json, under a generated string property_id. ArtChartPropLanguage links to it
 * one-to-one and embeds its toJson output as its property_id value. equals and _getPrimarykey rely
 * on property_id alone.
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
@Table(name = "art_chart_properties")
@Cache(expiry = 1, isolation = CacheIsolationType.ISOLATED, size = 64000, type = CacheType.CACHE, alwaysRefresh = false, disableHits = false)
public class ArtChartProperties  extends AuditPropertiesEntity implements Serializable{
	
	@Column(name = "property_name")
    private String property_name;
    
    /**
     * widgets and widgets_json are both large objects and both quoted by toJson, so JSON held in
     * widgets_json reaches clients as a string to be parsed, not as a nested object.
     */
    @Lob
    @Column(name = "widgets")
    private String widgets;
    
    @Lob
    @Column(name = "widgets_json")
    private String widgets_json;
    
    @Id
    @GeneratedValue(generator = "UUIDGenerator")
	@Column(name = "property_id")
	private String property_id;
    
    /**
     * Not stored; toJson writes property_id under primaryKey instead of this field.
     */
    @Transient
	private Integer primaryKey;

	@Transient
	private String primaryDisplay;
	
    public String getProperty_name() {
		return property_name;
	}

	public void setProperty_name(String property_name) {
		this.property_name = property_name;

	}

	public String getWidgets() {
		return widgets;
	}

	public void setWidgets(String widgets) {
		this.widgets = widgets;

	}
	
	public String getWidgets_json() {
		return widgets_json;
	}

	public void setWidgets_json(String widgets_json) {
		this.widgets_json = widgets_json;

	}
	
	public String _getPrimarykey() {
		return property_id;
	}
	
	public String getProperty_id() {
		return property_id;
	}

	public void setProperty_id(String property_id) {
		this.property_id = property_id;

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
		// Used as primaryDisplay in toJson; id p1 gives " p1".
		return  " " + property_id;
	}
	
	@Override
	public boolean equals(Object obj) {
		ArtChartProperties other = (ArtChartProperties) obj;
		if (property_id == null) {
			if (other.property_id != null)
				return false;
		} else if (!property_id.equals(other.property_id))
			return false;
		return true;
	}	
	
	public String toJson() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append( "{" );
		stringBuilder.append( "\"property_name\":" + JSONObject.quote(property_name) + "," );
		// JSONObject.quote turns each text into a JSON string literal, so it can hold quotes and
		// line breaks.
		stringBuilder.append( "\"widgets\":" + JSONObject.quote(widgets) + "," );
		stringBuilder.append( "\"widgets_json\":" + JSONObject.quote(widgets_json) + "," );
		stringBuilder.append( "\"property_id\":\"" + property_id + "\"," );
		stringBuilder.append( "\"primaryKey\":\"" + property_id + "\"," );
		// Last pair, with no trailing comma; fields added later must go before it or add a comma.
		stringBuilder.append( "\"primaryDisplay\":\"" + toString() + "\"" );
		stringBuilder.append( "}" );
		return stringBuilder.toString();
	}
}
