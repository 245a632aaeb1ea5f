/*
 * Lays a coloured view the height of the status bar over the top of the decor view, and switches
 * the status bar's light-icon flag. Call order: construct, then setStatusBarTintResource and
 * setStatusBarTintEnabled(true), because the view starts GONE.
 */
package com.branobex.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the status bar of a translucent-status activity: a view as tall as the status bar is laid
 * over the top of the window's decor view, and the tint is its background.
 */
public class SystemBarTintManager {

	private final View statusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		int height = 0;
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// The height comes from the platform's status_bar_height dimension; if that resource is
		// absent, the view is 0 px high and tints nothing.
		if (resId > 0) {
			height = activity.getResources().getDimensionPixelSize(resId);
		}
		statusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP);
		statusBarTintView.setVisibility(View.GONE);
		decor.addView(statusBarTintView, params);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		statusBarTintView.setBackgroundResource(res);
	}

	/** Dark status-bar icons (for a light tint) where the system offers them (API 23+). */
	public void setStatusBarDarkMode(boolean darkmode, Activity activity) {
		if (Build.VERSION.SDK_INT >= 23) {
			View decor = activity.getWindow().getDecorView();
			// Reads the current flags and flips only the light-status-bar bit, so other system UI
			// flags on the decor are kept; below API 23 nothing changes.
			int flags = decor.getSystemUiVisibility();
			if (darkmode) {
				flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			} else {
				flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}
			decor.setSystemUiVisibility(flags);
		}
	}
}
