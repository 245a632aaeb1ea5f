/*
 * Wraps a list of WDAdvertisement entities in a BaseVo subtype; the setter keeps the caller's list
 * reference, and the field starts null.
 */
package com.branobex.vo;

import com.branobex.entity.BaseVo;
import com.branobex.entity.WDAdvertisement;

import java.util.List;

public class WDAdvertisementVo extends BaseVo {

	private List<WDAdvertisement> advertisements;

	public List<WDAdvertisement> getAdvertisements() {
		return advertisements;
	}

	public void setAdvertisements(List<WDAdvertisement> advertisements) {
		this.advertisements = advertisements;
	}
}
