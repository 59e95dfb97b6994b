/*
 * Persists one chart category row in art_chart_category, holding a label, description, point value
 * and tree id, and links one-to-one to an ArtChartJson row through chart_json_id, so saving or
 * deleting a category cascades to its chart JSON. Identity is the generated string chart_id:
 * equals compares only it, and _getPrimarykey returns it. toJson renders label, tree id, point and
 * id as single-quoted key/value pairs for a caller to wrap in braces.
 */
package com.selnovel.shared.entity.report;

import com.selnovel.shared.entity.AuditPropertiesEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.eclipse.persistence.annotations.Cache;
import org.eclipse.persistence.annotations.CacheType;
import org.eclipse.persistence.config.CacheIsolationType;
import org.springframework.web.util.JavaScriptUtils;

@Entity
@Table(name = "art_chart_category")
@Cache(expiry=1 , isolation=CacheIsolationType.ISOLATED, size=64000, type=CacheType.CACHE, alwaysRefresh=false, disableHits=false)
public class ArtChartCategory  extends AuditPropertiesEntity implements Serializable {

    @Column(name = "chart_tree_id")
    private String chart_tree_id;
    
    @Column(name = "chart_label")
    private String chart_label;
    
    @Column(name = "chart_description")
    private String chart_description;
    
    @Column(name = "chart_point")
    private Integer chart_point;
    
    /**
     * Filled by the generator named UUIDGenerator when the row is first persisted; equals and
     * _getPrimarykey both read this field.
     */
    @Id
    @GeneratedValue(generator = "UUIDGenerator")
    @Column(name = "chart_id")
    private String chart_id;

    /**
     * CascadeType.ALL means persisting, merging or removing this category does the same to the
     * linked ArtChartJson.
     */
    @OneToOne(cascade = javax.persistence.CascadeType.ALL )
	@JoinColumn(name="chart_json_id",referencedColumnName="chart_json_id")
	private ArtChartJson chart_json_id;
    
    /**
     * Not stored in the table; nothing in this class sets it, and toJson does not read it.
     */
    @Transient
    private Integer primaryKey;

    @Transient
    private String primaryDisplay;
    
    public String getChart_tree_id() {
		return chart_tree_id;
	}

	public void setChart_tree_id(String chart_tree_id) {
		this.chart_tree_id = chart_tree_id;
	}

	public String getChart_label() {
		return chart_label;
	}

	public void setChart_label(String chart_label) {
		this.chart_label = chart_label;

	}
	
	public String getChart_description() {
		return chart_description;
	}

	public void setChart_description(String chart_description) {
		this.chart_description = chart_description;

	}
		
	public Integer getChart_Point() {
		return chart_point;
	}

	public void setChart_Point(Integer chart_point) {
		this.chart_point = chart_point;

	}

	public String _getPrimarykey() {
		return chart_id;
	}
	
	public String getChart_id() {
		return chart_id;
	}

	public void setChart_id(String chart_id) {
		this.chart_id = chart_id;

	}

	public ArtChartJson getChart_json_id() {
		return chart_json_id;
	}

	public void setChart_json_id(ArtChartJson chart_json_id) {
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
		// The leading space is part of the result: a label of Sales gives " Sales", and a null
		// label gives " null".
		return  " " + chart_label;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Two categories are equal when both ids are null or the ids match by String.equals; no
		// other field is compared.
		ArtChartCategory other = (ArtChartCategory) obj;
		if (chart_id == null) {
			if (other.chart_id != null)
				return false;
		} else if (!chart_id.equals(other.chart_id))
			return false;
		return true;
	}	
  // Key/value pairs only, without enclosing braces.
  public String toJson() {
		StringBuilder sb = new StringBuilder();
		// Only chart_label goes through JavaScript escaping; tree id, point and id are inserted as
		// they are, and a point of 5 is written as the quoted text '5'.
		sb.append("'text': '" + JavaScriptUtils.javaScriptEscape(chart_label) + "', 'chart_tree_id':'"+chart_tree_id+"',"
				+ "'chart_point':'"+chart_point+"','chart_id':'"+chart_id+"'");	
		return sb.toString();
	} 
  
  /**
   * Returns the same value as getChart_tree_id.
   */
  public String toTreeIdString() {
		return chart_tree_id;
	}	

}
