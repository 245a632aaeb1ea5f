/*
 * Wraps a list of doctor attachments in a BaseVo subtype; the setter keeps the caller's list
 * reference, and the field is null until set.
 */
package com.branobex.vo;

import com.branobex.entity.BaseVo;
import com.branobex.entity.DoctorAttachment;

import java.util.List;

public class DoctorInfoPicturesAndVideoVo extends BaseVo{

    private List<DoctorAttachment> doctorAttachments;

	public List<DoctorAttachment> getDoctorAttachments() {
		return doctorAttachments;
	}

	public void setDoctorAttachments(List<DoctorAttachment> doctorAttachments) {
		this.doctorAttachments = doctorAttachments;
	}
	
}
