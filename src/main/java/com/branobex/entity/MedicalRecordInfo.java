package com.branobex.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A medical record with its attachments, as the screens list it. The attachment list is never null.
 */
public class MedicalRecordInfo {

	private String id;
	private String patientId;
	private String content;
	private boolean removed;
	private Date createdTime;
	private Date updatedTime;
	private List<MedicalAttachment> listMedicAtt = new ArrayList<MedicalAttachment>();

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

	public List<MedicalAttachment> getListMedicAtt() {
		return listMedicAtt;
	}

	public void setListMedicAtt(List<MedicalAttachment> listMedicAtt) {
		this.listMedicAtt = listMedicAtt != null ? listMedicAtt : new ArrayList<MedicalAttachment>();
	}

}
