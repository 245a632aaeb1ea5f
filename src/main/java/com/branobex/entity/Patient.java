/*
 * Plain data bean for one patient: the id, the name, the birth date as text, a gender flag, a
 * relation code, the address and the last update time.
 */
package com.branobex.entity;

import java.util.Date;

/**
 * A patient. age holds the birth date as yyyy年MM月dd日, gender true = female, relation is a RelationsEnum code.
 */
public class Patient {

	private String id;
	private String realname;
	/**
	 * This is a string, not a Date, so turning it into an age needs parsing in the yyyy年MM月dd日
	 * form.
	 */
	private String age;
	/**
	 * Defaults to false, which reads as not female.
	 */
	private boolean gender;
	private int relation;
	private String address;
	private Date updatedTime;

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

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public boolean isGender() {
		return gender;
	}

	public void setGender(boolean gender) {
		this.gender = gender;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Date getUpdatedTime() {
		return updatedTime;
	}

	public void setUpdatedTime(Date updatedTime) {
		this.updatedTime = updatedTime;
	}

}
