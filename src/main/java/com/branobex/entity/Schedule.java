/*
 * One cell of the schedule editor: a time label string and an int state code that defaults to 0,
 * meaning free.
 */
package com.branobex.entity;

/**
 * One slot of the schedule editor: time as "09a", code 0 free, 1 chosen, 2 booked.
 */
public class Schedule {

	private String time;
	private int code;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

}
