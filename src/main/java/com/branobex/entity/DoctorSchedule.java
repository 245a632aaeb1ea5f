/*
 * Holds a slot's start and end as java.util.Date; the setters accept any pair, null included, with
 * no ordering check.
 */
package com.branobex.entity;

import java.util.Date;

/**
 * One booked consultation slot of a doctor.
 */
public class DoctorSchedule {

	private Date startTime;
	private Date endTime;

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

}
