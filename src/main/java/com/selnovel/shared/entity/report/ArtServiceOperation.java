/*
 * Represents one operation of a service in art_service_operation, holding a name, DAO references,
 * source details and a JSON description of the call. The artservice field owns the service_id join
 * column back to ArtService, whose operations list mirrors it, while the transient Integer
 * serviceId lives only in memory. createOperationJson builds the operation JSON from a URL, a type
 * and two field lists. toJSON wraps that JSON with the id and name so it can be embedded in the
 * parent service's output.
 */
package com.selnovel.shared.entity.report;

import atg.taglib.json.util.JSONObject;

import com.selnovel.shared.entity.ArtEntity;

import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "art_service_operation"

)
public class ArtServiceOperation extends ArtEntity {

	@Id
	@Basic(optional = false)
	@GeneratedValue(generator = "UUIDGenerator")
	@Column(name = "operation_id")
	private String operationId;

	@Column(name = "dao_id")
	private String daoId;
	
	
	@Column(name = "dao_operation_id")
	private String daoOperationId;
	
	@Column( name = "operation_name")
	private String operatioName;
	@Column( name = "dao_class")
	private String daoClass;
	@Lob
	@Column(name = "operation_json")
	private String operationJson;
	
	
	@Column(name = "source_details")
	private String sourceDetails;

	/**
	 * Not persisted; the stored link to the service is the service_id column written through
	 * artservice, not this field.
	 */
	@Transient
	private Integer serviceId;

	public ArtServiceOperation() {
	}

	public ArtServiceOperation(String operationId) {
		this.operationId = operationId;
	}

	/**
	 * Passes the audit and project values to the ArtEntity constructor and leaves operationId,
	 * daoId and daoOperationId unset.
	 */
	public ArtServiceOperation(String createdBy, Date createdDate,
			String updatedBy, Date updatedDate, Long versionId,
			boolean activeStatus, String appCreatorId, String projectId,
			String projectVersionId, String operationName, String daoClass,
			String operationJson, String sourceDetails, ArtService artservice) {
		super(createdBy, createdDate, updatedBy, updatedDate, versionId,
				activeStatus, appCreatorId, projectId, projectVersionId);
		this.operatioName = operationName;
		this.daoClass = daoClass;
		this.operationJson = operationJson;
		this.sourceDetails = sourceDetails;
		this.artservice = artservice;
	}

	public ArtServiceOperation( String operationName,
			String daoClass, String operationJson, String sourceDetails,
			ArtService artservice) {
		this.operatioName = operationName;
		this.daoClass = daoClass;
		this.operationJson = operationJson;
		this.sourceDetails = sourceDetails;
		this.artservice = artservice;
	}
	

	/**
	 * The only constructor that sets operationId and the transient serviceId as well as the
	 * service reference.
	 */
	public ArtServiceOperation(String operationId, String operationName,
			String daoClass, String operationJson, String sourceDetails,
			Integer serviceId, ArtService artservice) {
		this.operationId = operationId;
		
		this.operatioName = operationName;
		this.daoClass = daoClass;
		this.operationJson = operationJson;
		this.sourceDetails = sourceDetails;
		this.serviceId = serviceId;
		this.artservice = artservice;
	}

	// Setter and getter
	
	public String getDaoId() {
		return this.daoId;
	}

	public void setDaoId(String daoId) {
		this.daoId = daoId;
	}
	
	
	public String getDaoOperationId() {
		return this.daoOperationId;
	}

	public void setDaoOperationId(String daoOperationId) {
		this.daoOperationId = daoOperationId;
	}
	
	
	public String getSourceDetails() {
		return this.sourceDetails;
	}

	public void setSourceDetails(String sourceDetails) {
		this.sourceDetails = sourceDetails;
	}
	public Integer getServiceId() {
		return serviceId;
	}

	public void setServiceId(Integer serviceId) {
		this.serviceId = serviceId;
	}

	public String getOperatioName() {
		return operatioName;
	}

	public void setOperatioName(String operatioName) {
		this.operatioName = operatioName;
	}

	public String getDaoClass() {
		return daoClass;
	}

	public void setDaoClass(String daoClass) {
		this.daoClass = daoClass;
	}

	public String getOperationJson() {
		return operationJson;
	}

	public void setOperationJson(String operationJson) {
		this.operationJson = operationJson;
	}

	public String getOperationId() {
		return this.operationId;
	}

	public void setOperationId(String operationId) {
		this.operationId = operationId;
	}

	
	/**
	 * Owning side of the relationship: setting this field, not adding to the service's list, is
	 * what writes service_id on save.
	 */
	@ManyToOne
	@JoinColumn(name="service_id")
	private ArtService artservice;
   
	
	public ArtService getArtservice() {
		return this.artservice;
	}

	public void setArtservice(ArtService artservice) {
		this.artservice = artservice;
	}
	
	/**
	 * Replaces operationJson with a new object. url and type are escaped by JSONObject.quote,
	 * while input and output are inserted raw and must already be JSON; for example "u", "get",
	 * "[]" and "[]" give {"url":"u","type":"get","inputFields":[],"outputFields":[]}.
	 */
	public void createOperationJson(String url,String type,String input,String output){
		//{"url":"urltest","type":"get/post","inputFields":[],"outputFields":[]}
		StringBuilder sb=new StringBuilder();
		sb.append("{");
		sb.append("\"url\":"+JSONObject.quote(url)+",");
		sb.append("\"type\":"+JSONObject.quote(type)+",");
		sb.append("\"inputFields\":"+input+",");
		sb.append("\"outputFields\":"+output);
		sb.append("}");
		setOperationJson(sb.toString());
	}


	public Object getPrimaryKey(){
		return this.operationId; 
	}
	
	@Override
	public String toString() {
		// An operation with no id yet prints as "0".
		if(getPrimaryKey()!=null){
			return getPrimaryKey().toString();
		}
		return "0";
	}
	
	public String toJSON(){
		StringBuilder sb=new StringBuilder();
		sb.append("{");
		sb.append("\"id\":\""+this.operationId+"\"");
		sb.append(",\"name\":"+JSONObject.quote(this.operatioName));
		// The same rule as the service's toJSON applies: a non-empty operationJson becomes a
		// nested value, while null or empty text is written as the string "null" or "".
		if(this.operationJson != null && this.operationJson.length()>0)
			sb.append(",\"jsonData\":"+this.operationJson);
		else
			sb.append(",\"jsonData\":\""+this.operationJson+"\"");
		sb.append("}");
		return sb.toString();
	}
	
}
