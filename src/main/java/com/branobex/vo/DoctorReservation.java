/*
 * Describes one slot of a doctor's schedule, filled from the server except for gone. The booking
 * rows read startTime against the current time each time they are built, which is why the tests
 * can shift a row's state by editing startTime on the adapter's item.
 */
package com.branobex.vo;

import java.util.Date;

/**
 * A booking slot of the doctor: isReserve 0 free, 1 booked, 2 unpaid; userVideo "1"/"2" = patient online; serveTime in minutes; gone is set by the app (first of its day).
 */
public class DoctorReservation {

	private String orderId;
	private String patientId;
	private String patientName;
	/**
	 * A primitive code, so a missing value reads as 0, the same as a free slot.
	 */
	private int isReserve;
	/**
	 * BookingsTest moves this 30 minutes ahead to get an HH:mm:ss countdown and 90 minutes back to
	 * get 已结束. The rows therefore depend on the value at build time, not at load time.
	 */
	private Date startTime;
	private Date endTime;
	/**
	 * Compared as text: "1" and "2" are strings, so a check against a number never matches.
	 */
	private String userVideo;
	/**
	 * Minutes held as text; parse it before doing any arithmetic with it.
	 */
	private String serveTime;
	/**
	 * False in every new instance until the app sets it, so a freshly loaded list starts with
	 * every flag cleared.
	 */
	private boolean gone;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public int getIsReserve() {
		return isReserve;
	}

	public void setIsReserve(int isReserve) {
		this.isReserve = isReserve;
	}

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

	public String getUserVideo() {
		return userVideo;
	}

	public void setUserVideo(String userVideo) {
		this.userVideo = userVideo;
	}

	public String getServeTime() {
		return serveTime;
	}

	public void setServeTime(String serveTime) {
		this.serveTime = serveTime;
	}

	public boolean isGone() {
		return gone;
	}

	public void setGone(boolean gone) {
		this.gone = gone;
	}

}
