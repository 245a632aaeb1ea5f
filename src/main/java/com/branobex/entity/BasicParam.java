/*
 * Holds one key and value pair of configuration; UpdateManger scans a list of these for its update
 * entry.
 */
package com.branobex.entity;

/**
 * One configuration entry (okey, ovalue); the okeys are listed in utils.Constants.
 */
public class BasicParam {

	private String okey;
	private String ovalue;

	public String getOkey() {
		return okey;
	}

	public void setOkey(String okey) {
		this.okey = okey;
	}

	public String getOvalue() {
		return ovalue;
	}

	public void setOvalue(String ovalue) {
		this.ovalue = ovalue;
	}

}
