/*
 * Drives ReserveActivity, the doctor's home screen, through Robolectric with its real HTTP client
 * against BackendServer. The tests check what each account state and booking time shows, and which
 * screen each control opens. Every activity is created through start(), which records its
 * controller so that tearDown can pause, stop and destroy it. Helpers wait for asynchronous
 * results: next() waits for the next started intent, and prompt() waits for a showing dialog with
 * some text, found by walking its views with find(). State that outlives a single activity is
 * reset in setUp or read directly: the "users" preferences, AppUtil.basicParams and
 * ReserveActivity.isPushAgent.
 */
package com.branobex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.branobex.TestSupport;
import com.branobex.activity.login.LoginActivity;
import com.branobex.doctor.R;
import com.branobex.utils.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The home screen through the real ReserveActivity, VolleyHttpClient and the stand-in server
 * (seed.json: 1001 approved with booking 5001 due now, 1005 and 1006 approved with one booking in
 * about an hour and in two days, 1002 under review, 1003 rejected).
 */
@RunWith(RobolectricTestRunner.class)
public class ReserveActivityTest {

	/**
	 * Holds every activity started through start(), so tearDown can run each lifecycle to the end.
	 * JUnit makes a new test instance per test, so this list starts empty each time.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		TestSupport.freshServer();
		// basicParams and isPushAgent are static and would survive from one test to the next.
		// Clearing them lets the version and push tests see them being set again.
		AppUtil.basicParams = null;
		ReserveActivity.isPushAgent = false;
	}

	@After
	public void tearDown() {
		// Any home screen left resumed would keep its timer posting to the main looper during
		// later tests.
		for (ActivityController<?> c : controllers) {
			c.pause().stop().destroy(); // onPause cancels the 60 s timer
		}
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() runs create, start, resume and visible, so the returned activity has already
		// sent its first requests.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		controllers.add(c);
		return c.get();
	}

	private ReserveActivity home(String id, int checkStatus) {
		// CheckStatus gives the state the screen opens in. The tests use 0 for under review, 1 for
		// rejected and 2 for approved.
		return start(ReserveActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReserveActivity.class)
				.putExtra("id", id).putExtra("CheckStatus", checkStatus));
	}

	/** Opens the home of an approved doctor and waits for the next patient's name. */
	private ReserveActivity booked(String id, String patient) throws Exception {
		final ReserveActivity a = home(id, 2);
		// The name field is filled only from the server's answer, so seeing the expected name
		// shows the booking has loaded.
		TestSupport.waitFor(() -> patient.equals(text(a, R.id.name_info)));
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent next(Activity a) throws Exception {
		// peekNextStartedActivity waits without taking the intent. getNextStartedActivity then
		// removes it, so the next call to next() returns the intent after it.
		TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertOpens(Activity a, int viewId, Class<?> screen, String id) throws Exception {
		a.findViewById(viewId).performClick();
		Intent i = next(a);
		// Each screen must receive the doctor's id in the "id" extra.
		assertEquals(screen.getName(), i.getComponent().getClassName());
		assertEquals(id, i.getStringExtra("id"));
	}

	/** The showing dialog whose views hold that text. */
	private static Dialog prompt(String text) throws Exception {
		// The one-element array lets the lambda store its match. If several showing dialogs
		// contain the text, the last one scanned wins.
		final Dialog[] found = new Dialog[1];
		TestSupport.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// getShownDialogs also lists dialogs that were already dismissed, so only those
				// still showing are accepted.
				if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The text view under v that shows that text, or null. */
	private static TextView find(View v, String text) {
		// The match uses contains(), so a view whose text has more around the searched part still
		// matches. The depth-first walk returns the first match it meets.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return (TextView) v;
		}
		// The loop condition also checks the type: for a view that is not a ViewGroup the loop
		// never runs, and null is returned.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	private static SharedPreferences users() {
		// The same private "users" preferences that the app reads and writes for the signed-in
		// doctor. The refresh, logout and push tests read or seed them.
		return RuntimeEnvironment.getApplication().getSharedPreferences("users", Context.MODE_PRIVATE);
	}

	// ---------------------------------------------------------------- one test per job

	@Test
	public void homeShowsTheNextPatientAndDrawer() throws Exception {
		// booked() returns once the next patient's name shows, so the other fields are already
		// bound.
		ReserveActivity a = booked("1001", "王芳");
		assertEquals("女", text(a, R.id.sex_info));
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so month*100+day is compared with 412 (month index 4, day
		// 12). Before that point in the year, one year is subtracted. For example, month index 2
		// day 5 gives 205 < 412, so the age is one less than the year difference.
		int age = now.get(Calendar.YEAR) - 1980
				- (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < 4 * 100 + 12 ? 1 : 0);
		assertEquals(age + "岁", text(a, R.id.age_info));
		assertEquals("本人", text(a, R.id.relation_info));
		assertEquals("北京市朝阳区", text(a, R.id.city_info));
		assertEquals("3", text(a, R.id.order_tv_number)); // 5001, 5002, 5003 paid and not over
		assertEquals("立即视频", text(a, R.id.reserve_time));
		assertEquals(1, ((ListView) a.findViewById(R.id.reserve_listView_describe)).getAdapter().getCount());
		assertEquals(1, ((ListView) a.findViewById(R.id.history_listView_describe)).getAdapter().getCount());
		assertEquals("李明医生", text(a, R.id.drawer_text_title));
		// reserve_include_1 is visible for an approved doctor. It is gone for the rejected account
		// in underReviewAndRejectedStates.
		assertEquals(View.VISIBLE, a.findViewById(R.id.reserve_include_1).getVisibility());
	}

	@Test
	public void adOpensAboutAndAboutListRowsOpenAbout() throws Exception {
		final ReserveActivity a = home("1002", 2); // CheckStatus 2 and no booking: that text and the ads show
		final ListView ads = (ListView) a.findViewById(R.id.advertising_list);
		// The ad list is bound asynchronously with two entries, so both a null adapter and a lower
		// count have to be waited out.
		TestSupport.waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getCount() == 2);
		assertEquals("今日暂无预约", text(a, R.id.reserve_input));
		assertEquals("__:__:__", text(a, R.id.reserve_time));
		// Position 1 picks the second ad. The view argument is null because only the item-click
		// listener is under test.
		ads.performItemClick(null, 1, 1);
		Intent ad = next(a);
		assertEquals(AboutActivity.class.getName(), ad.getComponent().getClassName());
		// Robolectric only records started activities, so AboutActivity is built by hand from the
		// recorded intent. It reads its title and url from that intent.
		AboutActivity about = start(AboutActivity.class, ad);
		assertEquals("医生端使用指南", text(about, R.id.about_textView_title));
		assertEquals("http://www.example.com/ads/guide.html",
				shadowOf((WebView) about.findViewById(R.id.about_webView_content)).getLastLoadedUrl());

		a.findViewById(R.id.drawer_text_about).performClick();
		Intent realize = next(a);
		assertEquals(RealizeActivity.class.getName(), realize.getComponent().getClassName());
		final RealizeActivity list = start(RealizeActivity.class, realize);
		final ListView rows = (ListView) list.findViewById(R.id.realize_lv_list);
		// The rows come from a server request, so their adapter is set later.
		TestSupport.waitFor(() -> rows.getAdapter() != null);
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("服务条款", ((TextView) rows.getAdapter().getView(1, null, rows)
				.findViewById(R.id.realize_tv_content)).getText().toString());
		// Tapping a row passes its title and url on to AboutActivity as extras.
		rows.performItemClick(null, 1, 1);
		Intent page = next(list);
		assertEquals(AboutActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("服务条款", page.getStringExtra("title"));
		assertEquals("http://www.example.com/about/terms.html", page.getStringExtra("url"));
	}

	@Test
	public void refreshApprovedReloadsAndRemembersTheStatus() throws Exception {
		final ReserveActivity a = home("1001", 0); // opened as under review; the server now says approved
		a.findViewById(R.id.reserve_imageButton_refresh).performClick();
		// Refresh asks the server for the status. The server now reports approved, so the
		// congratulation prompt appears.
		Dialog d = prompt("恭喜您，您的账户审核通过!");
		d.findViewById(R.id.promptS_textView_ok).performClick();
		// Confirming hides the refresh button and saves the id and status 2 to "users", so a later
		// start opens as approved. The booking then loads.
		assertEquals(View.GONE, a.findViewById(R.id.reserve_imageButton_refresh).getVisibility());
		assertEquals("1001", users().getString("userid", null));
		assertEquals(2, users().getInt("CheckStatus", -1));
		TestSupport.waitFor(() -> "王芳".equals(text(a, R.id.name_info)));
	}

	@Test
	public void qrCardShowsTheDoctorAndGoesBack() throws Exception {
		ReserveActivity a = booked("1001", "王芳");
		a.findViewById(R.id.reserve_ib_qrcode).performClick(); // android:onClick="onClick"
		Intent card = next(a);
		assertEquals(QRCodeActivity.class.getName(), card.getComponent().getClassName());
		QRCodeActivity qr = start(QRCodeActivity.class, card);
		assertEquals("李明", text(qr, R.id.qrcode_tv_name));
		assertEquals("主任医师", text(qr, R.id.qrcode_tv_docTitle));
		assertEquals("心内科", text(qr, R.id.qrcode_tv_dep));
		assertEquals("北京协和医院", text(qr, R.id.qrcode_tv_hospital));
		// The QR image URL travels in the "QRCode" extra. The card's labels come from the doctor's
		// data.
		assertEquals("http://127.0.0.1:8080/files/qrcode/2001.png", card.getStringExtra("QRCode"));
		qr.findViewById(R.id.qrcode_ib_back).performClick();
		// The back button finishes the card rather than starting another screen.
		assertTrue(qr.isFinishing());
	}

	@Test
	public void drawerAndButtonsOpenTheirScreensWithTheDoctorsId() throws Exception {
		ReserveActivity a = home("1001", 2);
		DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.reserve_drawer_layout);
		a.findViewById(R.id.reserve_img_my).performClick();
		// The drawer animates open, so the main looper's clock is moved forward a second before
		// the drawer can settle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drawer.computeScroll(); // the settling step a drawn frame would take
		// Runs the callbacks that the settle step posted. After that the drawer reports open.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		// Each call takes exactly one started intent, so these checks must follow the order of the
		// clicks.
		assertOpens(a, R.id.main_radioButton_order, MyForespeakActivty.class, "1001");
		assertOpens(a, R.id.main_radioButton_service, ScheduleActivity.class, "1001");
		assertOpens(a, R.id.drawer_text_mypatient, PatientListActivity.class, "1001");
		assertOpens(a, R.id.drawer_text_myinfo, MyInfoActivity.class, "1001");
		assertOpens(a, R.id.drawer_text_myAccount, MyAccountActivity.class, "1001");
	}

	@Test
	public void logoutClearsTheDoctorAndOpensLogin() throws Exception {
		// Seeded the way login would leave it, so the empty map afterwards proves logout cleared
		// it.
		users().edit().putString("userid", "1001").putInt("CheckStatus", 2).commit();
		ReserveActivity a = home("1001", 2);
		a.findViewById(R.id.drawer_text_quit).performClick();
		Intent login = next(a);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Every key is removed, not only the id and status.
		assertTrue(users().getAll().isEmpty());
		assertTrue(a.isFinishing()); // back from the login does not return to the signed-in home
	}

	@Test
	public void enablingPushBindsTheDoctorAsAlias() throws Exception {
		users().edit().putString("userid", "1001").commit(); // as the login left it
		home("1001", 2);
		// isPushAgent turns true once push registration finishes. The bound alias is then read
		// from the "alias_WD" key of the preferences file named below.
		TestSupport.waitFor(() -> ReserveActivity.isPushAgent);
		assertEquals("1001", RuntimeEnvironment.getApplication()
				.getSharedPreferences("umeng_push_standin", Context.MODE_PRIVATE).getString("alias_WD", null));
	}

	@Test
	public void reportsTheVersionAndOffersANewerOne() throws Exception {
		home("1001", 2);
		TestSupport.waitFor(() -> AppUtil.basicParams != null); // the first visit loads the config
		TestSupport.waitFor(() -> ShadowLog.getLogsForTag("ReserveActivity").stream()
				.anyMatch(l -> l.msg.contains("\"message\":\"Doctor 1.0\""))); // setVersion.ap's answer

		// An older install (0) than the config's app_update_doctor (1) is offered the update.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.branobex.doctor").versionCode = 0;
		// A second home screen runs the version check again, with basicParams already loaded, now
		// against installed version 0. The update prompt appears.
		ReserveActivity again = home("1001", 2);
		AlertDialog offer = (AlertDialog) prompt("有新版本");
		// Accepting starts an ACTION_VIEW intent on a local file with the package-archive type.
		// The file holds the bytes the server returned for the config's download url.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = next(again);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("stand-in package 1,http://127.0.0.1:8080/apk/doctor-1.apk",
				new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	// ---------------------------------------------------------------- branches

	@Test
	public void underReviewAndRejectedStates() throws Exception {
		// Opened as under review: the review title, the waiting text, the refresh button and the
		// second bottom bar show. The drawer is locked closed, so it cannot be swiped open.
		final ReserveActivity review = home("1002", 0);
		TestSupport.waitFor(() -> "资料审核".equals(text(review, R.id.reserve_tv)));
		assertEquals("您的资料正在审核中...", text(review, R.id.reserve_input));
		assertEquals(View.VISIBLE, review.findViewById(R.id.reserve_imageButton_refresh).getVisibility());
		assertEquals(View.VISIBLE, review.findViewById(R.id.reserve_linera_bottom2).getVisibility());
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
				((DrawerLayout) review.findViewById(R.id.reserve_drawer_layout)).getDrawerLockMode(Gravity.LEFT));

		final ReserveActivity rejected = home("1003", 1); // nothing changes but the drawer's name
		// The test waits on the drawer name because nothing else changes for a rejected account.
		TestSupport.waitFor(() -> "赵强医生".equals(text(rejected, R.id.drawer_text_title)));
		assertEquals("首页", text(rejected, R.id.reserve_tv));
		assertEquals(View.GONE, rejected.findViewById(R.id.reserve_include_1).getVisibility());
		assertEquals(View.GONE, rejected.findViewById(R.id.reserve_imageButton_refresh).getVisibility());
	}

	@Test
	public void countdownRanges() throws Exception {
		ReserveActivity later = booked("1006", "陈刚"); // 5010: in two days at 10:00
		assertEquals("最近视频时间", text(later, R.id.reserve_input));
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 2);
		// A booking more than a day ahead shows its month, day and time instead of a countdown.
		// %tm-%<td formats the month and day of the same Calendar.
		assertEquals(String.format("%tm-%<td 10:00", day), text(later, R.id.reserve_time));

		ReserveActivity soon = booked("1005", "刘洋"); // 5009: in about an hour
		// Runs the first countdown tick, so the label switches to the text shown when a booking is
		// near.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("即将进入视频", text(soon, R.id.reserve_input));
		// Within the hour, the time field counts down as hh:mm:ss.
		assertTrue(text(soon, R.id.reserve_time).matches("\\d\\d:\\d\\d:\\d\\d"));
		// Advancing the main looper's clock by 61 minutes passes the start time. The field then
		// reads the join-now text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
		assertEquals("立即视频", text(soon, R.id.reserve_time));
	}

	@Test
	public void refreshAnswersUnderReviewAndRejected() throws Exception {
		final ReserveActivity review = home("1002", 0);
		// For an account still under review, refresh only shows the waiting prompt.
		review.findViewById(R.id.reserve_imageButton_refresh).performClick();
		assertNotNull(prompt("您的账户正在审核中，请耐心等待..."));

		final ReserveActivity rejected = home("1003", 0);
		rejected.findViewById(R.id.reserve_imageButton_refresh).performClick();
		Dialog d = prompt("联系客服:400-000-0000");
		// A rejected refresh also rewrites the home screen's input text.
		assertEquals("您的注册申请已被驳回", text(rejected, R.id.reserve_input));
		Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
		ResolveInfo dialer = new ResolveInfo();
		dialer.activityInfo = new ActivityInfo();
		dialer.activityInfo.packageName = "com.android.dialer";
		dialer.activityInfo.name = "Dialer";
		// Registers a resolver for this exact dial intent, so the device has a handler when the
		// contact line is tapped.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(dial, dialer);
		find(d.getWindow().getDecorView(), "联系客服:400-000-0000").performClick();
		Intent started = next(rejected);
		assertEquals(Intent.ACTION_DIAL, started.getAction());
		assertEquals("tel:400-000-0000", started.getData().toString());
	}

	@Test
	public void noNewerVersionOffersNothing() throws Exception {
		// The first visit loads the config. The second runs the check with version 1 installed
		// against config 1, which must offer nothing.
		home("1001", 2);
		TestSupport.waitFor(() -> AppUtil.basicParams != null);
		home("1001", 2); // installed 1, config 1
		shadowOf(Looper.getMainLooper()).idle();
		// Idling lets any prompt be shown. Every dialog shown so far, including dismissed ones, is
		// then scanned for the update text.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertNull(find(d.getWindow().getDecorView(), "有新版本"));
		}
	}
}
