/*
 * Reuses the AdvertisingListView rows for a list of WDAdvertisement entries.
 */
package com.branobex.adapter;

import android.app.Activity;

import com.branobex.entity.WDAdvertisement;
import com.branobex.vo.Advertisement;

import java.util.List;

/**
 * 实现功能列表: the ad list's rows (item_realize, the title) over the about entries.
 */
public class AboutAdapter extends AdvertisingListView {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public AboutAdapter(Activity activity, List<WDAdvertisement> advertisements) {
		// The cast through a raw List passes the same list object on as a List<Advertisement>,
		// which holds because WDAdvertisement extends Advertisement.
		super(activity, (List<Advertisement>) (List) advertisements);
	}
}
