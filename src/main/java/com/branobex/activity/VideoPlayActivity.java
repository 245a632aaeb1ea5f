/*
 * Plays a video full screen in landscape and keeps the screen on, taking the path, preview frame
 * and title from intent extras. A title bar overlays the video and is shown or hidden by messages
 * posted to a main-thread Handler. The bar appears when the video is prepared or finishes, and
 * hides three seconds after it appears, or at once when a touch lands while the media controller
 * is visible. Playback is closed when the activity pauses or is destroyed.
 */
package com.branobex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import com.branobex.doctor.R;
import com.branobex.utils.BaseActivity;
import com.branobex.view.BaseVideoView;

@SuppressLint("HandlerLeak")
public class VideoPlayActivity extends BaseActivity implements OnClickListener,
		OnTouchListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener {
	private static final String TAG = VideoPlayActivity.class.getSimpleName();
	private BaseVideoView play_vv_video;
	private LinearLayout play_linear_title;

	private static final int MSG_WHAT_SHOWTITLE = 1;
	private static final int MSG_WHAT_HIDETITLE = MSG_WHAT_SHOWTITLE + 1;
	/**
	 * Both messages only toggle the title bar's visibility, so whichever is delivered last decides
	 * what is seen.
	 */
	private Handler mHander = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_WHAT_SHOWTITLE:
				play_linear_title.setVisibility(View.VISIBLE);
				break;
			case MSG_WHAT_HIDETITLE:
				play_linear_title.setVisibility(View.GONE);
				break;
			}

		}

	};
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Landscape is forced no matter how the device is held.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		String videoPath = intent.getStringExtra("videoPath");
		String frameUrl = intent.getStringExtra("frameUrl");
		String title = intent.getStringExtra("title");
		play_vv_video = (BaseVideoView) findViewById(R.id.play_vv_video);
		play_vv_video.setVideoPathAndFrame(videoPath,frameUrl);
		play_vv_video.setZOrderOnTop(false);
		play_vv_video.playVideo();
		play_vv_video.setOnTouchListener(this);
		play_vv_video.setOnPreparedListener(this);
		play_vv_video.setOnCompletionListener(this);
		play_linear_title = (LinearLayout) findViewById(R.id.play_linear_title);
		//返回
		findViewById(R.id.play_ib_back).setOnClickListener(this);
		TextView play_tv_title = (TextView) findViewById(R.id.play_tv_title);
		//标题行文字
		play_tv_title.setText(title + "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (play_vv_video.isPlaying())
			play_vv_video.closeVideo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (play_vv_video.isPlaying())
			play_vv_video.closeVideo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_ib_back:
			finish();
			break;

		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch listener runs before the view's own touch handling, so this reads the controller
		// state from before this touch.
		MediaController controller = play_vv_video.getMediaController();
		boolean showing = controller.isShowing();
		if (!showing) {
			mHander.sendEmptyMessage(MSG_WHAT_SHOWTITLE);
			// Removing any pending hide restarts the countdown, so repeated taps keep the title
			// visible until 3000 ms after the last one.
			mHander.removeMessages(MSG_WHAT_HIDETITLE);
			// 3s后隐藏
			mHander.sendEmptyMessageDelayed(MSG_WHAT_HIDETITLE, 3000);
		} else {
			mHander.removeMessages(MSG_WHAT_HIDETITLE);
			mHander.sendEmptyMessage(MSG_WHAT_HIDETITLE);
		}
		// Returning false leaves the event to the video view, so its own touch handling still
		// runs.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mHander.sendEmptyMessage(MSG_WHAT_SHOWTITLE);
		// No earlier hide is removed here; only onTouch clears pending hides before posting its
		// own.
		mHander.sendEmptyMessageDelayed(MSG_WHAT_HIDETITLE, 3000);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// No hide is posted, so the title stays visible after playback ends until a touch changes
		// it.
		mHander.sendEmptyMessage(MSG_WHAT_SHOWTITLE);
	}

}
