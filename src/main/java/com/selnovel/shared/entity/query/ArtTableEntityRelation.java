/*
 * Stores one link between two table records as a JPA entity. It holds text descriptors for the
 * relation's kind, direction, cascade and fetch settings, plus references to an owning table, a
 * referenced table and a key field for each. The ManyToOne to the owning table writes
 * owning_table_id and fills ArtTableDetails.entityRelations on load. Every reference cascades only
 * REFRESH, so persisting or removing a relation does not carry over to the tables or fields it
 * names. toJSON flattens those references into display names.
 */
package com.selnovel.shared.entity.query;

import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import com.selnovel.shared.entity.ArtEntity;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "art_table_entity_relation")
public class ArtTableEntityRelation extends ArtEntity implements com.selnovel.shared.entity.Entity {

	/**
	 * Primary key taken from the generator registered as UUIDGenerator.
	 */
	@Id
	@GeneratedValue(generator = "UUIDGenerator")
	@Basic(optional = true)
	@Column(name = "id")
	private String id;

	/**
	 * relationType, directionType, cascadeType, fetchType and owningCascade are stored as free
	 * text; nothing here checks their values.
	 */
	@Column(name = "relation_type")
	private String relationType;

	@Column(name = "direction_type")
	private String directionType;

	@Column(name = "cascade_type")
	private String cascadeType;

	@Column(name = "fetch_type")
	private String fetchType;

	@Column(name = "owning_cascade")
	private String owningCascade;

	/**
	 * owingEntity is a plain boolean column, separate from owningTableDetails; it is false until
	 * set.
	 */
	@Column(name = "owing_entity")
	private boolean owingEntity;

	/**
	 * Owning side of the ArtTableDetails.entityRelations mapping: owning_table_id joins to
	 * table_id, and this field, not the parent's list, decides what is written.
	 */
	@ManyToOne(cascade = CascadeType.REFRESH)
	@JoinColumn(name = "owning_table_id", referencedColumnName = "table_id")
	private ArtTableDetails owningTableDetails;

	/**
	 * JPA loads OneToOne and ManyToOne references eagerly by default, so reading a relation also
	 * loads this table and, through its eager lists, that table's fields and relations.
	 */
	@OneToOne(cascade = CascadeType.REFRESH)
	@JoinColumn(name = "reff_table_id", referencedColumnName = "table_id")
	private ArtTableDetails reffTableDetails;

	/**
	 * reff_key_id stores the field_id of an ArtTableFieldDetails row.
	 */
	@OneToOne(cascade = CascadeType.REFRESH)
	@JoinColumn(name = "reff_key_id", referencedColumnName = "field_id")
	private ArtTableFieldDetails reffKeyDetails;

	/**
	 * owning_key_id likewise stores a field_id, read back through getOwingKeyDetails.
	 */
	@OneToOne(cascade = CascadeType.REFRESH)
	@JoinColumn(name = "owning_key_id", referencedColumnName = "field_id")
	private ArtTableFieldDetails owingKeyDetails;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the owningCascade
	 */
	public String getOwningCascade() {
		return owningCascade;
	}

	/**
	 * @param owningCascade
	 *            the owningCascade to set
	 */
	public void setOwningCascade(String owningCascade) {
		this.owningCascade = owningCascade;
	}

	/**
	 * @return the owingKeyDetails
	 */
	public ArtTableFieldDetails getOwingKeyDetails() {
		return owingKeyDetails;
	}

	/**
	 * @param owingKeyDetails
	 *            the owingKeyDetails to set
	 */
	public void setOwingKeyDetails(ArtTableFieldDetails owingKeyDetails) {
		this.owingKeyDetails = owingKeyDetails;
	}

	/**
	 * @return the relationType
	 */
	public String getRelationType() {
		return relationType;
	}

	/**
	 * @return the owningTableDetails
	 */
	public ArtTableDetails getOwningTableDetails() {
		return owningTableDetails;
	}

	/**
	 * @param owningTableDetails
	 *            the owningTableDetails to set
	 */
	public void setOwningTableDetails(ArtTableDetails owningTableDetails) {
		this.owningTableDetails = owningTableDetails;
	}

	/**
	 * @param relationType
	 *            the relationType to set
	 */
	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}

	/**
	 * @return the directionType
	 */
	public String getDirectionType() {
		return directionType;
	}

	/**
	 * @param directionType
	 *            the directionType to set
	 */
	public void setDirectionType(String directionType) {
		this.directionType = directionType;
	}

	/**
	 * @return the cascadeType
	 */
	public String getCascadeType() {
		return cascadeType;
	}

	/**
	 * @param cascadeType
	 *            the cascadeType to set
	 */
	public void setCascadeType(String cascadeType) {
		this.cascadeType = cascadeType;
	}

	/**
	 * @return the fetchType
	 */
	public String getFetchType() {
		return fetchType;
	}

	/**
	 * @param fetchType
	 *            the fetchType to set
	 */
	public void setFetchType(String fetchType) {
		this.fetchType = fetchType;
	}

	/**
	 * @return the reffTableDetails
	 */
	public ArtTableDetails getReffTableDetails() {
		return reffTableDetails;
	}

	/**
	 * @param reffTableDetails
	 *            the reffTableDetails to set
	 */
	public void setReffTableDetails(ArtTableDetails reffTableDetails) {
		this.reffTableDetails = reffTableDetails;
	}

	/**
	 * @return the reffKeyDetails
	 */
	public ArtTableFieldDetails getReffKeyDetails() {
		return reffKeyDetails;
	}

	/**
	 * @param reffKeyDetails
	 *            the reffKeyDetails to set
	 */
	public void setReffKeyDetails(ArtTableFieldDetails reffKeyDetails) {
		this.reffKeyDetails = reffKeyDetails;
	}

	/**
	 * @return the owingEntity
	 */
	public boolean isOwingEntity() {
		return owingEntity;
	}

	/**
	 * @param owingEntity
	 *            the owingEntity to set
	 */
	public void setOwingEntity(boolean owingEntity) {
		this.owingEntity = owingEntity;
	}

	public ArtTableEntityRelation() {
		super();
	}

	@Override
	public Object getPrimaryKey() {
		return this.id;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jsonObject = new JSONObject();
		try {
			// The first six keys copy columns. The rest read through the four references, which
			// must all be non-null: only JSONException is caught, so a NullPointerException would
			// escape and no object is returned.
			jsonObject.put("id", this.id);
			jsonObject.put("cascadeType", this.cascadeType);
			jsonObject.put("directionType", this.directionType);
			jsonObject.put("fetchType", this.fetchType);
			jsonObject.put("relationType", this.relationType);
			jsonObject.put("owningCascade", this.owningCascade);
			// Referenced rows appear by name only, e.g. owningEntityName "Customer" and
			// owningKeyName "customer_id", so none of their child lists are serialised.
			jsonObject.put("owningEntityName",this.owningTableDetails.getDisplayEntityName());
			jsonObject.put("owningKeyName", this.owingKeyDetails.getFieldName());
			jsonObject.put("reffTable", this.reffTableDetails.getDisplayEntityName());
			jsonObject.put("owingEntity", this.owingEntity);
			jsonObject.put("reffKey",this.reffKeyDetails.getFieldName());
		} catch (JSONException e) {
		}
		return jsonObject;
	}
}
