/*
 * Tests the video call flow: the home screen's join control, the meeting screens VideoActivity and
 * VideoActivity1, and HelpWindowService, which shows a floating call clock and reports call state
 * to the server. Robolectric records started services and activities instead of running them, so
 * each one is built by hand from its recorded intent. meetingInFront() fakes the foreground
 * process and task, so the service sees the meeting as showing. Server-side effects are read by
 * reflection from BackendServer's live state, reached through the class loader of an object
 * published in the system properties. Custom shadows make the camera and microphone fail, to test
 * the checks that run before joining.
 */
package com.branobex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.branobex.TestSupport;
import com.branobex.doctor.R;
import com.branobex.fragment.ImageBrowseActivity;
import com.branobex.server.HelpWindowService;
import com.branobex.view.BaseProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import us.zoom.sdk.ZoomSDK;

/** The video call (issue 6): joining from the home screen, the meeting screen, the call timer service. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

	@Before
	public void setUp() {
		// Each test starts from fresh server state; otherwise a blanked room or logged video
		// states would carry over.
		TestSupport.freshServer();
	}

	/** Doctor 1001's home screen, once the booking due now (5001, 王芳) shows. */
	private ReserveActivity home() throws Exception {
		// home(String) returns at once. This overload also waits until the booking due now is
		// bound, which joining needs.
		final ReserveActivity home = home("1001");
		TestSupport.waitFor(() -> "王芳".equals(text(home, R.id.name_info)));
		return home;
	}

	private ReserveActivity home(String doctor) {
		// CheckStatus 2 opens the home screen in the approved state.
		Intent intent = new Intent().putExtra("id", doctor).putExtra("CheckStatus", 2);
		return Robolectric.buildActivity(ReserveActivity.class, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void joinOpensTheMeetingWithPatientPanelAndCallTimer() throws Exception {
		// The default zone is swapped here and restored in finally, so other tests keep their own
		// zone.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")); // the call timer reads the same in any zone
		try {
			final ReserveActivity home = home();
			home.findViewById(R.id.main_button_video).performClick();
			// The service is started before the meeting activity, so once the activity is
			// recorded, both intents are there.
			TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);

			// VideoHelper starts the timer service first, then the configured meeting screen.
			Intent serviceIntent = shadowOf(home).getNextStartedService();
			assertEquals(HelpWindowService.class.getName(), serviceIntent.getComponent().getClassName());
			assertEquals("5001", serviceIntent.getStringExtra("orderId"));
			// Runs create and one start command with the recorded intent, so the service sets up
			// its window and timer as it would in the app.
			ServiceController<HelpWindowService> service =
					Robolectric.buildService(HelpWindowService.class, serviceIntent).create().startCommand(0, 1);
			Intent meeting = shadowOf(home).getNextStartedActivity();
			assertEquals(VideoActivity.class.getName(), meeting.getComponent().getClassName());
			// The meeting screen receives the meeting number under ZoomSDK.EXTRA_MEETING_NO.
			assertEquals("860000101", meeting.getStringExtra(ZoomSDK.EXTRA_MEETING_NO));

			// Faking the foreground before the screen starts lets the service's clock run during
			// the call.
			meetingInFront();
			ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, meeting).setup();
			final VideoActivity call = controller.get();
			// Idling delivers the join callbacks the screen posted. After that the toolbar shows
			// and no progress dialog is left showing.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, call.findViewById(R.id.confToolbar).getVisibility());
			assertTrue(call.isAudioConnected()); // joined by onAudioStatusChanged
			assertTrue(lastStatus().contains("\"isVideoMuted\":false")); // video is on
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				assertFalse(d instanceof BaseProgressDialog && d.isShowing());
			}

			// The patient panel: the booked patient, the record and the history.
			call.findViewById(R.id.window_relative_top_2).performClick();
			TestSupport.waitFor(() -> "王芳".equals(text(call, R.id.name_info)));
			assertEquals("女", text(call, R.id.sex_info));
			assertEquals("北京市朝阳区", text(call, R.id.city_info));
			assertEquals(View.VISIBLE, call.findViewById(R.id.mPatient).getVisibility());
			ListView records = (ListView) call.findViewById(R.id.reserve_listView_describe);
			assertEquals(1, records.getAdapter().getCount());
			assertEquals(1, ((ListView) call.findViewById(R.id.history_listView_describe)).getAdapter().getCount());

			// A thumbnail opens the image browser over the panel; back closes it, then the panel.
			View row = records.getAdapter().getView(0, null, records);
			((ViewGroup) row.findViewById(R.id.describe_linear_imgPath)).getChildAt(1).performClick();
			// Idling commits the fragment transaction that puts ImageBrowseActivity into mImg.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, call.findViewById(R.id.mImg).getVisibility());
			assertTrue(call.getSupportFragmentManager().findFragmentById(R.id.mImg) instanceof ImageBrowseActivity);
			// Back is handled in layers: the first press closes the image browser, the second
			// closes the patient panel.
			call.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			assertEquals(View.GONE, call.findViewById(R.id.mImg).getVisibility());
			call.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			assertEquals(View.GONE, call.findViewById(R.id.mPatient).getVisibility());

			// The service logged the call (log.ap answers true for this booking) and its clock runs
			// while the meeting process is in front.
			final TextView clock = findClock();
			// The clock shows elapsed time, so a seconds digit from 1 to 9 proves it started and
			// is ticking.
			TestSupport.waitFor(() -> text(clock).matches("00:00:0[1-9]"));
			// The service logs the reported state: video on.
			TestSupport.waitFor(() -> videoLogs().stream().anyMatch(l -> "2".equals(l.get("status")) && "1".equals(l.get("video"))));

			// Leaving goes through the leave dialog.
			call.findViewById(R.id.mBtnLeave).performClick();
			// The leave button opens a confirmation dialog, and its positive button ends the call.
			AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
			leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(call.isFinishing());
			// Destroying the meeting screen runs its teardown, which stops the timer service.
			controller.pause().stop().destroy();
			// The meeting's end stops the timer service, which then logs the call's end (status 0).
			assertEquals(HelpWindowService.class.getName(), shadowOf(home).getNextStoppedService().getComponent().getClassName());
			// Robolectric only records the stop, so destroy is run by hand. That triggers the
			// end-of-call log with status 0.
			service.destroy();
			TestSupport.waitFor(() -> {
				for (Map<String, String> log : videoLogs()) {
					if ("5001".equals(log.get("oid")) && "0".equals(log.get("status"))) {
						return true;
					}
				}
				return false;
			});
			assertFalse(clock.isAttachedToWindow()); // the window, kept by its root's id, is removed

			// The other meeting screen reports video the same way.
			Robolectric.buildActivity(VideoActivity1.class, meeting).setup().destroy();
			assertTrue(lastStatus().contains("\"isVideoMuted\":false"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private static String text(TextView v) {
		return v.getText().toString();
	}

	/** The call state that a meeting screen last broadcast. */
	private static String lastStatus() {
		// Broadcasts are recorded in order, so the last one is the latest state. This throws if
		// none was sent.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		return sent.get(sent.size() - 1).getStringExtra("AudioVideoStatus");
	}

	@Test
	public void timerServiceRestartedOrStartedAgainKeepsOneWindowAndTimer() throws Exception {
		// A sticky restart delivers no intent; then the service is started again while it shows.
		ServiceController<HelpWindowService> service = Robolectric.buildService(HelpWindowService.class).create();
		// A null intent is the sticky restart, and it must not fail. The next start, with real
		// extras, must not add a second window.
		service.get().onStartCommand(null, 0, 1);
		service.get().onStartCommand(new Intent().putExtra("userId", "1001").putExtra("orderId", "5001")
				.putExtra("userType", "1"), 0, 2);
		meetingInFront();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
		// A single window root after both starts shows the second start reused the existing
		// window.
		assertEquals(1, wm.getViews().size());
		service.destroy();
		// Real time passes, so any timer still running after destroy would have fired and put the
		// window back.
		Thread.sleep(1500); // no timer ticks on to bring the window back
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(wm.getViews().isEmpty());
	}

	/** The floating clock: the window root added by the service holds it. */
	private static TextView findClock() {
		// Window roots are read from the window manager's shadow, because the service adds the
		// clock window there rather than to an activity.
		ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
		for (View root : wm.getViews()) {
			View clock = root.findViewById(R.id.floatwindow_textViewDS_time);
			if (clock != null) {
				return (TextView) clock;
			}
		}
		throw new AssertionError("no floating clock window");
	}

	/** The meeting screen's process and task are the foreground ones. */
	private static void meetingInFront() {
		ActivityManager am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
		// A process named with the ":zoom_meeting" suffix at foreground importance, together with
		// a top task of VideoActivity, makes both the process check and the task check see the
		// meeting in front.
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(
				"com.branobex.doctor:zoom_meeting", 2, null);
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf(am).setProcesses(Collections.singletonList(p));
		ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
		t.topActivity = new ComponentName("com.branobex.doctor", VideoActivity.class.getName());
		shadowOf(am).setTasks(Collections.singletonList(t));
	}

	@Test
	public void joinIsRefusedWithoutBookingBeforeTimeOrWithoutRoom() throws Exception {
		// A doctor without bookings (1002 has none in the seed).
		final ReserveActivity none = home("1002");
		// Account 1002 has no bookings, so tapping the join row only shows a toast.
		TestSupport.waitFor(() -> "今日暂无预约".equals(text(none, R.id.reserve_input)));
		none.findViewById(R.id.reserve_ll_println).performClick();
		assertEquals("暂时没有预约", ShadowToast.getTextOfLatestToast());

		// Booking 5003 is tomorrow (from its patient page).
		Intent intent = new Intent().putExtra("OrderId", "5003").putExtra("PatientId", "3003").putExtra("time", 0L);
		PatientInfo info = Robolectric.buildActivity(PatientInfo.class, intent).setup().get();
		// Joining from booking 5003's patient page is refused because its time has not come.
		info.findViewById(R.id.login_rl).performClick();
		TestSupport.waitFor(() -> "您预约的时间还没有到,无法进入视频".equals(ShadowToast.getTextOfLatestToast()));

		// The room of the booking due now is gone.
		ReserveActivity home = home();
		// Blanking the room of the due booking after the home screen has loaded makes joining fail
		// with the contact-support toast.
		clearRoom("5001");
		home.findViewById(R.id.reserve_ll_println).performClick();
		TestSupport.waitFor(() -> "无法打开视频通讯,请联系客服".equals(ShadowToast.getTextOfLatestToast()));
		// None of the three refusals started an activity.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertNull(shadowOf(info).getNextStartedActivity());
		assertNull(shadowOf(none).getNextStartedActivity());
	}

	@Test
	@Config(shadows = {BrokenCamera.class, BusyMicrophone.class})
	public void failedCameraAndMicrophoneChecksShowTheirPrompts() throws Exception {
		ReserveActivity home = home();
		home.findViewById(R.id.main_button_video).performClick();
		// The camera check runs first. The test waits until the latest dialog has its title view
		// before reading it.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.promptS_textView_title) != null);
		assertEquals("摄像头打开失败", text((TextView) ShadowAlertDialog.getLatestAlertDialog()
				.findViewById(R.id.promptS_textView_title)));
		// Its button checks the microphone next, which doesn't start recording.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.promptS_textView_ok).performClick();
		// The microphone prompt replaces the camera prompt as the latest dialog, and no meeting is
		// started.
		assertEquals("话筒打开失败", text((TextView) ShadowAlertDialog.getLatestAlertDialog()
				.findViewById(R.id.promptS_textView_title)));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/** A camera that can't be opened (in use, denied or absent). */
	@Implements(Camera.class)
	public static class BrokenCamera {
		@Implementation
		protected static Camera open() {
			// A throwing Camera.open() is how the app sees a camera it cannot use.
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	/** A microphone that is denied or busy: recording doesn't start. */
	@Implements(AudioRecord.class)
	public static class BusyMicrophone {
		@Implementation
		protected static int native_get_min_buff_size(int sampleRate, int channels, int format) {
			// A positive buffer size lets the AudioRecord be created, so the failure happens at
			// start rather than at creation.
			return 2048;
		}

		@Implementation
		protected int native_start(int syncEvent, int sessionId) {
			// ERROR from the native start leaves the recorder not recording, which is what the
			// microphone check detects.
			return AudioRecord.ERROR;
		}
	}

	/** The running stand-in's state (its class is loaded apart from this test's copy). */
	private static Object serverState() throws Exception {
		Object reset = System.getProperties().get("standin.BackendServer.reset");
		// This test's own BackendServer class would have a separate static "st". Loading the class
		// through the loader of the published reset object reaches the running server's copy.
		Class<?> server = Class.forName("standin.BackendServer", true, reset.getClass().getClassLoader());
		Field st = server.getDeclaredField("st");
		st.setAccessible(true);
		return st.get(null);
	}

	/** The video state changes that the stand-in has logged. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> videoLogs() throws Exception {
		Object state = serverState();
		Field logs = state.getClass().getDeclaredField("videoLogs");
		logs.setAccessible(true);
		// The list is copied while holding the monitor of the running server's class, and the copy
		// lets callers iterate while new logs keep arriving.
		synchronized (state.getClass().getClassLoader().loadClass("standin.BackendServer")) {
			return new ArrayList<Map<String, String>>((List<Map<String, String>>) logs.get(state));
		}
	}

	/** The seed has no booking without a room: blank one in the running stand-in's state. */
	private static void clearRoom(String orderId) throws Exception {
		Object state = serverState();
		Method booking = state.getClass().getDeclaredMethod("booking", String.class);
		booking.setAccessible(true);
		// booking(orderId) returns the live booking object, and its public room field is then set
		// to null.
		Object b = booking.invoke(state, orderId);
		Field room = b.getClass().getField("room");
		room.setAccessible(true);
		room.set(b, null);
	}
}
