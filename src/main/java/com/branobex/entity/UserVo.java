/*
 * Adds to BaseVo's success flag a result code, the SMS code that was sent, and a nested User
 * holding the id and the review state.
 */
package com.branobex.entity;

/**
 * Answer of the login, register and verify-code calls: code (utils.ErrorCode), the SMS code sent, the user.
 */
public class UserVo extends BaseVo {

	private int code;
	private String msmCode;
	/**
	 * Stays null until set, so callers check it before reading the id.
	 */
	private User user;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsmCode() {
		return msmCode;
	}

	public void setMsmCode(String msmCode) {
		this.msmCode = msmCode;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/** The user: id and review state (0 under review, 1 rejected, 2 approved). */
	public static class User {
		private String id;
		/**
		 * Defaults to 0, so a User without this field reads as under review.
		 */
		private int checkStatus;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public int getCheckStatus() {
			return checkStatus;
		}

		public void setCheckStatus(int checkStatus) {
			this.checkStatus = checkStatus;
		}
	}

}
