/*
 * Maps art_table_details rows to a JPA entity holding names, type and domain, plus two eagerly
 * loaded child lists: field details and entity relations. Persist, merge and remove on a table
 * cascade to both lists. Each relation row points back here through its owningTableDetails field,
 * and that field is what fills owning_table_id. toJSON returns a flat summary without either list.
 */
package com.selnovel.shared.entity.query;

import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import com.selnovel.server.constant.Constants;
import com.selnovel.shared.entity.ArtEntity;

import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Cache;

/**
 * alwaysRefresh makes EclipseLink overwrite the cached instance with database values on each
 * query, so changes made outside this persistence unit show up.
 */
@Entity
@Table(name = "art_table_details")
@Cache(alwaysRefresh = true)
public class ArtTableDetails extends ArtEntity implements Constants, com.selnovel.shared.entity.Entity {

	/**
	 * The key comes from the generator registered as UUIDGenerator; the one-argument constructor
	 * and setTableId can also assign it directly.
	 */
	@Id
	@Column(name = "table_id")
	@Basic(optional = false)
	@GeneratedValue(generator = "UUIDGenerator")
	private String tableId;

	@Column(name = "table_name")
	private String tableName;

	@Column(name = "entity_name")
	private String entityName;

	@Column(name = "table_type")
	private String tableType;

	@Column(name = "domain")
	private String domain;

	@Column(name = "display_entity_name")
	private String displayEntityName; 

	/**
	 * The foreign key belongs to the awsTableDetail field on ArtTableFieldDetails, so changing
	 * only this list does not write that column; CascadeType.ALL carries persist, merge and remove
	 * to each field row.
	 */
	@OneToMany(mappedBy = "awsTableDetail", fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	private List<ArtTableFieldDetails> artTableFieldDetail;
	
	/**
	 * Inverse side of ArtTableEntityRelation.owningTableDetails: a relation is stored against this
	 * table only when that field is set to this instance. Relations load their referenced tables
	 * eagerly too, so fetching one table can pull in others.
	 */
	@OneToMany(mappedBy = "owningTableDetails", fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	private List<ArtTableEntityRelation> entityRelations;

	/**
	 * Gives an instance holding only the key; every other field stays null and appCreatorId keeps
	 * the inherited default of -1.
	 */
	public ArtTableDetails(String tableId) {
		this.tableId = tableId;
	}

	/**
	 * @return the displayEntityName
	 */
	public String getDisplayEntityName() {
		return displayEntityName;
	}

	/**
	 * @param displayEntityName the displayEntityName to set
	 */
	public void setDisplayEntityName(String displayEntityName) {
		this.displayEntityName = displayEntityName;
	}

	/**
	 * @return the artTableFieldDetail
	 */
	public List<ArtTableFieldDetails> getArtTableFieldDetail() {
		return artTableFieldDetail;
	}
 
	/**
	 * @param artTableFieldDetail the artTableFieldDetail to set
	 */
	public void setArtTableFieldDetail(
			List<ArtTableFieldDetails> artTableFieldDetail) {
		this.artTableFieldDetail = artTableFieldDetail;
	}

	/**
	 * @return the entityRelations
	 */
	public List<ArtTableEntityRelation> getEntityRelations() {
		return entityRelations;
	}

	/**
	 * @param entityRelations the entityRelations to set
	 */
	public void setEntityRelations(List<ArtTableEntityRelation> entityRelations) {
		this.entityRelations = entityRelations;
	}

	/**
	 * @return the entityName
	 */
	public String getEntityName() {
		return entityName;
	}

	/**
	 * @param entityName
	 *            the entityName to set
	 */
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	/**
	 * @return the tableName
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @param tableName
	 *            the tableName to set
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * @return the tableType
	 */
	public String getTableType() {
		return tableType;
	}

	/**
	 * @param tableType
	 *            the tableType to set
	 */
	public void setTableType(String tableType) {
		this.tableType = tableType;
	}

	/**
	 * @return the tableId
	 */
	public String getTableId() {
		return tableId;
	}

	/**
	 * @param tableId
	 *            the tableId to set
	 */
	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	/**
	 * @return the domain
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * @param domain
	 *            the domain to set
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	public ArtTableDetails() {
		super();
	}

	@Override
	public String toString() {
		return "AwsTableDetails [tableId=" + tableId + " tableName="
				+ tableName + ", tableType=" + tableType + "]";
	}

	@Override
	public Object getPrimaryKey() {
		return this.tableId;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jsonObject = new JSONObject();

		try {
			// Keys are renamed for the client: tableId goes out as id and displayEntityName as
			// name, e.g. {"id": "t1", "name": "Customer", ...}; entityName and both child lists
			// are left out.
			jsonObject.put("id", this.tableId);
			jsonObject.put("name", this.displayEntityName);
			jsonObject.put("tableType", this.tableType);
			jsonObject.put("tableName", this.tableName);
			jsonObject.put("domain", this.domain);
		} catch (JSONException e) {

		}
		return jsonObject;
	}
}
