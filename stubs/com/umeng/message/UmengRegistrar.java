package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for Umeng push's UmengRegistrar (the real SDK is not served): the token PushAgent made,
 * or "" before registration.
 */
public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		String token = PushAgent.getInstance(context).getToken();
		return token == null ? "" : token;
	}
}
