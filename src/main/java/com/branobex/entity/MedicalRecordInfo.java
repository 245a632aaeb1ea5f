/*
 * Adds an attachment list to MedicalRecord and keeps it non-null: it starts empty, and a null
 * passed to the setter becomes a new empty list.
 */
package com.branobex.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A medical record with its attachments, as the screens list it. The attachment list is never null.
 */
public class MedicalRecordInfo extends MedicalRecord {

	private List<MedicalAttachment> listMedicAtt = new ArrayList<MedicalAttachment>();

	/**
	 * Returns the held list itself, so a caller's changes alter this record's attachments.
	 */
	public List<MedicalAttachment> getListMedicAtt() {
		return listMedicAtt;
	}

	public void setListMedicAtt(List<MedicalAttachment> listMedicAtt) {
		this.listMedicAtt = listMedicAtt != null ? listMedicAtt : new ArrayList<MedicalAttachment>();
	}

}
