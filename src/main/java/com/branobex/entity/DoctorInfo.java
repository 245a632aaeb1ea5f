/*
 * Plain data bean for the doctor fields a profile shows: the id, the real name, the portrait
 * string and the specialty.
 */
package com.branobex.entity;

/**
 * A doctor's public profile.
 */
public class DoctorInfo {

	private String id;
	private String realname;
	/**
	 * Kept as the string it is given; nothing here checks that it is a URL or a path.
	 */
	private String headPortrait;
	private String specialty;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getSpecialty() {
		return specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

}
