/*
 * Holds one advertisement as the server describes it: a title, the url it links to, and display,
 * free text naming which app shows it. Nothing here checks or maps that text.
 */
package com.branobex.vo;

/**
 * A home-screen ad; display tells which apps show it ("两端都显示", "医生端显示"...).
 */
public class Advertisement {

	private String title;
	private String url;
	private String display;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

}
