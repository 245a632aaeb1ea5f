/*
 * Plain data bean for one cache row: the key it is found by, the JSON kept as plain text, and a
 * free-form description.
 */
package com.branobex.entity;

/**
 * One row of the local JSON cache table: key, JSON content and a description.
 */
public class TableData {

	private String key;
	/**
	 * Stored as raw text; any parsing into objects is left to the reader.
	 */
	private String content;
	private String describe;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

}
