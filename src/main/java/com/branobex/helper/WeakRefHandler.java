/*
 * Forwards each message to a callback reached through a weak reference, and drops the message once
 * that callback has been collected.
 */
package com.branobex.helper;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its callback weakly, so a pending message does not keep an activity alive.
 */
public class WeakRefHandler extends Handler {

	private final WeakReference<Handler.Callback> mCallback;

	/**
	 * The caller must keep its own strong reference to the callback, or it may be collected and
	 * its messages dropped without notice.
	 */
	public WeakRefHandler(Handler.Callback callback) {
		mCallback = new WeakReference<Handler.Callback>(callback);
	}

	@Override
	public void handleMessage(Message msg) {
		Handler.Callback callback = mCallback.get();
		if (callback != null) {
			callback.handleMessage(msg);
		}
	}

	public void start(int what, long delay) {
		sendEmptyMessageDelayed(what, delay);
	}
}
