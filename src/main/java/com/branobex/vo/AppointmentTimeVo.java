/*
 * Holds bookable slots for today and tomorrow in four string lists, a number list and a label list
 * per day, through plain getters and setters. Nothing checks that paired lists match in length or
 * are non-null.
 */
package com.branobex.vo;

import com.branobex.entity.BaseVo;

import java.util.List;

public class AppointmentTimeVo extends BaseVo {
	
	/**
	 * 今天 可预约时间段数字
	 */
	private List<String> timeList;
	/***
	 * 今天 可预约时间段
	 */
	private List<String> dateList;
	/**
	 * 明天 可预约时间段数字
	 */
	private List<String> timeList2;
	/**
	 * 明天 可预约时间段
	 */
	private List<String> dateList2;
	public List<String> getTimeList() {
		return timeList;
	}
	public void setTimeList(List<String> timeList) {
		this.timeList = timeList;
	}
	public List<String> getDateList() {
		return dateList;
	}
	public void setDateList(List<String> dateList) {
		this.dateList = dateList;
	}
	public List<String> getTimeList2() {
		return timeList2;
	}
	public void setTimeList2(List<String> timeList2) {
		this.timeList2 = timeList2;
	}
	public List<String> getDateList2() {
		return dateList2;
	}
	public void setDateList2(List<String> dateList2) {
		this.dateList2 = dateList2;
	}
	@Override
	public String toString() {
		// String concatenation prints a null list as the text null, so unset lists still show up
		// in the output.
		return "AppointmentTimeVo [timeList=" + timeList + ", dateList="
				+ dateList + ", timeList2=" + timeList2 + ", dateList2="
				+ dateList2 + "]";
	}

}
