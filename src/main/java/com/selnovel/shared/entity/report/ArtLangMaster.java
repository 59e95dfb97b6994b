/*
 * Maps one row of the art_lang_master table as a JPA entity keyed by a generated string lang_id,
 * with a language name and a country code and name. Equality and the JSON view both depend on
 * lang_id: equals compares only that id, and toJson writes it under lang_id, under primaryKey and,
 * with a leading space, under primaryDisplay. The EclipseLink cache settings keep these entities
 * in an isolated cache whose entries expire after one millisecond.
 */
package com.selnovel.shared.entity.report;

import atg.taglib.json.util.JSONObject;

import com.selnovel.shared.entity.AuditPropertiesEntity;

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
 * ArtLangMaster entity.
 */

@Entity
@Table(name = "art_lang_master")
@Cache(expiry = 1, isolation = CacheIsolationType.ISOLATED, size = 64000, type = CacheType.CACHE, alwaysRefresh = false, disableHits = false)
public class ArtLangMaster extends AuditPropertiesEntity implements
		Serializable {

	// Fields

	@Column(name = "lang_name")
	private String lang_name;
	@Column(name = "country_code")
	private String country_code;
	@Column(name = "country_name")
	private String country_name;
	/**
	 * The generator named UUIDGenerator fills this primary key when it is left null before
	 * persisting; every id-based method below reads this field.
	 */
	@Id
	@GeneratedValue(generator="UUIDGenerator")
	@Column(name = "lang_id")
	private String lang_id;
	/**
	 * Transient, so neither primaryKey nor primaryDisplay is stored; toJson ignores both and
	 * derives its own values from lang_id.
	 */
	@Transient
	private Integer primaryKey;
	@Transient
	private String primaryDisplay;
	

	public String getLang_name() {
		return lang_name;
	}

	public void setLang_name(String lang_name) {
		this.lang_name = lang_name;
	}

	public String getCountry_code() {
		return country_code;
	}

	public void setCountry_code(String country_code) {
		this.country_code = country_code;
	}

	
	public String getCountry_name() {
		return country_name;
	}

	public void setCountry_name(String country_name) {
		this.country_name = country_name;
	}

	public String _getPrimarykey() {
		return this.lang_id;
	}

	public String getLang_id() {
		return lang_id;
	}

	public void setLang_id(String lang_id) {
		this.lang_id = lang_id;
	}

	public Integer getPrimaryKey() {
		return this.primaryKey;
	}

	public void setPrimaryKey(Integer key) {
		this.primaryKey = key;
	}

	public String getPrimaryDisplay() {
		return this.primaryDisplay;
	}

	public void setPrimaryDisplay(String dis) {
		this.primaryDisplay = dis;
	}

	@Override
	public String toString() {
		// The leading space is part of the result, so an id of "en1" gives " en1".
		return " " + this.lang_id;
	}

	@Override
	public boolean equals(Object obj) {
		// Two instances match when both ids are null or both ids are equal strings; the name and
		// country fields play no part.
		ArtLangMaster other = (ArtLangMaster) obj;
		if (this.lang_id == null) {
			if (other.lang_id != null)
				return false;
		} else if (!this.lang_id.equals(other.lang_id))
			return false;
		return true;
	}

	public String toJson() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
		// JSONObject.quote adds the surrounding quotes and escapes the text, unlike the id lines
		// below, which wrap lang_id in plain quotes.
		stringBuilder.append("\"lang_name\":" + JSONObject.quote(this.lang_name) + ",");
		stringBuilder.append("\"country_code\":" + JSONObject.quote(this.country_code) + ",");
		stringBuilder.append("\"country_name\":" + JSONObject.quote(this.country_name) + ",");
		stringBuilder.append("\"lang_id\":\"" + this.lang_id + "\",");
		stringBuilder.append("\"primaryKey\":\"" + this.lang_id + "\",");
		// primaryDisplay reuses toString, so for id "en1" the pair written is "primaryDisplay":"
		// en1".
		stringBuilder.append("\"primaryDisplay\":\"" + this.toString() + "\"");
		stringBuilder.append("}");

		return stringBuilder.toString();
	}
}
