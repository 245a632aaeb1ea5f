/*
 * Wraps one SharedPreferences file chosen in the constructor. Reads return null or 0 for missing
 * keys, and writes go through an editor that the caller must commit or apply.
 */
package com.branobex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * A named preferences file (the app's default one when the name is null).
 */
public class SharePreferenceUtil {

	private final SharedPreferences sp;

	public SharePreferenceUtil(Context context, String name) {
		sp = name == null ? PreferenceManager.getDefaultSharedPreferences(context)
				: context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The stored string, or null when the key is missing. */
	public String getString(String key) {
		return sp.getString(key, null);
	}

	public int getInt(String key) {
		// A missing key and a stored 0 both read as 0.
		return sp.getInt(key, 0);
	}

	public SharedPreferences.Editor getEditor() {
		return sp.edit();
	}

	/** Stores a string in the app's default preferences. */
	public static void putValue(Context context, String key, String value) {
		// commit writes synchronously before it returns.
		new SharePreferenceUtil(context, null).getEditor().putString(key, value).commit();
	}
}
