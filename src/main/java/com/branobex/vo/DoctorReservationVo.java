/*
 * Holds a doctor's reservation schedule three ways: one reservation being edited, a list of
 * reservations, and a map grouping reservation lists by period code. All members are plain getters
 * and setters.
 */
package com.branobex.vo;

import com.branobex.entity.BaseVo;

import java.util.List;
import java.util.Map;

/**
 * 医生预约时间 (医生端)
 * @ClassName: DoctorReservationVo 
 *
 */
public class DoctorReservationVo extends BaseVo {

	/**
	 * 前台显示修改的 预约时间 上午或者下午 star_time 、
	 */
	private DoctorReservation doctorReservation;
	
	/**
	 * 预约时间 去掉周日
	 */
	private List<DoctorReservation> doctorReservationList;

	/**
	 * 预约时间 key 1表示 上午 2表示下午 不能预约了 0
	 */
	private Map<String, List<DoctorReservation>> map;

	
	public DoctorReservation getDoctorReservation() {
		return doctorReservation;
	}

	public void setDoctorReservation(DoctorReservation doctorReservation) {
		this.doctorReservation = doctorReservation;
	}

	public List<DoctorReservation> getDoctorReservationList() {
		return doctorReservationList;
	}

	public void setDoctorReservationList(
			List<DoctorReservation> doctorReservationList) {
		this.doctorReservationList = doctorReservationList;
	}

	/**
	 * Keys are strings, so look codes up as "1", "2" or "0"; calling get with an Integer key
	 * returns null.
	 */
	public Map<String, List<DoctorReservation>> getMap() {
		return map;
	}

	public void setMap(Map<String, List<DoctorReservation>> map) {
		this.map = map;
	}
	
	
	
}
