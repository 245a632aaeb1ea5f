/*
 * Unlike most answers here, message is a boolean, so its getter is getMessage and not isMessage. A
 * missing value reads as false.
 */
package com.branobex.vo;

/**
 * Answer of video/add/log.ap: message true = the call is logged and its clock starts.
 */
public class VideoTimerVo {

	private int code;
	private boolean message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public boolean getMessage() {
		return message;
	}

	public void setMessage(boolean message) {
		this.message = message;
	}

}
