/*
 * Plain counter holder for a doctor's traffic figures: views, clicks and paid orders, each as a
 * this-month count and an all-time count. It does not extend BaseVo, unlike its sibling value
 * objects. All six fields are ints that start at 0 and are set without checks, so nothing keeps a
 * monthly count at or below its total.
 */
package com.branobex.vo;

/**
 * 医生端 每日数据
 * @ClassName: DoctorScaneVo 
 *
 */
public class DoctorScaneVo {

	/**
	 * 本月的 浏览量(每日图依此来)
	 */
	private int monthScaneCount;
	/**
	 * 总的 浏览量
	 */
	private int sumScaneCount;
	/**
	 * 本月的 点击量
	 */
	private int monthClickOrderCount;
	/**
	 * 总的 点击量
	 */
	private int sumClickOrderCount;
	/**
	 * 本月的 交易量(每日图依此来)
	 */
	private int monthPayOrderCount;
	/**
	 * 总的 交易量
	 */
	private int sumPayOrderCount;
	
	
	
	/**
	 * Counts are ints, so totals beyond Integer.MAX_VALUE cannot be represented.
	 */
	public int getMonthScaneCount() {
		return monthScaneCount;
	}
	public void setMonthScaneCount(int monthScaneCount) {
		this.monthScaneCount = monthScaneCount;
	}
	public int getSumScaneCount() {
		return sumScaneCount;
	}
	public void setSumScaneCount(int sumScaneCount) {
		this.sumScaneCount = sumScaneCount;
	}
	public int getMonthClickOrderCount() {
		return monthClickOrderCount;
	}
	public void setMonthClickOrderCount(int monthClickOrderCount) {
		this.monthClickOrderCount = monthClickOrderCount;
	}
	public int getSumClickOrderCount() {
		return sumClickOrderCount;
	}
	public void setSumClickOrderCount(int sumClickOrderCount) {
		this.sumClickOrderCount = sumClickOrderCount;
	}

	public int getMonthPayOrderCount() {
		return monthPayOrderCount;
	}
	public void setMonthPayOrderCount(int monthPayOrderCount) {
		this.monthPayOrderCount = monthPayOrderCount;
	}
	public int getSumPayOrderCount() {
		return sumPayOrderCount;
	}
	public void setSumPayOrderCount(int sumPayOrderCount) {
		this.sumPayOrderCount = sumPayOrderCount;
	}


	
	
}
