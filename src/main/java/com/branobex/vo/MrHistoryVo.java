/*
 * Pairs one MedicalRecord with its MedicalAttachment list, the same two parts PatientsInfoVo holds
 * for the current record. PatientsInfoVo carries earlier records as JSON text in mrHistoryVo,
 * which parses into a list of this class.
 */
package com.branobex.vo;

import com.branobex.entity.MedicalAttachment;
import com.branobex.entity.MedicalRecord;
import java.util.List;

/**
 * An earlier medical record of the patient with its attachments.
 */
public class MrHistoryVo {

	private MedicalRecord medicalRecord;
	private List<MedicalAttachment> listMedicAtt;

	public MedicalRecord getMedicalRecord() {
		return medicalRecord;
	}

	public void setMedicalRecord(MedicalRecord medicalRecord) {
		this.medicalRecord = medicalRecord;
	}

	public List<MedicalAttachment> getListMedicAtt() {
		return listMedicAtt;
	}

	public void setListMedicAtt(List<MedicalAttachment> listMedicAtt) {
		this.listMedicAtt = listMedicAtt;
	}

}
