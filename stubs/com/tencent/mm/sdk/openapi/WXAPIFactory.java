package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the old WeChat SDK's WXAPIFactory: the api opens WeChat (package com.tencent.mm)
 * through its launch intent where it is installed.
 */
public class WXAPIFactory {
	/**
	 * checkSignature is ignored; the WeChat SDK checks WeChat's signature when true.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return id != null;
			}

			@Override
			public boolean openWXApp() {
				Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
				if (intent == null) {
					return false;
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}
		};
	}
}
