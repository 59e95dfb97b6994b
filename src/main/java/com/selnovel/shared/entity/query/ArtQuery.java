/*
 * Maps art_query. EclipseLink's cache is set to always refresh, so each query reloads the instance
 * from the database and picks up changes made elsewhere. Only the SQL can be changed through a
 * setter; the other fields are read-only here. toJSON copies every column into one JSON object.
 */
package com.selnovel.shared.entity.query;

import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import com.selnovel.shared.entity.ArtEntity;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Cache;

/**
 * A stored query: its JPQL, the SQL made from it (or native SQL when queryType is 3) and the
 * JSON that describes its columns and criteria.
 */
@Entity
@Table(name = "art_query")
@Cache(alwaysRefresh = true)
public class ArtQuery extends ArtEntity implements com.selnovel.shared.entity.Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * The string key comes from the generator named UUIDGenerator when the row is persisted.
	 */
	@Id
	@Column(name = "query_id")
	@Basic(optional = false)
	@GeneratedValue(generator = "UUIDGenerator")
	private String queryId;

	@Column(name = "name")
	private String name;

	/**
	 * The query texts and JSON are stored as large objects since they can be long.
	 */
	@Lob
	@Column(name = "jpql_query")
	private String jpqlQuery;

	@Lob
	@Column(name = "sql_query")
	private String sqlQuery;

	@Lob
	@Column(name = "query_json")
	private String queryJSON;

	@Column(name = "query_type")
	private Integer queryType;

	@Column(name = "entity_id")
	private String entityId;

	public String getQueryId() {
		return queryId;
	}

	public String getName() {
		return name;
	}

	public String getJpqlQuery() {
		return jpqlQuery;
	}

	public String getSqlQuery() {
		return sqlQuery;
	}

	/**
	 * The only setter, so the SQL can be replaced while the JPQL stays as stored.
	 */
	public void setSqlQuery(String sqlQuery) {
		this.sqlQuery = sqlQuery;
	}

	public String getQueryJSON() {
		return queryJSON;
	}

	public Integer getQueryType() {
		return queryType;
	}

	/**
	 * The query id, which is null until the entity has been persisted.
	 */
	@Override
	public Object getPrimaryKey() {
		return queryId;
	}

	/**
	 * If a put throws, the exception is dropped and the keys added before it are returned.
	 */
	@Override
	public JSONObject toJSON() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("queryId", this.queryId);
			jsonObject.put("name", this.name);
			jsonObject.put("jpqlQuery", this.jpqlQuery);
			jsonObject.put("sqlQuery", this.sqlQuery);
			jsonObject.put("queryJSON", this.queryJSON);
			jsonObject.put("queryType", this.queryType);
			jsonObject.put("entityId", this.entityId);
		} catch (JSONException e) {

		}
		return jsonObject;
	}
}
