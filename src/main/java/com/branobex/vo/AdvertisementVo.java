/*
 * Wraps the advertisement list of one answer alongside the fields BaseVo holds. Nothing here
 * fills, sorts or filters the list.
 */
package com.branobex.vo;

import com.branobex.entity.BaseVo;
import java.util.List;

/**
 * Answer of advertisement/getAllAdvertisement.
 */
public class AdvertisementVo extends BaseVo {

	private List<Advertisement> advertisements;

	public List<Advertisement> getAdvertisements() {
		return advertisements;
	}

	public void setAdvertisements(List<Advertisement> advertisements) {
		this.advertisements = advertisements;
	}

}
