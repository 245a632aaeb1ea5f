/*
 * One class stands for all three levels of a doctor's bill tree, and no flag says which level an
 * instance is. A reader tells the level by which fields are non-null: day entries carry
 * DoctorBillVo rows, month entries carry two DoctorBillSumVo totals, and year entries nest month
 * entries of this same class.
 */
package com.branobex.vo;

import java.util.List;

/**
 * A group of bills: a day (time yyyy-MM-dd, billVoList), a month (month yyyy-MM, its unsettled and settled sums) or a year (billDetailVoList of months).
 */
public class DoctorBillDetailVo {

	private String time;
	private List<DoctorBillVo> billVoList;
	private String month;
	private DoctorBillSumVo notClearingVo;
	private DoctorBillSumVo clearingVo;
	/**
	 * Nests this same class, so a year entry's months are DoctorBillDetailVo objects with month
	 * and the two sums set.
	 */
	private List<DoctorBillDetailVo> billDetailVoList;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<DoctorBillVo> getBillVoList() {
		return billVoList;
	}

	public void setBillVoList(List<DoctorBillVo> billVoList) {
		this.billVoList = billVoList;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public DoctorBillSumVo getNotClearingVo() {
		return notClearingVo;
	}

	public void setNotClearingVo(DoctorBillSumVo notClearingVo) {
		this.notClearingVo = notClearingVo;
	}

	public DoctorBillSumVo getClearingVo() {
		return clearingVo;
	}

	public void setClearingVo(DoctorBillSumVo clearingVo) {
		this.clearingVo = clearingVo;
	}

	public List<DoctorBillDetailVo> getBillDetailVoList() {
		return billDetailVoList;
	}

	public void setBillDetailVoList(List<DoctorBillDetailVo> billDetailVoList) {
		this.billDetailVoList = billDetailVoList;
	}

}
