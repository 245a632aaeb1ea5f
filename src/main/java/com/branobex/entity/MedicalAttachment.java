/*
 * Plain data bean for one attachment of a record: its type code, its URL and a position assigned
 * on the app side.
 */
package com.branobex.entity;

/**
 * An attachment of a medical record: type 1 = image; position is set by the app.
 */
public class MedicalAttachment {

	private int type;
	private String pathUrl;
	/**
	 * Defaults to 0 until the app assigns a position.
	 */
	private int position;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPathUrl() {
		return pathUrl;
	}

	public void setPathUrl(String pathUrl) {
		this.pathUrl = pathUrl;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
