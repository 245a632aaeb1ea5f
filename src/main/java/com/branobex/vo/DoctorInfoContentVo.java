/*
 * Gathers a doctor's profile data into one value object: department, hospital and job title names,
 * the doctor, verification and resume entities, the user's follow flag and an order. Each member
 * is a plain getter or setter with no checks, so object fields stay null and userIsFollow stays
 * false until set.
 */
package com.branobex.vo;

import com.branobex.entity.BaseVo;
import com.branobex.entity.DoctorInfo;
import com.branobex.entity.DoctorInfoVerify;
import com.branobex.entity.DoctorResume;
import com.branobex.entity.OrderT;

public class DoctorInfoContentVo extends BaseVo {

	/**
	 * 医生所属科室
	 */
	private String departName;
	/**
	 * 医生所属医院
	 */
	private String hospitalName;
	/**
	 * 医生的职称
	 */
	private String jobtitleName;
	
	/**
	 * Same entity type that DoctorInfoVerifyVo wraps on its own.
	 */
	private DoctorInfoVerify doctorInfoVerify;
	
	/**
	 * Nothing here derives departName, hospitalName or jobtitleName from this object; callers must
	 * set each one separately.
	 */
	private DoctorInfo doctorInfo;
	/**
	 * true 表示 已关注 false表示未关注
	 */
	private boolean userIsFollow;
	/**
	 * 订单信息
	 */
	private OrderT order;
	/**
	 * 医生 简历
	 */
	private DoctorResume doctorResume;
	
	public DoctorResume getDoctorResume() {
		return doctorResume;
	}
	public void setDoctorResume(DoctorResume doctorResume) {
		this.doctorResume = doctorResume;
	}
	public DoctorInfoVerify getDoctorInfoVerify() {
		return doctorInfoVerify;
	}
	public void setDoctorInfoVerify(DoctorInfoVerify doctorInfoVerify) {
		this.doctorInfoVerify = doctorInfoVerify;
	}
	public DoctorInfo getDoctorInfo() {
		return doctorInfo;
	}
	public void setDoctorInfo(DoctorInfo doctorInfo) {
		this.doctorInfo = doctorInfo;
	}
	/**
	 * The boolean getter uses the is prefix, giving the bean property userIsFollow.
	 */
	public boolean isUserIsFollow() {
		return userIsFollow;
	}
	public void setUserIsFollow(boolean userIsFollow) {
		this.userIsFollow = userIsFollow;
	}
	public OrderT getOrder() {
		return order;
	}
	public void setOrder(OrderT order) {
		this.order = order;
	}
	public String getDepartName() {
		return departName;
	}
	public void setDepartName(String departName) {
		this.departName = departName;
	}
	public String getHospitalName() {
		return hospitalName;
	}
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
	public String getJobtitleName() {
		return jobtitleName;
	}
	public void setJobtitleName(String jobtitleName) {
		this.jobtitleName = jobtitleName;
	}
	
}
