/*
 * Holds the shared server config list and some small screen and process checks. Every method is
 * static and reads the given Context's resources or system services on each call, so nothing is
 * cached except basicParams.
 */
package com.branobex.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;

import com.branobex.entity.BasicParam;

import java.util.List;

/**
 * App-wide settings (the server's config list) and screen/process helpers.
 */
public class AppUtil {

	/** The config okeys from opera/get.ap; null until loaded. */
	public static List<BasicParam> basicParams;

	/**
	 * Converts dp to pixels with the screen density, adding 0.5 so the cast rounds to the nearest
	 * pixel: density 1.5 and 15 dip give 22.5 + 0.5 = 23.
	 */
	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Whether the process of that name runs in the foreground. */
	public static boolean isAppOnForeground(Context context, String processName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// A null process list counts as not in the foreground; a match needs both the exact
		// process name and foreground importance.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				if (p.processName.equals(processName)
						&& p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether one of this app's screens is the top one. */
	@SuppressWarnings("deprecation")
	public static boolean isAppOnForegroundBeingPages(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the most recent task and compares the package of its top activity with
		// this app's package.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
	}

	/** Whether the screen is in landscape. */
	public static boolean isScreenChange(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
