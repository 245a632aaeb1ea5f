/*
 * Lets an outside GestureDetector watch every touch before Gallery handles it.
 */
package com.branobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Gallery;

/** A Gallery that also feeds its touches to a GestureDetector (the viewer's double tap). */
public class PicGallery extends Gallery {
	private GestureDetector mDetector;

	public PicGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDetector(GestureDetector detector) {
		mDetector = detector;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDetector != null) {
			// The detector's result is ignored, so Gallery still scrolls and flings even when a
			// double tap is recognised; with no detector set, it behaves as a plain Gallery.
			mDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
