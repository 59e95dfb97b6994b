/*
 * Persists a chart type entry in art_chart_type with a type name and a default value, keyed by a
 * generated string chart_type_id and linked one-to-one to an ArtChartCategory through chart_id.
 * CascadeType.ALL on that link carries saves and deletes from a type to its category, and onward
 * to that category's chart JSON and data field rows. toJson writes the type fields as a braced
 * object and appends the category's toJson output as the chart_id value, or null when none is
 * linked.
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

@Entity
@Table(name = "art_chart_type")
@Cache(expiry = 1, isolation = CacheIsolationType.ISOLATED, size = 64000, type = CacheType.CACHE, alwaysRefresh = false, disableHits = false)
public class ArtChartType extends AuditPropertiesEntity implements Serializable{

	/**
	 * toJson writes chart_type and chart_default in plain quotes, so a null value appears as the
	 * string "null".
	 */
	@Column(name = "chart_type")
	private String chart_type;

	@Column(name = "chart_default")
	private String chart_default;
	
	@Id
	@GeneratedValue(generator = "UUIDGenerator")
	@Column(name = "chart_type_id")
	private String chart_type_id;
	
	@OneToOne(cascade = javax.persistence.CascadeType.ALL)
	@JoinColumn(name = "chart_id", referencedColumnName = "chart_id")
	private ArtChartCategory chart_id;

	@Transient
	private Integer primaryKey;

	@Transient
	private String primaryDisplay;
	
	
	public String getChart_type() {
		return chart_type;
	}

	public void setChart_type(String chart_type) {
		this.chart_type = chart_type;

	}

	
	public String getChart_default() {
		return chart_default;
	}

	public void setChart_default(String chart_default) {
		this.chart_default = chart_default;

	}
	
	public String _getPrimarykey() {
		return chart_type_id;
	}
	
	public String getChart_type_id() {
		return chart_type_id;
	}

	public void setChart_type_id(String chart_type_id) {
		this.chart_type_id = chart_type_id;

	}

	
	public ArtChartCategory getChart_id() {
		return chart_id;
	}

	public void setChart_id(ArtChartCategory chart_id) {
		this.chart_id = chart_id;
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
		// Shows the id with a leading space, and toJson reuses it as primaryDisplay.
		return  " " + chart_type_id;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equality rests on chart_type_id alone; the linked category is not compared.
		ArtChartType other = (ArtChartType) obj;
		if (chart_type_id == null) {
			if (other.chart_type_id != null)
				return false;
		} else if (!chart_type_id.equals(other.chart_type_id))
			return false;
		return true;
	}	
	
	public String toJson() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append( "{" );
		stringBuilder.append( "\"chart_type\":\"" + chart_type + "\"," );
		stringBuilder.append( "\"chart_default\":\"" + chart_default + "\"," );
		stringBuilder.append( "\"chart_type_id\":\"" + chart_type_id + "\"," );
		stringBuilder.append( "\"primaryKey\":\"" + chart_type_id + "\"," );
		stringBuilder.append( "\"primaryDisplay\":\"" + toString() + "\"," );
		// ArtChartCategory.toJson returns pairs without braces, and this line appends them as they
		// are.
		stringBuilder.append( "\"chart_id\":" + (chart_id == null ? null : chart_id.toJson()) );
		stringBuilder.append( "}" );
		return stringBuilder.toString();
	}
}
