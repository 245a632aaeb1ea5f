/*
 * Describes one day in a month calendar: its date string, a reservation flag and a list of points
 * of the same type, so points can nest inside one another.
 */
package com.branobex.vo;

import com.branobex.entity.BaseVo;

import java.util.List;

/**
 * 月份日历要显示的点
 */
public class CalendarPointVo extends BaseVo{

	/**
	 * 日期
	 */
	private String dateStr;
	/**
	 * true 表示该日有预约 false 表示 该日没有预约
	 */
	private boolean isHaveReserv;
	/**
	 * 时间点
	 */
	private List<CalendarPointVo> pointVoList;
	public String getDateStr() {
		return dateStr;
	}
	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}
	public boolean isHaveReserv() {
		return isHaveReserv;
	}
	/**
	 * Together with isHaveReserv this setter forms the boolean bean property haveReserv.
	 */
	public void setHaveReserv(boolean isHaveReserv) {
		this.isHaveReserv = isHaveReserv;
	}
	public List<CalendarPointVo> getPointVoList() {
		return pointVoList;
	}
	public void setPointVoList(List<CalendarPointVo> pointVoList) {
		this.pointVoList = pointVoList;
	}
	
	
	
}
