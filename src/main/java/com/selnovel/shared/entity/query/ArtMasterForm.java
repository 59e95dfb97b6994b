package com.selnovel.shared.entity.query;

import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import com.selnovel.shared.entity.ArtEntity;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "art_master_form")
public class ArtMasterForm extends ArtEntity implements com.selnovel.shared.entity.Entity {
	/**
	 * The database identity column assigns id on insert, so it stays null on a new object until
	 * the row is written.
	 */
	@Id
	@Basic(optional = false)
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Long id;
	
	@Column(name = "name")
	private String name;

	@Column(name = "domain")
	private String domain;
	
	@Column(name = "display_json")
	private String displayJson;
	
	@Column(name = "service_url")
	private String serviceUrl;
	
	@Column(name = "source_details")
	private String sourceDetails;
	
	@Column(name = "field_json")
	private String fieldJson;
	
	@Column(name = "store_service_url")
	private String storeServiceUrl;
	
	@Column(name = "finder_json")
	private String finderJson;
	
	/**
	 * This is a plain Long column, not a mapped association. ArtTableDetails uses String keys, so
	 * this value does not load that entity.
	 */
	@Column(name = "table_id")
	private Long tableId;
	
	/**
	 * JPA needs this no-argument constructor to build instances from rows.
	 */
	public ArtMasterForm() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param id
	 * @param name
	 * @param domain
	 * @param displayJson
	 * @param serviceUrl
	 * @param sourceDetails
	 * @param fieldJson
	 * @param storeServiceUrl
	 * @param finderJson
	 * @param tableId
	 */
	public ArtMasterForm(Long id, String name, String domain,
			String displayJson, String serviceUrl, String sourceDetails,
			String fieldJson, String storeServiceUrl, String finderJson,
			Long tableId) {
		super();
		this.id = id;
		this.name = name;
		this.domain = domain;
		this.displayJson = displayJson;
		this.serviceUrl = serviceUrl;
		this.sourceDetails = sourceDetails;
		this.fieldJson = fieldJson;
		this.storeServiceUrl = storeServiceUrl;
		this.finderJson = finderJson;
		this.tableId = tableId;
	}



	public Long getId() {
		return id;
	}



	public void setId(Long id) {
		this.id = id;
	}



	public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}

	

	/**
	 * @return the displayJson
	 */
	public String getDisplayJson() {
		return displayJson;
	}

	/**
	 * @param displayJson the displayJson to set
	 */
	public void setDisplayJson(String displayJson) {
		this.displayJson = displayJson;
	}

	/**
	 * @return the serviceUrl
	 */
	public String getServiceUrl() {
		return serviceUrl;
	}

	/**
	 * @param serviceUrl the serviceUrl to set
	 */
	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	/**
	 * @return the sourceDetails
	 */
	public String getSourceDetails() {
		return sourceDetails;
	}

	/**
	 * @param sourceDetails the sourceDetails to set
	 */
	public void setSourceDetails(String sourceDetails) {
		this.sourceDetails = sourceDetails;
	}

	/**
	 * @return the tableId
	 */
	public Long getTableId() {
		return tableId;
	}

	/**
	 * @param tableId the tableId to set
	 */
	public void setTableId(Long tableId) {
		this.tableId = tableId;
	}

	/**
	 * @return the fieldJson
	 */
	public String getFieldJson() {
		return fieldJson;
	}

	/**
	 * @param fieldJson the fieldJson to set
	 */
	public void setFieldJson(String fieldJson) {
		this.fieldJson = fieldJson;
	}

	/**
	 * @return the storeServiceUrl
	 */
	public String getStoreServiceUrl() {
		return storeServiceUrl;
	}

	/**
	 * @param storeServiceUrl the storeServiceUrl to set
	 */
	public void setStoreServiceUrl(String storeServiceUrl) {
		this.storeServiceUrl = storeServiceUrl;
	}

	/**
	 * @return the finderJson
	 */
	public String getFinderJson() {
		return finderJson;
	}

	/**
	 * @param finderJson the finderJson to set
	 */
	public void setFinderJson(String finderJson) {
		this.finderJson = finderJson;
	}

	/**
	 * @return the domain
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * @param domain the domain to set
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * The key is null until the first insert has assigned it.
	 */
	@Override
	public Object getPrimaryKey() {
		return this.id;
	}

	/**
	 * Only id, name, serviceUrl, sourceDetails, tableId, domain and storeServiceUrl are emitted.
	 * displayJson, fieldJson and finderJson are left out, so callers needing them must use the
	 * getters.
	 */
	@Override
	public JSONObject toJSON() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", this.id);
			jsonObject.put("name", this.name);
			jsonObject.put("serviceUrl", this.serviceUrl);
			jsonObject.put("sourceDetails", this.sourceDetails);
			jsonObject.put("tableId", this.tableId);
			jsonObject.put("domain", this.domain);
			jsonObject.put("storeServiceUrl",this.storeServiceUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
