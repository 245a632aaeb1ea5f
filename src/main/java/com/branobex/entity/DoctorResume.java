/*
 * Plain data bean holding the resume text, its review state and the specialty.
 */
package com.branobex.entity;

/**
 * A doctor's short resume; checkStatus 0 = under review.
 */
public class DoctorResume {

	private String content;
	/**
	 * Defaults to 0, so a resume that is never given a state reads as under review.
	 */
	private int checkStatus;
	private String specialty;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}

	public String getSpecialty() {
		return specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

}
