/*
 * Persists a named chart template in art_chart_template, whose template_json holds the template as
 * JSON text under a generated string template_id. Unlike the other chart entities in this package
 * it extends ArtEntity rather than AuditPropertiesEntity. toJson places the template JSON unquoted
 * inside the output object, while the name and toString value go through JSONObject.quote.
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

@Entity
@Table(name = "art_chart_template")
@Cache(expiry = 1, isolation = CacheIsolationType.ISOLATED, size = 64000, type = CacheType.CACHE, alwaysRefresh = false, disableHits = false)
public class ArtChartTemplate extends ArtEntity implements Serializable {
	
	@Column(name = "template_name")
    private String template_name;
    
    /**
     * toJson inserts this text directly, so it must already be valid JSON; a null value becomes
     * the literal null.
     */
    @Lob
    @Column(name = "template_json")
    private String template_json;
    
    @Id
    @GeneratedValue(generator = "UUIDGenerator")
	@Column(name = "template_id")
	private String template_id;
    
    /**
     * Not stored; toJson writes template_id under primaryKey.
     */
    @Transient
	private Integer primaryKey;

	@Transient
	private String primaryDisplay;
	
    public String getTemplate_name() {
		return template_name;
	}

	public void setTemplate_name(String template_name) {
		this.template_name = template_name;

	}

	
	public String getTemplate_json() {
		return template_json;
	}

	public void setTemplate_json(String template_json) {
		this.template_json = template_json;

	}

	public String _getPrimarykey() {
		return template_id;
	}
	
	public String getTemplate_id() {
		return template_id;
	}

	public void setTemplate_id(String template_id) {
		this.template_id = template_id;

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
		// Shows the name, not the id, with a leading space: template Monthly gives " Monthly".
		return  " " + template_name;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Only template_id decides equality; two templates with the same name but different ids
		// differ.
		ArtChartTemplate other = (ArtChartTemplate) obj;
		if (template_id == null) {
			if (other.template_id != null)
				return false;
		} else if (!template_id.equals(other.template_id))
			return false;
		return true;
	}	
	
	public String toJson() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append( "{" );
		stringBuilder.append( "\"template_name\":" + JSONObject.quote(template_name) + "," );
		stringBuilder.append( "\"template_json\":" + template_json + "," );
		stringBuilder.append( "\"template_id\":\"" + template_id + "\"," );
		stringBuilder.append( "\"primaryKey\":\"" + template_id + "\"," );
		// Last pair, so it carries no trailing comma.
		stringBuilder.append( "\"primaryDisplay\":" + JSONObject.quote(toString()) );
		stringBuilder.append( "}" );
		return stringBuilder.toString();
	}
}
