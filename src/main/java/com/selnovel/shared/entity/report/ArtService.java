/*
 * Describes a service registered in art_service, with its name, class, source details, status,
 * free-form JSON settings and the operations that belong to it. The operations list is the inverse
 * side of a bidirectional link: each ArtServiceOperation owns the service_id join column through
 * its artservice field. CascadeType.ALL passes every entity operation on a service on to the
 * operations in the list. toJSON nests each operation's own toJSON output in an operations array,
 * so a service and its operations travel as one JSON document.
 */
package com.selnovel.shared.entity.report;

import atg.taglib.json.util.JSONObject;

import com.selnovel.shared.entity.ArtEntity;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "art_service"

)
public class ArtService extends ArtEntity implements Serializable {

	@Id
	@Basic(optional = false)
	@GeneratedValue(generator = "UUIDGenerator")
	@Column(name = "service_id")
	private String serviceId;
	
	@Column(name = "dao_id")
	private String daoId;
	@Column(name = "service_name")
	private String serviceName;
	@Column(name = "service_class")
	private String serviceClass;
	@Lob
	@Column(name = "service_json")
	private String serviceJson;
	
	@Column(name = "source_details")
	private String sourceDetails;

	@Column(name="status")
	private String status;
	// bi-directional one-to-many association to ArtServiceOperation
	@OneToMany(mappedBy = "artservice", cascade = CascadeType.ALL)
	private List<ArtServiceOperation> artServiceOperations;

	public ArtService() {
	}

	public ArtService(String serviceId) {
		this.serviceId = serviceId;
	}

	/**
	 * Leaves serviceId null for the UUIDGenerator to assign; each operation's artservice must also
	 * be set for the link to be stored, since the operation side owns the join column.
	 */
	public ArtService(String daoId, String serviceName, String serviceClass,
			String serviceJson, String sourceDetails, String status,
			List<ArtServiceOperation> artServiceOperations) {
		this.daoId=daoId;
		this.serviceName = serviceName;
		this.serviceClass = serviceClass;
		this.serviceJson = serviceJson;
		this.sourceDetails = sourceDetails;
		this.status=status;
		this.artServiceOperations = artServiceOperations;
	}

	// Setter and getter
	
	public String getDaoId() {
		return this.daoId;
	}

	public void setDaoId(String daoId) {
		this.daoId = daoId;
	}
	
	public String getSourceDetails() {
		return this.sourceDetails;
	}

	public void setSourceDetails(String sourceDetails) {
		this.sourceDetails = sourceDetails;
	}
	public String getServiceId() {
		return this.serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	
	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceClass() {
		return serviceClass;
	}

	public void setServiceClass(String serviceClass) {
		this.serviceClass = serviceClass;
	}

	public String getServiceJson() {
		return serviceJson;
	}

	public void setServiceJson(String serviceJson) {
		this.serviceJson = serviceJson;
	}


	public List<ArtServiceOperation> getArtServiceOperations() {
		return this.artServiceOperations;
	}
	

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setArtServiceOperations(
			List<ArtServiceOperation> artServiceOperations) {
		this.artServiceOperations = artServiceOperations;
	}

	
	@Override
	public String toString() {
		// Falls back to "0" when no id has been assigned yet, so an unsaved service prints as 0.
		if(getPrimaryKey()!=null){
			return getPrimaryKey().toString();
		}
		return "0";
	}

	
	public Object getPrimaryKey() {return this.serviceId;}
	
	public String toJSON(){
		StringBuilder sb=new StringBuilder();
		sb.append("{");
		sb.append("\"id\":\""+this.serviceId+"\"");
		sb.append(",\"name\":"+JSONObject.quote(this.serviceName));
		// A non-empty serviceJson is inserted raw as a nested value; null or empty text is quoted
		// instead, giving the JSON string "null" or "".
		if(this.serviceJson != null && this.serviceJson.length()>0)
			sb.append(",\"jsonData\":"+this.serviceJson);
		else
			sb.append(",\"jsonData\":\""+this.serviceJson+"\"");
		sb.append(",\"operations\":[");
		// artServiceOperations must be non-null here; an empty list yields "operations":[], and a
		// comma is appended only between elements, so two operations give [op1,op2].
		for(Iterator<ArtServiceOperation> iterator=artServiceOperations.iterator();iterator.hasNext();){
			ArtServiceOperation bean=iterator.next();
			sb.append(bean.toJSON());
			if(iterator.hasNext()){
				sb.append(",");
			}
		}
		sb.append("]");
		sb.append("}");
		return sb.toString();
	}
	
}
