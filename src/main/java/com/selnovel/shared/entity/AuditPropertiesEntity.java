/*
 * A mapped superclass: its columns go into each subclass's table. It also gives subclasses a way
 * to cipher and decipher JSON text through Ciphering.
 */
package com.selnovel.shared.entity;

import com.selnovel.server.pluggable.utils.Ciphering;

import java.io.IOException;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The audit columns every entity carries; a record is live while activeStatus is true.
 */
@MappedSuperclass
public class AuditPropertiesEntity {

	@Column(name = "created_by")
	private String createdBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_date")
	private Date createdDate;

	@Column(name = "updated_by")
	private String updatedBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "updated_date")
	private Date updatedDate;

	@Column(name = "version_id")
	private Long versionId;

	/**
	 * New instances start live unless the full constructor sets false.
	 */
	@Column(name = "active_status")
	private boolean activeStatus = true;

	/**
	 * JPA needs the no-argument constructor to build instances from rows.
	 */
	public AuditPropertiesEntity() {
	}

	public AuditPropertiesEntity(String createdBy, Date createdDate, String updatedBy, Date updatedDate, Long versionId, boolean activeStatus) {
		this.createdBy = createdBy;
		this.createdDate = createdDate;
		this.updatedBy = updatedBy;
		this.updatedDate = updatedDate;
		this.versionId = versionId;
		this.activeStatus = activeStatus;
	}

	/**
	 * Uses a new Ciphering per call; its IOException becomes an unchecked IllegalStateException,
	 * so callers need no throws clause.
	 */
	protected String encodeJSON(String json) {
		try {
			return new Ciphering().cipher(json);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The inverse of encodeJSON, with the same exception handling.
	 */
	protected String decodeJSON(String json) {
		try {
			return new Ciphering().deCipher(json);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
