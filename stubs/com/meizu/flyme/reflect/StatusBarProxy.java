package com.meizu.flyme.reflect;

import android.view.Window;

/**
 * Stand-in for the Meizu Flyme status-bar helper: this is no Meizu phone, so the dark-icon
 * request is never carried out and the answer is false.
 */
public class StatusBarProxy {

	public static boolean setStatusBarDarkIcon(Window window, boolean dark) {
		return false;
	}
}
