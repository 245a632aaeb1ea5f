/*
 * Hosts a PictureViewFragment full-screen and, once creation is complete, hands it the shared
 * bitmap list, the intent's action and the index of the first picture to show.
 */
package com.branobex.activity;

import android.os.Bundle;

import com.branobex.fragment.PictureViewFragment;
import com.branobex.utils.BaseFragmentActivity;
import com.branobex.utils.BitmapListUtil;

/**
 * Shows BitmapListUtil.tempSelectBitmap in PictureViewFragment. The intent's action ("add" lets
 * the user delete) and the int extra "selection" (the first picture) come from the caller.
 */
public class LookImageActivity extends BaseFragmentActivity {
	private PictureViewFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new fragment is made on every onCreate and kept in a field so that onPostCreate can
		// pass it data.
		fragment = new PictureViewFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, fragment).commit();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The fragment's views exist from onStart on.
		fragment.setGalleryData(BitmapListUtil.tempSelectBitmap, getIntent().getAction());
		// When the caller gives no "selection" extra, this defaults to 0, the first picture.
		fragment.setGalleryItem(getIntent().getIntExtra("selection", 0));
	}
}
