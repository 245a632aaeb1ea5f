/*
 * Exercises the booking screens with Robolectric against the backend data for doctor 1001. It
 * covers the coming-bookings list, a booking's detail, the history list with search, paging and
 * pull to refresh, the row countdowns, and failure handling. Every test starts from a reset server
 * and waits on Volley's answers by idling the main looper. Row views are built directly from the
 * adapter rather than read off the screen. Because rows compute their status from startTime when
 * built, times are shifted by editing the adapter's DoctorReservation objects.
 */
package com.branobex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branobex.TestSupport;
import com.branobex.doctor.R;
import com.branobex.view.RefreshLayout;
import com.branobex.vo.DoctorReservation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Date;

import standin.BackendServer;

/** Issue 7, bookings: my bookings, booking detail and history, against the stand-in server (doctor 1001). */
@RunWith(RobolectricTestRunner.class)
public class BookingsTest {
	/** TimeCount's HH:mm:ss. */
	static final String COUNTDOWN = "\\d\\d:\\d\\d:\\d\\d";

	@Before
	public void setUp() {
		// Resets the server for each test, since searches and pages all read the same bookings.
		TestSupport.freshServer();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup drives the screen from create to visible, so the first list request is already in
		// flight when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent doctor() {
		return new Intent().putExtra("id", "1001");
	}

	static ListView loaded(Activity a, int listId) throws Exception {
		final ListView list = (ListView) a.findViewById(listId);
		// Waits for the first non-empty answer only; later reloads are handled by history() and
		// reopen.
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	/** The history screen loads its list twice on opening (onCreate, then onResume): waits for both. */
	static ActivityController<HistoryReservationActivity> history() throws Exception {
		// Built with create only, so the observer is on the adapter before onResume sends the
		// second load.
		ActivityController<HistoryReservationActivity> c = Robolectric.buildActivity(HistoryReservationActivity.class, doctor()).create();
		final int[] loads = {0};
		((ListView) c.get().findViewById(R.id.list_patient)).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// Counts data-change notifications; each finished load raises one.
				loads[0]++;
			}
		});
		c.start().postCreate(null).resume().visible();
		// Returning after the first load would let the second load replace the rows in the middle
		// of a test.
		TestSupport.waitFor(() -> loads[0] == 2);
		return c;
	}

	/** Leaves the screen and comes back to it (as from a record), and waits for its reload. */
	static void reopen(ActivityController<?> c) throws Exception {
		// pause then resume runs onResume again, which reloads the list behind a progress dialog;
		// the dialog's dismissal marks the end of the reload.
		c.pause().resume();
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Builds the countdown row twice: the first build's timer stops, and closing the screen stops the second's. */
	static void assertCountdownsStop(ActivityController<?> c, ListView list, int position, int id) {
		// Two getView calls with no convertView give two separate rows for the same item, each
		// with its own timer; old is the first of them.
		View old = row(list, position), shown = row(list, position);
		String before = text(shown, id);
		// Three seconds is long enough for an HH:mm:ss text to change at least once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The earlier row's text must stay frozen, showing that building the row again stopped the
		// older timer.
		assertEquals(before, text(old, id));
		assertNotEquals(before, text(shown, id));
		before = text(shown, id);
		// Closing the screen must stop the remaining timer too, so the same three seconds must
		// leave its text unchanged.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(before, text(shown, id));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The row as the adapter builds it, after its countdown's first tick. */
	static View row(ListView list, int position) {
		// Builds a fresh, unattached view on each call; the idle lets its countdown post its first
		// tick.
		View row = list.getAdapter().getView(position, null, list);
		shadowOf(Looper.getMainLooper()).idle();
		return row;
	}

	/** A finger drag over the view, after a frame has laid it out. */
	static void drag(View v, float fromY, float toY) {
		// The first idle gives the view a layout pass so the touch coordinates fall inside it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		// Five equal moves, 10 ms apart; from 400 to 100 they land at 340, 280, 220, 160 and 100.
		// An upward drag asks for the next page, and a drag down from 100 to 700 pulls to refresh.
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	static void startIn(ListView list, int position, int minutes) {
		((DoctorReservation) list.getAdapter().getItem(position)).setStartTime(new Date(System.currentTimeMillis() + minutes * 60000L));
	}

	static Intent next(Activity a) {
		// Removes and returns the next intent the activity started, or null if it started none.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void myBookingsGroupByDayAndOpenTheDetailAndHistory() throws Exception {
		MyForespeakActivty a = start(MyForespeakActivty.class, doctor());
		ListView list = loaded(a, R.id.listView);
		// Doctor 1001 has four coming bookings.
		assertEquals(4, list.getAdapter().getCount());
		View first = row(list, 0), third = row(list, 2);
		assertEquals("王芳 (在线)", text(first, R.id.text_name));
		// Rows 0 and 2 each open a day and show its header (今天, 明天); row 3 shares its day with the
		// row before it and hides the header.
		assertEquals(View.VISIBLE, first.findViewById(R.id.data_view).getVisibility());
		assertEquals("今天", text(first, R.id.tv_ty));
		assertEquals("20分钟", text(first, R.id.status_tv));
		assertEquals("明天", text(third, R.id.tv_ty));
		assertEquals("10分钟", text(third, R.id.status_tv));
		assertEquals(View.GONE, row(list, 3).findViewById(R.id.data_view).getVisibility());

		// The detail receives row 0's patient and order ids as PatientId and OrderId.
		list.performItemClick(first, 0, 0);
		Intent detail = next(a);
		assertEquals(PatientInfo.class.getName(), detail.getComponent().getClassName());
		assertEquals("3001", detail.getStringExtra("PatientId"));
		assertEquals("5001", detail.getStringExtra("OrderId"));

		a.findViewById(R.id.forespeak_rl).performClick();
		Intent history = next(a);
		assertEquals(HistoryReservationActivity.class.getName(), history.getComponent().getClassName());
		assertEquals("1001", history.getStringExtra("id"));
	}

	@Test
	public void bookingDetailShowsThePatientRecordsAndCountdown() throws Exception {
		Intent intent = new Intent().putExtra("PatientId", "3001").putExtra("OrderId", "5001")
				.putExtra("time", System.currentTimeMillis() + 30 * 60000).putExtra("StartTime", "10:00").putExtra("endDate", "10:20");
		PatientInfo a = start(PatientInfo.class, intent);
		final TextView name = (TextView) a.findViewById(R.id.name_info);
		// The asserts below read the record lists without waiting, so they rely on those lists
		// being filled by the time the name shows.
		TestSupport.waitFor(() -> "王芳".equals(name.getText().toString()));
		assertEquals("女", ((TextView) a.findViewById(R.id.sex_info)).getText().toString());
		assertEquals("北京市朝阳区", ((TextView) a.findViewById(R.id.city_info)).getText().toString());
		ListView records = (ListView) a.findViewById(R.id.reserve_listView_describe);
		assertEquals(1, records.getAdapter().getCount());
		assertEquals("胸闷气短两周，活动后加重。", text(row(records, 0), R.id.describe_textView_info));
		assertEquals(1, ((ListView) a.findViewById(R.id.history_listView_describe)).getAdapter().getCount());
		// Lets the countdown post its first tick before its text is read.
		shadowOf(Looper.getMainLooper()).idle();
		String countdown = ((TextView) a.findViewById(R.id.reserve_time)).getText().toString();
		assertTrue(countdown, countdown.matches(COUNTDOWN));
		assertEquals(View.GONE, a.findViewById(R.id.text_content).getVisibility());
	}

	@Test
	public void historyListsPastBookingsSearchesAndOpensTheRecord() throws Exception {
		HistoryReservationActivity a = history().get();
		ListView list = (ListView) a.findViewById(R.id.list_patient);
		// Four past bookings, with 刘洋 in the first row.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("刘洋", text(row(list, 0), R.id.patient_name));

		((TextView) a.findViewById(R.id.editText_soso)).setText("王芳");
		// The search replaces the list with the two bookings that match 王芳.
		a.findViewById(R.id.button_soso).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("王芳", text(row(list, 1), R.id.patient_name));

		// Row 0 of the search result belongs to patient 3001, so the record screen opens with that
		// id.
		list.performItemClick(row(list, 0), 0, 0);
		Intent record = next(a);
		assertEquals(PatientActivity.class.getName(), record.getComponent().getClassName());
		assertEquals("3001", record.getStringExtra("PatientId"));
	}

	@Test
	public void statusFollowsTheTimeToTheStart() throws Exception {
		MyForespeakActivty a = start(MyForespeakActivty.class, doctor());
		ListView list = loaded(a, R.id.listView);
		// Today's first booking shows 立即视频 with the video icon; tomorrow's shows 已预约 with the icon
		// hidden.
		assertEquals("立即视频", text(row(list, 0), R.id.text_time_date));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imgae_video).getVisibility());
		assertEquals("已预约", text(row(list, 2), R.id.text_time_date));
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.imgae_video).getVisibility());
		// Within two hours a countdown; the coming list holds no booking more than 80 minutes past
		// its start: move two of them there.
		startIn(list, 1, 30);
		// A start 30 minutes ahead is within two hours, so the status becomes an HH:mm:ss
		// countdown.
		assertTrue(text(row(list, 1), R.id.text_time_date).matches(COUNTDOWN));
		// A start 90 minutes ago is past the 80-minute limit, so the status reads 已结束.
		startIn(list, 0, -90);
		assertEquals("已结束", text(row(list, 0), R.id.text_time_date));

		// The patient list shows the same bookings; row 3 is unpaid, so it shows 未支付 and hides the
		// video button.
		PatientListActivity patients = start(PatientListActivity.class, doctor());
		list = loaded(patients, R.id.list_patient);
		assertEquals("未支付", text(row(list, 3), R.id.countdown));
		assertEquals(View.GONE, row(list, 3).findViewById(R.id.video).getVisibility());
	}

	@Test
	public void pullToRefreshAndLoadMore() throws Exception {
		HistoryReservationActivity a = history().get();
		final ListView list = (ListView) a.findViewById(R.id.list_patient);
		RefreshLayout refresh = (RefreshLayout) a.findViewById(R.id.luntan_matchtalk_refreshLayout_left);

		// An upward drag at the end of the list adds the loading footer and asks for page 2.
		drag(refresh, 400, 100);
		assertEquals(1, list.getFooterViewsCount());
		// The footer is removed when the answer arrives; page 2 adds nothing, so the count stays
		// at 4.
		TestSupport.waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(4, list.getAdapter().getCount());

		// Pulling down with the search text cleared reloads the whole first page.
		((TextView) a.findViewById(R.id.editText_soso)).setText("王芳");
		a.findViewById(R.id.button_soso).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		// Load more after a search ends its loading.
		drag(refresh, 400, 100);
		// The search result pages the same way: the footer appears and is removed when the answer
		// comes.
		assertEquals(1, list.getFooterViewsCount());
		TestSupport.waitFor(() -> list.getFooterViewsCount() == 0);
		((TextView) a.findViewById(R.id.editText_soso)).setText("");
		// A drag of 600 px down from the top starts the refresh spinner.
		drag(refresh, 100, 700);
		assertTrue(refresh.isRefreshing());
		// Robolectric runs the spinner's animation without the view's onAnimationEnd, which starts onRefresh.
		Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		for (int i = 0; i < refresh.getChildCount(); i++) {
			if (!(refresh.getChildAt(i) instanceof ListView)) {
				end.invoke(refresh.getChildAt(i));
			}
		}
		// A second of idling lets the refresh callback run and send its request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestSupport.waitFor(() -> !refresh.isRefreshing());
		// The list is back to all 4 bookings rather than the 2 search matches.
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void emptyOrMissedSearchToasts() throws Exception {
		HistoryReservationActivity a = history().get();
		// With an empty box the search toasts without sending a request, so the toast can be read
		// at once.
		a.findViewById(R.id.button_soso).performClick();
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

		((TextView) a.findViewById(R.id.editText_soso)).setText("不存在");
		a.findViewById(R.id.button_soso).performClick();
		// A search with no match toasts only after the answer arrives, hence the wait.
		TestSupport.waitFor(() -> "亲，没有查到，换个词再试试！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) a.findViewById(R.id.list_patient)).getCount()); // the list heard of it
	}

	@Test
	public void rebuiltOrClosedRowsStopTheirCountdown() throws Exception {
		// Kept as a controller so the test can close the screen later.
		ActivityController<MyForespeakActivty> c = Robolectric.buildActivity(MyForespeakActivty.class, doctor()).setup();
		ListView list = loaded(c.get(), R.id.listView);
		// Only row 1 is moved into the countdown range; assertCountdownsStop then builds that row
		// twice.
		startIn(list, 1, 30);
		assertCountdownsStop(c, list, 1, R.id.text_time_date);
	}

	@Test
	public void historyReloadsWhatItShowedOnReturn() throws Exception {
		ActivityController<HistoryReservationActivity> c = history();
		final ListView list = (ListView) c.get().findViewById(R.id.list_patient);
		// Loads page 2, so the screen has seen more than its first page before it comes back.
		drag(c.get().findViewById(R.id.luntan_matchtalk_refreshLayout_left), 400, 100); // page 2 is empty
		TestSupport.waitFor(() -> list.getFooterViewsCount() == 0);
		// After paging, the return shows the list again with the same 4 rows, neither doubled nor
		// emptied.
		reopen(c);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(4, list.getAdapter().getCount());

		((TextView) c.get().findViewById(R.id.editText_soso)).setText("王芳");
		c.get().findViewById(R.id.button_soso).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		// After a search, the return repeats the search and keeps the 2 matches.
		reopen(c);
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void failedLoadsStopTheirIndicatorsAndSaySo() throws Exception {
		ActivityController<HistoryReservationActivity> c = history();
		final ListView list = (ListView) c.get().findViewById(R.id.list_patient);
		// Both history paths fail for every call below: the resume reload, the next page and the
		// search.
		BackendServer.fail("/warmdoctor/mobile/doctor/showShowHistoryReserv4App");
		BackendServer.fail("/warmdoctor/mobile/doctor/searchPatientByStr4App");
		c.pause().resume();
		// One toast for the failed reload, and the progress dialog must be dismissed rather than
		// left showing.
		TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		drag(c.get().findViewById(R.id.luntan_matchtalk_refreshLayout_left), 400, 100);
		// The failed page load removes its footer and raises a second toast.
		TestSupport.waitFor(() -> list.getFooterViewsCount() == 0 && ShadowToast.shownToastCount() == 2);
		((TextView) c.get().findViewById(R.id.editText_soso)).setText("王芳");
		c.get().findViewById(R.id.button_soso).performClick();
		TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 3);
		// A failed search leaves the earlier 4 rows in place.
		assertEquals(4, list.getAdapter().getCount());

		MyForespeakActivty bookings = start(MyForespeakActivty.class, doctor());
		final ListView coming = loaded(bookings, R.id.listView);
		BackendServer.fail("/warmdoctor/mobile/doctor/showMySubscribes4App");
		// Selecting the last row puts the list at its end, so the upward drag asks for more.
		coming.setSelection(3); // the end of the list
		drag(bookings.findViewById(R.id.luntan_matchtalk_refreshLayout_left), 400, 100);
		assertEquals(1, coming.getFooterViewsCount());
		// The toast count carries over from the history screen in this test, so this is the fourth
		// toast.
		TestSupport.waitFor(() -> coming.getFooterViewsCount() == 0 && ShadowToast.shownToastCount() == 4);
	}
}
