/*
 * Starts the call timer service with the user id, order id and user type taken from VideoState,
 * then asks the Zoom SDK to join the meeting. The meeting listener reports STATE_MEETING_STARTED
 * on connection and stops the same service intent when the meeting ends.
 */
package com.branobex.helper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.branobex.entity.VideoState;
import com.branobex.server.HelpWindowService;

import us.zoom.sdk.ZoomError;
import us.zoom.sdk.ZoomSDK;

/**
 * Joins Zoom meeting roomNo under the name prompt, with the call timer service running;
 * the listener gets 101 once the meeting has started; the service stops when the meeting ends.
 */
public class VideoHelper {

	private static final String TAG = "VideoHelper";
	/** 会议已开始 */
	public static final int STATE_MEETING_STARTED = 101;

	public interface OnVideoStateListener {
		void onListener(int state);
	}

	public VideoHelper(final Activity activity, String roomNo, String userId, String orderId, String prompt,
			final OnVideoStateListener listener) {
		// 医生端 userType 1
		VideoState state = VideoState.getInstance(userId, orderId, "1");
		final Intent service = new Intent(activity, HelpWindowService.class);
		service.putExtra("userId", state.getUserId());
		service.putExtra("orderId", state.getOrderId());
		service.putExtra("userType", state.getStype());
		// The service starts before the join attempt; a join that fails is only logged, and the
		// listener then receives no state.
		activity.startService(service);

		int ret = ZoomSDK.getInstance().joinMeeting(activity, roomNo, prompt, new ZoomSDK.MeetingListener() {
			@Override
			public void onMeetingConnected(String meetingNo) {
				listener.onListener(STATE_MEETING_STARTED);
			}

			@Override
			public void onMeetingEnded(String meetingNo) {
				activity.stopService(service);
			}
		});
		if (ret != ZoomError.ZOOM_ERROR_SUCCESS) {
			Log.e(TAG, "joinMeeting failed: " + ret);
		}
	}
}
