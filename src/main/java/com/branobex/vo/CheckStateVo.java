/*
 * Mirrors an answer whose message is an object rather than text, so a reader goes through
 * getMessage().getCheckStatus(). Both code and checkStatus are primitives and read 0 when the
 * answer leaves them out.
 */
package com.branobex.vo;

/**
 * Answer of user/getDocStatus.ap: code and the doctor's review state.
 */
public class CheckStateVo {

	private int code;
	private CheckState message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public CheckState getMessage() {
		return message;
	}

	public void setMessage(CheckState message) {
		this.message = message;
	}

	/** checkStatus: 0 under review, 1 rejected, 2 approved. */
	public static class CheckState {
		private int checkStatus;

		public int getCheckStatus() {
			return checkStatus;
		}

		public void setCheckStatus(int checkStatus) {
			this.checkStatus = checkStatus;
		}
	}

}
