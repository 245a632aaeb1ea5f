/*
 * Plain data bean holding only an order's id string.
 */
package com.branobex.entity;

/**
 * An order (a paid booking).
 */
public class OrderT {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
