/*
 * Shows a draggable floating overlay with the elapsed time of a video call and reports call state
 * to a server. onStartCommand reads the user, order and user-type extras, rebuilds the overlay and
 * posts MSG_STARTTIME to mHandler. A Timer then checks foreground state every second on its own
 * thread and posts either MSG_UPDATETIMER or MSG_REMOVEFLOAT, so all view changes run on the
 * handler's thread. The clock only advances after a server reply sets startTimeOfTimer, and
 * broadcasts received by MsgVideoReceiver trigger further reports. onDestroy sends a final report,
 * cancels the timers, detaches the views and unregisters the receiver.
 */
package com.branobex.server;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.doctor.R;
import com.branobex.entity.VideoStatus;
import com.branobex.utils.AppUtil;
import com.branobex.utils.Constants;
import com.branobex.utils.DateUtil;
import com.branobex.view.TextViewDS;
import com.branobex.vo.VideoTimerVo;
import com.branobex.volle.VolleyHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**请求视屏时间计时*/
public class HelpWindowService extends Service implements View.OnTouchListener, View.OnClickListener{

	private static final String TAG = "HelpWindowService";

	private WindowManager mWindowManager;
	private View mTimeView;
	private WindowManager.LayoutParams mTimeParam;
	private View mHelpView;
	private WindowManager.LayoutParams mHelpParam;

	/**
	 * IDs of the views currently attached to the window manager; addView and clearView check this
	 * list so that a view is never added twice or removed while detached.
	 */
	private List<Long> mWindowViewIds = new ArrayList<Long>();

	private String userId;
	private String orderId;
	private String userType;
	/**
	 * Wall-clock millis of the first reply confirming the call; 0 means not started, and while it
	 * is 0 the overlay keeps showing 00:00:00.
	 */
	private long startTimeOfTimer;
	
	private Timer timerVideoState;
	private Timer timerVideoTime;
	private VideoStatus videoStatus;
	private MsgVideoReceiver msgReceiver;

	private TextViewDS prompt_textViewDS_time;
	private LinearLayout prompt_linear_time;
	private AlertDialog dialog;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// 视频时长状态改变
		msgReceiver = new MsgVideoReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.branobex.patient.VIDEO_STATUS");
		registerReceiver(msgReceiver, intentFilter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent leaves the extras from the previous start in place.
		if (intent != null) {
			initParam(intent);
		}
		createFloatView();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		clear();
		super.onDestroy();
	}

	private void initParam(Intent intent) {
		userId = intent.getStringExtra("userId");
		orderId = intent.getStringExtra("orderId");
		userType = intent.getStringExtra("userType");
	}

	private void createFloatView() {
		mWindowManager = (WindowManager) getApplication()
				.getSystemService(getApplication().WINDOW_SERVICE);
		// Detaches any overlay from an earlier start before the views are replaced, otherwise the
		// old view would stay on screen with nothing left to remove it.
		clearView();
		createTimeWin();
		mHandler.sendEmptyMessage(MSG_STARTTIME);
	}

	private void createTimeWin() {
		mTimeParam = new WindowManager.LayoutParams();
		// Toast类型窗口
		mTimeParam.type = WindowManager.LayoutParams.TYPE_TOAST;
		mTimeParam.format = PixelFormat.RGBA_8888;
		mTimeParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;// 调整悬浮窗的显示位置
		mTimeParam.x = 0;
		mTimeParam.y = 150;
		// Not focusable, so key input keeps going to the app underneath.
		mTimeParam.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mTimeParam.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mTimeParam.height = WindowManager.LayoutParams.WRAP_CONTENT;

		LayoutInflater inflater = LayoutInflater.from(this);
		//获取浮动窗口视图所在布局
		mTimeView = inflater.inflate(R.layout.layout_floatwindow, null);
		// Measuring with UNSPECIFIED fills in the measured width and height that onTouch uses to
		// centre the view under the finger, before any layout pass has run.
		mTimeView.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Tag 1 selects the drag branch in onTouch.
		mTimeView.setTag(1);
		mTimeView.setOnTouchListener(this);

		addView();

		prompt_textViewDS_time = (TextViewDS) mTimeView
				.findViewById(R.id.floatwindow_textViewDS_time);
		prompt_textViewDS_time.setText("00:00:00");
		// Status 1 is reported as soon as the overlay exists; its reply can set startTimeOfTimer.
		updateVideoState(1);
	}

	private void createHelpWin() {
		mHelpParam = new WindowManager.LayoutParams();
		// Toast类型窗口
		mHelpParam.type = WindowManager.LayoutParams.TYPE_TOAST;
		mHelpParam.format = PixelFormat.RGBA_8888;
		mHelpParam.y = 500;
		mHelpParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;// 调整悬浮窗的显示位置
		mHelpParam.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mHelpParam.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mHelpParam.height = WindowManager.LayoutParams.WRAP_CONTENT;

		mHelpView = LayoutInflater.from(this).inflate(R.layout.layout_video_prompt, null);
		mHelpView.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		//浮动窗口按钮
		mHelpView.findViewById(R.id.prompt_tv_btn).setOnClickListener(this);
		// The tag holds the expanded state of the prompt group; false means collapsed, and onClick
		// flips it.
		mHelpView.findViewById(R.id.prompt_tv_btn).setTag(false);

		addView();
	}

	private static final int MSG_UPDATETIMER = 1;
	private static final int MSG_STARTTIME = 2;
	private static final int MSG_REMOVEFLOAT = 3;
	private static final int MSG_UPDATEVIDEOSTATE = 4;
	private static final int MSG_NEXT = 5;
	private static final int MSG_STARTTIME_PROMPT = 6;
	private static final int MSG_REMOVEFLOAT_PROMPT = 7;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATETIMER:
				// Re-attaches the overlay after MSG_REMOVEFLOAT detached it, once both foreground
				// checks pass again.
				if (mWindowViewIds.size() < 1) {
					addView();
				}
				if (mWindowViewIds.size() >= 1 && startTimeOfTimer!=0) {
					long count = System.currentTimeMillis()-startTimeOfTimer;
					// 超过20分钟显示超时
					if (count >= 20*60*1000) {
						mTimeView.setBackgroundResource(R.drawable.ic_bg_floatwindow_exceed);
						prompt_textViewDS_time.setTextColor(Color.RED);
						prompt_textViewDS_time.setTextSize(25);
						prompt_textViewDS_time.setText("已超时："+DateUtil.getStrDate(count-TimeZone.getDefault().getOffset(count), "HH:mm:ss"));
					}else {
						prompt_textViewDS_time.setText(DateUtil.getStrDate(count-TimeZone.getDefault().getOffset(count), "HH:mm:ss"));
					}
				}
				break;
			case MSG_STARTTIME:
				// Cancelling the previous timer keeps repeated start commands from stacking
				// several tickers that each post updates.
				if (timerVideoTime != null) {
					timerVideoTime.cancel();
				}
				timerVideoTime = new Timer();
				timerVideoTime.schedule(new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer thread, so it only posts messages; the overlay stays
						// up only while both checks are true.
						boolean isAppRunning = AppUtil.isAppOnForegroundBeingPages(HelpWindowService.this);
						boolean isVideoApp = AppUtil.isAppOnForeground(HelpWindowService.this, "com.branobex.doctor:zoom_meeting");
						if (isAppRunning && isVideoApp) {
							mHandler.sendEmptyMessage(MSG_UPDATETIMER);
						} else {
							mHandler.sendEmptyMessage(MSG_REMOVEFLOAT);
						}
					}
				}, 1000, 1000);
				break;
			case MSG_REMOVEFLOAT:
				clearView();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the time view registers this listener, and its tag is the Integer 1.
		switch ((Integer) v.getTag()) {
		case 1:
			// Gravity switches to TOP|LEFT so that x and y become absolute offsets, and the view
			// is centred on the finger: rawX 500 with a measured width 200 gives x 400.
			mTimeParam.gravity = Gravity.TOP | Gravity.LEFT;
			mTimeParam.x = (int) event.getRawX() - mTimeView.getMeasuredWidth()
					/ 2;
			if(AppUtil.isScreenChange(this.getApplicationContext())){
				mTimeParam.y = (int) event.getRawY()
				- mTimeView.getMeasuredHeight() / 2;
			}else{
				// 获取status_bar_height资源的ID
				int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
				// Stays 0 when the platform has no status_bar_height resource, so nothing is
				// subtracted.
				int stateHight = 0;
				if (resourceId > 0) {
					stateHight = getResources()
							.getDimensionPixelSize(resourceId);
				}
				// rawY counts from the very top of the screen, so the status bar height is taken
				// off to keep the view under the finger.
				mTimeParam.y = (int) event.getRawY()
						- mTimeView.getMeasuredHeight() / 2 - stateHight;
			}
			mWindowManager.updateViewLayout(mTimeView, mTimeParam);
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prompt_tv_btn:
			boolean isPromptGroup = (Boolean) mHelpView.findViewById(R.id.prompt_tv_btn).getTag();
			if (!isPromptGroup) {
				mHelpView.findViewById(R.id.prompt_linear_group).setVisibility(View.VISIBLE);
				mHelpView.findViewById(R.id.prompt_tv_btn).setTag(true);
			} else {
				mHelpView.findViewById(R.id.prompt_linear_group).setVisibility(View.GONE);
				mHelpView.findViewById(R.id.prompt_tv_btn).setTag(false);
			}
			break;
		default:
			break;
		}
	}

	/**更新视屏状态*/
	private void updateVideoState(int status){
		// With a null or empty orderId nothing is sent, including the final report in clear.
		if (!StringUtils.isEmpty(orderId)) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", userId);// 用户ID
			param.put("oid", orderId);// 医嘱ID
			param.put("type", userType);// 用户类型
			// Status values sent by this class: 1 when the overlay is created, 2 on every status
			// broadcast, 0 in clear.
			param.put("status", status+"");// 音视频状态
			param.put("time", String.valueOf(System.currentTimeMillis()));

			// The audio and video keys are only sent after a broadcast has set videoStatus; audio
			// is "0" when it is muted or not connected.
			if (videoStatus!=null) {
				if (videoStatus.isIsAudioMuted()||!videoStatus.isIsAudioConnected()){
					param.put("audio", "0");
					Log.i(TAG, "audio=0");
				}else {
					param.put("audio", "1");
					Log.i(TAG, "audio=1");
				}
				if (!videoStatus.isIsVideoMuted()){
					param.put("video", "1");
					Log.i(TAG, "video=1");
				}else {
					param.put("video", "0");
					Log.i(TAG, "video=0");
				}
				
			}
			param.put("v", "1.0");// 版本号

			VolleyHttpClient.getInstance(getApplicationContext()).getJson("http://203.0.113.10:8280/warmdoc/app/video/add/log.ap", param, null,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String res) {
							Log.i(TAG, "----UPDATEVIDEOSTATE res:" + res);
							VideoTimerVo resultVo = JSONObject.parseObject(res, VideoTimerVo.class);
							if (resultVo.getCode() == Constants.CODE_BASE2VO_OK){
								// Only the first confirming reply sets the start time; later
								// replies leave it unchanged, so the clock never restarts.
								if (resultVo.getMessage() && startTimeOfTimer == 0) {
									startTimeOfTimer = System.currentTimeMillis();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.i(TAG, "-->" + error.getMessage());
						}
					});
		}
	}

	private void clear(){
		// Cleared first so that the final status 0 report carries no audio or video keys.
		videoStatus = null;
		// 清除视频开关状态
		updateVideoState(0);

		if (timerVideoState != null) {
			timerVideoState.cancel();
		}
		if (timerVideoTime != null) {
			timerVideoTime.cancel();
		}
		timerVideoState = null;
		timerVideoTime = null;

		clearView();

		if (msgReceiver != null) {
			// Pairs with the registration in onCreate.
			unregisterReceiver(msgReceiver);
		}
	}

	private void clearView(){
		if (mWindowManager != null && mTimeView != null ) {
			// Removal happens only for views recorded as attached, which keeps a second call from
			// removing a view that is already gone.
			if (mWindowViewIds.contains(Long.valueOf(mTimeView.getId()))) {
				mWindowManager.removeView(mTimeView);
				mWindowViewIds.remove(Long.valueOf(mTimeView.getId()));
			}
		}
		if (mWindowManager != null && mHelpView != null ) {
			if (mWindowViewIds.contains(Long.valueOf(mHelpView.getId()))) {
				mWindowManager.removeView(mHelpView);
				mWindowViewIds.remove(Long.valueOf(mHelpView.getId()));
			}
		}
	}

	private void addView(){
		if (mWindowManager != null && mTimeView != null && mTimeParam != null) {
			if (!mWindowViewIds.contains(Long.valueOf(mTimeView.getId()))) {
				mWindowManager.addView(mTimeView, mTimeParam);
				mWindowViewIds.add(Long.valueOf(mTimeView.getId()));
			}
		}
		if (mWindowManager != null && mHelpView != null && mHelpParam != null) {
			if (!mWindowViewIds.contains(Long.valueOf(mHelpView.getId()))) {
				mWindowManager.addView(mHelpView, mHelpParam);
				mWindowViewIds.add(Long.valueOf(mHelpView.getId()));
			}
		}
	}

	/**
	 * Parses the JSON extra into videoStatus when it is present; with an empty extra the previous
	 * videoStatus is kept, but status 2 is still reported.
	 */
	private class MsgVideoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "MsgVideoReceiver=" + intent.getStringExtra("AudioVideoStatus"));
			String audioVideoStatus = intent.getStringExtra("AudioVideoStatus");
			if (!TextUtils.isEmpty(audioVideoStatus)) {
				videoStatus = JSONObject.parseObject(audioVideoStatus,VideoStatus.class);
			}
			updateVideoState(2);
		}
	}
}
