/*
 * Describes one consultation row inside a day's billVoList, as filled from the server's answer.
 * billCount and clearing hold counts for the whole period rather than facts about this one row.
 */
package com.branobex.vo;

/**
 * One finished consultation in a bill: patient, the doctor's share, serverTime as yyyy-MM-dd HH:mm:ss, auditStatus 1 unsettled, 2 settled; billCount/clearing: orders and settled orders of the period.
 */
public class DoctorBillVo {

	private String userName;
	/**
	 * A primitive, so an answer without a gender value reads as false.
	 */
	private boolean gender;
	private String birthday;
	/**
	 * This is the doctor's share after the fee. In AccountTest a booking of 60 with the 10% fee
	 * shows as 收益金额 ¥54.0, that is 60 - 6.
	 */
	private Double doctorAmount;
	private String serverTime;
	/**
	 * A boxed Integer: compare it with equals or intValue, because == on two Integer objects
	 * compares identity outside the small cached range.
	 */
	private Integer auditStatus;
	/**
	 * Boxed like clearing, so either may be null when the answer left it out; unbox with care.
	 */
	private Integer billCount;
	private Integer clearing;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isGender() {
		return gender;
	}

	public void setGender(boolean gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public Double getDoctorAmount() {
		return doctorAmount;
	}

	public void setDoctorAmount(Double doctorAmount) {
		this.doctorAmount = doctorAmount;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public Integer getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(Integer auditStatus) {
		this.auditStatus = auditStatus;
	}

	public Integer getBillCount() {
		return billCount;
	}

	public void setBillCount(Integer billCount) {
		this.billCount = billCount;
	}

	public Integer getClearing() {
		return clearing;
	}

	public void setClearing(Integer clearing) {
		this.clearing = clearing;
	}

}
