/*
 * Persists a per-language display name for a chart property in art_chart_prop_language, linking
 * one-to-one to an ArtChartProperties row by property_id and an ArtLangMaster row by lang_id. The
 * generated label_id is the identity used by equals and _getPrimarykey, while toString, and
 * through it primaryDisplay, shows the display name. toJson emits the label fields and nests the
 * property's and language's own toJson output, writing null for a missing link.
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
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.eclipse.persistence.annotations.Cache;
import org.eclipse.persistence.annotations.CacheType;
import org.eclipse.persistence.config.CacheIsolationType;

@Entity
@Table(name = "art_chart_prop_language")
@Cache(expiry = 1, isolation = CacheIsolationType.ISOLATED, size = 64000, type = CacheType.CACHE, alwaysRefresh = false, disableHits = false)
public class ArtChartPropLanguage extends AuditPropertiesEntity implements Serializable {
	
	@Column(name = "display_name")
    private String display_name;
    
    @Id
    @GeneratedValue(generator = "UUIDGenerator")
	@Column(name = "label_id")
	private String label_id;
    
    /**
     * Both relations cascade ALL, so persisting or removing a label also persists or removes the
     * property and language rows it links to.
     */
    @OneToOne(cascade = javax.persistence.CascadeType.ALL )
	@JoinColumn(name="property_id",referencedColumnName="property_id")
	private ArtChartProperties property_id;
    
    @OneToOne(cascade = javax.persistence.CascadeType.ALL )
	@JoinColumn(name="lang_id",referencedColumnName="lang_id")
	private ArtLangMaster lang_id;
    
    /**
     * Not stored; toJson writes label_id under primaryKey instead.
     */
    @Transient
	private Integer primaryKey;

	@Transient
	private String primaryDisplay;
	
    public String getDisplay_name() {
		return display_name;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;

	}

	public String _getPrimarykey() {
		return label_id;
	}
	
	public String getLabel_id() {
		return label_id;
	}

	public void setLabel_id(String label_id) {
		this.label_id = label_id;

	}

	
	public ArtChartProperties getProperty_id() {
		return property_id;
	}

	public void setProperty_id(ArtChartProperties property_id) {
		this.property_id = property_id;
	}

	public ArtLangMaster getLang_id() {
		return lang_id;
	}

	public void setLang_id(ArtLangMaster lang_id) {
		this.lang_id = lang_id;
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
		// A display name of Title gives " Title"; toJson passes this through JSONObject.quote, so
		// the leading space appears inside the quoted string.
		return  " " + display_name;
	}
	
	@Override
	public boolean equals(Object obj) {
		ArtChartPropLanguage other = (ArtChartPropLanguage) obj;
		if (label_id == null) {
			if (other.label_id != null)
				return false;
		} else if (!label_id.equals(other.label_id))
			return false;
		return true;
	}	
	
	public String toJson() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append( "{" );
		stringBuilder.append( "\"display_name\":" + JSONObject.quote(display_name) + "," );
		stringBuilder.append( "\"label_id\":\"" + label_id + "\"," );
		stringBuilder.append( "\"primaryKey\":\"" + label_id + "\"," );
		// primaryDisplay here is the display name, unlike ArtChartProperties, where it is the id.
		stringBuilder.append( "\"primaryDisplay\":" + JSONObject.quote(toString()) + "," );
		stringBuilder.append( "\"property_id\":" + (property_id == null ? null : property_id.toJson()) + "," );
		// lang_id is the last pair, so no comma precedes the closing brace; any field appended
		// after it needs a comma added here.
		stringBuilder.append( "\"lang_id\":" + (lang_id == null ? null : lang_id.toJson()) );
		stringBuilder.append( "}" );
		return stringBuilder.toString();
	}
}
