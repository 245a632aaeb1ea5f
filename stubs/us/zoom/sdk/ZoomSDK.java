// Stand-in for the Zoom Android SDK (a video meeting service can't be had here): initialise, then
// join a meeting by opening the meeting screen that string resource zm_config_conf_activity names;
// the meeting's listener hears when that screen has connected and when it ends.
package us.zoom.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ZoomSDK {

	public interface MeetingListener {
		void onMeetingConnected(String meetingNo);

		void onMeetingEnded(String meetingNo);
	}

	public static final String EXTRA_MEETING_NO = "meetingNo";
	public static final String EXTRA_DISPLAY_NAME = "displayName";

	private static ZoomSDK instance;
	private boolean initialized;
	private MeetingListener meetingListener;

	public static synchronized ZoomSDK getInstance() {
		if (instance == null) {
			instance = new ZoomSDK();
		}
		return instance;
	}

	public void initialize(Context context, String appKey, String appSecret, String webDomain,
			ZoomSDKInitializeListener listener) {
		// The stub ignores the key, secret and domain and reports success at once; the real SDK
		// checks them with the Zoom service and can report an error.
		initialized = true;
		listener.onZoomSDKInitializeResult(ZoomError.ZOOM_ERROR_SUCCESS, 0);
	}

	/** Opens the configured meeting screen; the listener hears when it has connected and ended. */
	public int joinMeeting(Context context, String meetingNo, String displayName, MeetingListener listener) {
		if (!initialized) {
			return ZoomError.ZOOM_ERROR_UNINITIALIZED;
		}
		meetingListener = listener;
		int res = context.getResources().getIdentifier("zm_config_conf_activity", "string", context.getPackageName());
		Intent intent = new Intent();
		intent.setClassName(context, context.getString(res));
		intent.putExtra(EXTRA_MEETING_NO, meetingNo);
		intent.putExtra(EXTRA_DISPLAY_NAME, displayName);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return ZoomError.ZOOM_ERROR_SUCCESS;
	}

	void meetingConnected(String meetingNo) {
		if (meetingListener != null) {
			meetingListener.onMeetingConnected(meetingNo);
		}
	}

	void meetingEnded(String meetingNo) {
		if (meetingListener != null) {
			meetingListener.onMeetingEnded(meetingNo);
		}
	}
}
