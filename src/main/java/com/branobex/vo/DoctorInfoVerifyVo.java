/*
 * Wraps a single DoctorInfoVerify record in a BaseVo subtype; the same record type is also a field
 * of DoctorInfoContentVo.
 */
package com.branobex.vo;

import com.branobex.entity.BaseVo;
import com.branobex.entity.DoctorInfoVerify;

public class DoctorInfoVerifyVo extends BaseVo {

	private DoctorInfoVerify doctorInfoVerify;

	public DoctorInfoVerify getDoctorInfoVerify() {
		return doctorInfoVerify;
	}

	public void setDoctorInfoVerify(DoctorInfoVerify doctorInfoVerify) {
		this.doctorInfoVerify = doctorInfoVerify;
	}
	
	
}
