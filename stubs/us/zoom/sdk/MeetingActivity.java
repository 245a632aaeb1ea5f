// Stand-in for the Zoom Android SDK (a video meeting service can't be had here): the meeting screen
// base. It shows getLayout(), connects to the meeting named in the intent, joins video at once and
// keeps the audio state that the getters report; when it finishes, the meeting has ended.
package us.zoom.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zipow.videobox.confapp.ConfMgr;

public abstract class MeetingActivity extends FragmentActivity implements View.OnClickListener {

	private volatile boolean audioConnected;
	private volatile boolean audioMuted;

	protected abstract int getLayout();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		final String meetingNo = getIntent().getStringExtra(ZoomSDK.EXTRA_MEETING_NO);
		// The stub reports the meeting as connected on the next message-loop turn without reaching
		// any server; the real SDK connects over the network first.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				ConfMgr.getInstance().getVideoObj().setVideoStarted(true);
				onMeetingConnected();
				ZoomSDK.getInstance().meetingConnected(meetingNo);
				onAudioStatusChanged();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isFinishing()) {
			ZoomSDK.getInstance().meetingEnded(getIntent().getStringExtra(ZoomSDK.EXTRA_MEETING_NO));
		}
	}

	protected void onMeetingConnected() {
	}

	protected void onAudioStatusChanged() {
	}

	public void showTipMicEchoDetected() {
	}

	public boolean isAudioMuted() {
		return audioMuted;
	}

	public boolean isAudioConnected() {
		return audioConnected;
	}

	/** Joins the audio if not joined, else toggles mute. */
	public void doAudioAction() {
		// Here joining and muting only flip local flags; the real SDK drives a meeting audio
		// session.
		if (!audioConnected) {
			audioConnected = true;
		} else {
			audioMuted = !audioMuted;
		}
		onAudioStatusChanged();
	}

	public void dismissAllTips() {
	}

	public void showLeaveDialog() {
		new AlertDialog.Builder(this).setMessage("离开会议?")
				.setPositiveButton("离开", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ConfMgr.getInstance().getVideoObj().setVideoStarted(false);
						audioConnected = false;
						finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	public void onClick(View v) {
	}
}
