package com.selnovel.shared.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * Columns shared by entities that extend this class, mapped into each subclass's own table.
 */
@MappedSuperclass
public class ArtEntity extends AuditPropertiesEntity {

	/**
	 * "-1" applies only with the no-arg constructor. The full constructor stores whatever it is
	 * given, null included.
	 */
	@Column(name="app_creator_id")
	private String appCreatorId = "-1";

	@Column(name="project_id")
	private String projectId;
	
	@Column(name="project_version_id")
	private String projectVersionId;
	
	/**
	 * No-arg constructor that JPA needs to build instances when loading rows.
	 */
	public ArtEntity(){
		
	}

	

	/**
	 * Constructor
	 * 
	 * @param createdBy
	 * @param createdDate
	 * @param updatedBy
	 * @param updatedDate
	 * @param versionId
	 * @param activeStatus
	 * @param appCreatorId
	 * @param projectId
	 * @param projectVersionId
	 */
	public ArtEntity(String createdBy, Date createdDate, String updatedBy,
			Date updatedDate, Long versionId, boolean activeStatus,
			String appCreatorId, String projectId, String projectVersionId) {
		super(createdBy, createdDate, updatedBy, updatedDate, versionId,
				activeStatus);
		this.appCreatorId = appCreatorId;
		this.projectId = projectId;
		this.projectVersionId = projectVersionId;
	}





	/**
	 * @return the appCreatorId
	 */
	public String getAppCreatorId() {
		return appCreatorId;
	}



	/**
	 * @param appCreatorId the appCreatorId to set
	 */
	public void setAppCreatorId(String appCreatorId) {
		this.appCreatorId = appCreatorId;
	}



	/**
	 * @return the projectId
	 */
	public String getProjectId() {
		return projectId;
	}



	/**
	 * @param projectId the projectId to set
	 */
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}



	/**
	 * @return the projectVersionId
	 */
	public String getProjectVersionId() {
		return projectVersionId;
	}



	/**
	 * @param projectVersionId the projectVersionId to set
	 */
	public void setProjectVersionId(String projectVersionId) {
		this.projectVersionId = projectVersionId;
	}
	
	
}
