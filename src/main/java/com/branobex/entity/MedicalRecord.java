/*
 * Plain data bean for one record a patient wrote, holding the owner's id, the text, a removed
 * flag, and the creation and update times.
 */
package com.branobex.entity;

import java.util.Date;

/**
 * A medical record (the patient's description of the illness).
 */
public class MedicalRecord {

	private String id;
	private String patientId;
	private String content;
	/**
	 * Defaults to false, so a record reads as present unless the flag is set.
	 */
	private boolean removed;
	/**
	 * Both times are plain Date objects that stay null until set.
	 */
	private Date createdTime;
	private Date updatedTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public Date getUpdatedTime() {
		return updatedTime;
	}

	public void setUpdatedTime(Date updatedTime) {
		this.updatedTime = updatedTime;
	}

}
