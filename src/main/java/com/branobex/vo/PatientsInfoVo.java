/*
 * Gathers in one object, on top of BaseVo's fields, everything a booking or patient screen shows:
 * the patient, the order and schedule slot, the current record with its attachments, a record
 * list, the earlier records, and the doctor's own details. Nothing here links these parts or
 * checks that they agree. Because one answer need not fill them all, a reader should treat each
 * object or list field as possibly null.
 */
package com.branobex.vo;

import com.branobex.entity.BaseVo;
import com.branobex.entity.DoctorSchedule;
import com.branobex.entity.MedicalAttachment;
import com.branobex.entity.MedicalRecord;
import com.branobex.entity.MedicalRecordInfo;
import com.branobex.entity.OrderT;
import com.branobex.entity.Patient;
import java.util.List;

/**
 * The doctor's next booking (home screen) or a patient's details: patient, order, slot, current record with attachments, earlier records (mrHistoryVo: a JSON array of MrHistoryVo) and the doctor's own details.
 */
public class PatientsInfoVo extends BaseVo {

	private Patient patient;
	private String docName;
	private String docPhoto;
	/**
	 * A primitive long, so an answer without it reads as 0 rather than null.
	 */
	private long subscribesCount;
	private OrderT orderT;
	private DoctorSchedule doctorSchedule;
	/**
	 * The current record; its attachments are listMedicAtt, the same pairing that MrHistoryVo uses
	 * for earlier records.
	 */
	private MedicalRecord medicalRecord;
	private List<MedicalAttachment> listMedicAtt;
	/**
	 * Holds MedicalRecordInfo, a different type from medicalRecord and from the MrHistoryVo
	 * entries, and it is filled independently of them.
	 */
	private List<MedicalRecordInfo> medicalRecordList;
	/**
	 * Kept as unparsed JSON text, not a list. Turning it into MrHistoryVo objects is left to
	 * whoever reads it, and a null here means no earlier records were sent.
	 */
	private String mrHistoryVo;
	/**
	 * These doctor fields, like docName and docPhoto, are display strings taken as sent; nothing
	 * here formats them or cross-checks them against the patient.
	 */
	private String departments;
	private String hospital;
	private String jobtitle;
	private String qrcode;

	public Patient getPatient() {
		return patient;
	}

	public void setPatient(Patient patient) {
		this.patient = patient;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getDocPhoto() {
		return docPhoto;
	}

	public void setDocPhoto(String docPhoto) {
		this.docPhoto = docPhoto;
	}

	public long getSubscribesCount() {
		return subscribesCount;
	}

	public void setSubscribesCount(long subscribesCount) {
		this.subscribesCount = subscribesCount;
	}

	public OrderT getOrderT() {
		return orderT;
	}

	public void setOrderT(OrderT orderT) {
		this.orderT = orderT;
	}

	public DoctorSchedule getDoctorSchedule() {
		return doctorSchedule;
	}

	public void setDoctorSchedule(DoctorSchedule doctorSchedule) {
		this.doctorSchedule = doctorSchedule;
	}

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

	public List<MedicalRecordInfo> getMedicalRecordList() {
		return medicalRecordList;
	}

	public void setMedicalRecordList(List<MedicalRecordInfo> medicalRecordList) {
		this.medicalRecordList = medicalRecordList;
	}

	public String getMrHistoryVo() {
		return mrHistoryVo;
	}

	public void setMrHistoryVo(String mrHistoryVo) {
		this.mrHistoryVo = mrHistoryVo;
	}

	public String getDepartments() {
		return departments;
	}

	public void setDepartments(String departments) {
		this.departments = departments;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getJobtitle() {
		return jobtitle;
	}

	public void setJobtitle(String jobtitle) {
		this.jobtitle = jobtitle;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

}
