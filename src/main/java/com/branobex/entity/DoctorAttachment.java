/*
 * Plain data bean for one media item on a doctor's page, holding its type, name, the two URLs, a
 * play count and its review state, all set through setters.
 */
package com.branobex.entity;

/**
 * A photo (type 0) or video (type 1) on the doctor's page; diyizhenUrl is the video's first frame; checkStatus 0 = under review, 1 = rejected.
 */
public class DoctorAttachment {

	private int type;
	private String name;
	private String pathUrl;
	private String diyizhenUrl;
	private int playCount;
	/**
	 * type and checkStatus both default to 0, so a bean that is never given them reads as a photo
	 * under review.
	 */
	private int checkStatus;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPathUrl() {
		return pathUrl;
	}

	public void setPathUrl(String pathUrl) {
		this.pathUrl = pathUrl;
	}

	public String getDiyizhenUrl() {
		return diyizhenUrl;
	}

	public void setDiyizhenUrl(String diyizhenUrl) {
		this.diyizhenUrl = diyizhenUrl;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public int getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}

}
