package com.umeng.message;

/**
 * Stand-in for Umeng push's registration callback (the real SDK is not served): called with the
 * device token once PushAgent.enable has registered.
 */
public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
