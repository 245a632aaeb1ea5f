package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for Umeng push's PushAgent (the real SDK is not served): enable() makes a device token
 * and reports it on the main thread; aliases are kept per type. State lives in a preferences file.
 */
public class PushAgent {

	private static PushAgent instance;
	private final Context app;
	private final SharedPreferences prefs;

	private PushAgent(Context app) {
		this.app = app;
		prefs = app.getSharedPreferences("umeng_push_standin", Context.MODE_PRIVATE);
	}

	/** One agent per application object. */
	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.app != app) {
			instance = new PushAgent(app);
		}
		return instance;
	}

	/** enable() reports to the callback it is given; nothing to keep here. */
	public void setRegisterCallback(IUmengRegisterCallback callback) {
	}

	/** Counts app starts in the real SDK; nothing to record here. */
	public void onAppStart() {
	}

	public boolean isEnabled() {
		return prefs.getBoolean("enabled", false);
	}

	/** Registers this device (a token made once) and reports the token to the callback, if any. */
	public void enable(final IUmengRegisterCallback callback) {
		if (getToken() == null) {
			prefs.edit().putString("token", UUID.randomUUID().toString().replace("-", "")).commit();
		}
		prefs.edit().putBoolean("enabled", true).commit();
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onRegistered(getToken());
				}
			});
		}
	}

	/** Binds the alias of that type to this device; false until the device is registered. */
	public boolean addAlias(String alias, String type) {
		if (getToken() == null || alias == null || alias.length() == 0) {
			return false;
		}
		// The alias stays in this preferences file, one per type; Umeng's SDK sends it to its push
		// service.
		return prefs.edit().putString("alias_" + type, alias).commit();
	}

	String getToken() {
		return prefs.getString("token", null);
	}
}
