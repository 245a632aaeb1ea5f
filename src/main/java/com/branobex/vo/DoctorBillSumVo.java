/*
 * Holds one doctor's bill totals for three spans as the server sends them; no field is derived
 * from another here. The screens show amount less taxAmount as income: in AccountTest an all-time
 * amount of 410.0 with a fee of 41.0 shows as ¥ 369.0.
 */
package com.branobex.vo;

/**
 * Bill totals (dates as yyyy-MM-dd): this period, the last period and all time; taxAmount is the service fee kept back. A month's settled or unsettled part uses the first six.
 */
public class DoctorBillSumVo {

	private String doctorId;
	private String startDate;
	private String endDate;
	/**
	 * Boxed, so an absent amount stays null instead of 0.0. Unboxing it into a double throws
	 * NullPointerException when the answer left it out.
	 */
	private Double amount;
	private Double taxAmount;
	/**
	 * Counts are primitives, unlike the Double amounts, so a missing count reads as 0 and cannot
	 * be told apart from a real zero.
	 */
	private int orderCount;
	/**
	 * The last* group has the same shape as startDate..orderCount and describes the period before
	 * the current one.
	 */
	private String lastStartDate;
	private String lastEndDate;
	private Double lastAmount;
	private Double lastTaxAmount;
	private int lastOrderCount;
	/**
	 * The sum* group covers all time and pairs up the same way: sumAmount with sumTaxAmout, and
	 * sumOrderCount for the orders.
	 */
	private Double sumAmount;
	private Double sumTaxAmout;
	private int sumOrderCount;

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Double getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(Double taxAmount) {
		this.taxAmount = taxAmount;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public String getLastStartDate() {
		return lastStartDate;
	}

	public void setLastStartDate(String lastStartDate) {
		this.lastStartDate = lastStartDate;
	}

	public String getLastEndDate() {
		return lastEndDate;
	}

	public void setLastEndDate(String lastEndDate) {
		this.lastEndDate = lastEndDate;
	}

	public Double getLastAmount() {
		return lastAmount;
	}

	public void setLastAmount(Double lastAmount) {
		this.lastAmount = lastAmount;
	}

	public Double getLastTaxAmount() {
		return lastTaxAmount;
	}

	public void setLastTaxAmount(Double lastTaxAmount) {
		this.lastTaxAmount = lastTaxAmount;
	}

	public int getLastOrderCount() {
		return lastOrderCount;
	}

	public void setLastOrderCount(int lastOrderCount) {
		this.lastOrderCount = lastOrderCount;
	}

	public Double getSumAmount() {
		return sumAmount;
	}

	public void setSumAmount(Double sumAmount) {
		this.sumAmount = sumAmount;
	}

	public Double getSumTaxAmout() {
		return sumTaxAmout;
	}

	public void setSumTaxAmout(Double sumTaxAmout) {
		this.sumTaxAmout = sumTaxAmout;
	}

	public int getSumOrderCount() {
		return sumOrderCount;
	}

	public void setSumOrderCount(int sumOrderCount) {
		this.sumOrderCount = sumOrderCount;
	}

}
