package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's IWXAPI (the served opensdk uses another package).
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	/** Opens WeChat; false when it is not installed. */
	boolean openWXApp();
}
