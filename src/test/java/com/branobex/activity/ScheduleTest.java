/*
 * Tests ScheduleActivity's month calendar and ScheduleEditActivity's per-day slot grid for doctor
 * 1001, against freshly reset BackendServer state. setUp builds the schedule screen and takes the
 * KCalendar view out of its form layout. Helpers find day cells by their yyyy-MM-dd tag, read a
 * cell's dot and background as drawable resource ids, and tap days, flipping the month when
 * needed. They also list the selected day's booking names and open the edit screen the way its
 * label does. All dates are computed from today, and shownMonth() skips checks on days the visible
 * page may not hold, so the tests pass on any run date.
 */
package com.branobex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branobex.TestSupport;
import com.branobex.doctor.R;
import com.branobex.view.KCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.BackendServer;

/** Issue 9, schedule: the month calendar of doctor 1001 and editing a day, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
	/** Slot positions in the edit grid (hour * 3 + a/b/c). */
	static final int S09A = 27, S09B = 28, S10A = 30, S16B = 49;

	/**
	 * Kept so a test can drive the schedule screen's lifecycle, as the countdown test does.
	 */
	ActivityController<ScheduleActivity> controller;
	ScheduleActivity schedule;
	KCalendar calendar;

	@Before
	public void setUp() {
		TestSupport.freshServer();
		controller = Robolectric.buildActivity(ScheduleActivity.class, new Intent().putExtra("id", "1001")).setup();
		schedule = controller.get();
		// The calendar is found as child 1 of the form layout, so this lookup depends on that
		// child order.
		calendar = (KCalendar) ((LinearLayout) schedule.findViewById(R.id.schedule_linear_form)).getChildAt(1);
	}

	/** The date that lies the given days from today, as yyyy-MM-dd. */
	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		// Uses the same yyyy-MM-dd form as the cell tags, so the result can be passed to
		// findViewWithTag.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	int mark(String date) {
		ImageView mark = (ImageView) ((LinearLayout) calendar.findViewWithTag(date)).getChildAt(1);
		// Child 1 of a cell is its dot image. The method returns 0 when there is no drawable;
		// otherwise it returns the resource id the drawable was created from, for comparison with
		// R.drawable values.
		return mark.getDrawable() == null ? 0 : shadowOf(mark.getDrawable()).getCreatedFromResId();
	}

	int background(String date) {
		View cell = calendar.findViewWithTag(date);
		// Returns 0 when the cell has no background; otherwise the background's resource id.
		return cell.getBackground() == null ? 0 : shadowOf(cell.getBackground()).getCreatedFromResId();
	}

	/** Taps the day; a day of the next or last month flips the month first, then it is tapped again. */
	void tap(String date) {
		// A tap on a day from the next or previous month only flips the page. The cell with the
		// same tag on the new page is then tapped to select it.
		int month = calendar.getCalendarMonth();
		calendar.findViewWithTag(date).performClick();
		if (calendar.getCalendarMonth() != month) {
			calendar.findViewWithTag(date).performClick();
		}
	}

	boolean shownMonth(String date) {
		// substring(5, 7) takes the MM digits of yyyy-MM-dd, so "03" parses to 3 and is compared
		// with getCalendarMonth().
		return Integer.parseInt(date.substring(5, 7)) == calendar.getCalendarMonth();
	}

	ListView dayList() {
		return (ListView) schedule.findViewById(R.id.listView_reservation);
	}

	List<String> names() {
		List<String> names = new ArrayList<String>();
		ListView list = dayList();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row view is built from the adapter, so names are read even for rows not laid
			// out on screen.
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.patient_name)).getText().toString());
		}
		return names;
	}

	TextView edit() {
		return (TextView) schedule.findViewById(R.id.schedule_tv_edit);
	}

	/** Opens the edit screen the way the edit label does. */
	ScheduleEditActivity openEdit() {
		edit().performClick();
		// Robolectric only records the edit label's click, so the edit activity is built by hand
		// from the recorded intent.
		Intent intent = shadowOf(schedule).getNextStartedActivity();
		assertEquals(ScheduleEditActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ScheduleEditActivity.class, intent).setup().get();
	}

	static CheckBox slot(ScheduleEditActivity a, int position) throws Exception {
		final GridView grid = (GridView) a.findViewById(R.id.scheduleEdit_gridView);
		// The grid's adapter is set only after the day's slots load, so it is awaited first.
		TestSupport.waitFor(() -> grid.getAdapter() != null);
		// A new view is built on each call. A click on it only shows up in a later call if it
		// changed the adapter's data.
		return (CheckBox) grid.getAdapter().getView(position, null, grid).findViewById(R.id.scheduleEdit_checkBox_item);
	}

	@Test
	public void calendarShowsDotsAndTheTappedDaysBookings() throws Exception {
		String today = day(0), tomorrow = day(1);
		// The month's dots and today's bookings arrive separately, so the test waits for both.
		TestSupport.waitFor(() -> mark(today) != 0 && names().contains("王芳"));
		assertEquals(R.drawable.date_pink, mark(today));
		assertEquals(R.drawable.date_bg, background(today));
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月",
				((TextView) schedule.findViewById(R.id.date)).getText().toString());
		// the day after tomorrow has free slots and no bookings
		if (shownMonth(day(2))) {
			assertEquals(R.drawable.date_grey, mark(day(2)));
		}

		tap(tomorrow);
		TestSupport.waitFor(() -> names().contains("刘洋"));
		// After the tap, tomorrow's cell carries the date background, while today's cell started
		// with date_bg.
		assertEquals(R.drawable.date, background(tomorrow));
		// 09a 09b 09c free, 10a 刘洋, 10b 陈刚 (unpaid), 15a free
		assertEquals(6, dayList().getAdapter().getCount());
		// Index 3 follows the listed order: three free 09 slots come first, then the booked 10a
		// slot.
		assertEquals("刘洋", names().get(3));
		View booked = dayList().getAdapter().getView(3, null, dayList());
		assertEquals("已预约", ((TextView) booked.findViewById(R.id.countdown)).getText().toString());
		// Clicking a booked row opens PatientInfo for that booking's order.
		booked.performClick();
		Intent patient = shadowOf(schedule).getNextStartedActivity();
		assertEquals(PatientInfo.class.getName(), patient.getComponent().getClassName());
		assertEquals("5003", patient.getStringExtra("OrderId"));
	}

	@Test
	public void savedSlotsReloadAsSaved() throws Exception {
		// Selects tomorrow, so the edit screen opens with that date as its title.
		tap(day(1));
		ScheduleEditActivity edit = openEdit();
		assertEquals(day(1), ((TextView) edit.findViewById(R.id.schedule_textView_title)).getText().toString());
		assertTrue(slot(edit, S09A).isChecked());
		// Slot 09a starts saved. These clicks turn 09a off and 16b on.
		slot(edit, S09A).performClick();
		slot(edit, S16B).performClick();
		edit.findViewById(R.id.scheduleedit_bt_save).performClick();
		// Saving is asynchronous. On success the screen finishes and starts ScheduleActivity again
		// with the doctor id.
		TestSupport.waitFor(edit::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		Intent back = shadowOf(edit).getNextStartedActivity();
		assertEquals(ScheduleActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("1001", back.getStringExtra("id"));

		// Reopening reloads the day from the server, so these checks prove the save went through:
		// 09a is cleared, 09b is kept, and 16b is new and labelled as chosen.
		ScheduleEditActivity again = openEdit();
		assertFalse(slot(again, S09A).isChecked());
		assertTrue(slot(again, S09B).isChecked());
		assertTrue(slot(again, S16B).isChecked());
		assertEquals("已选择", slot(again, S16B).getText().toString());
	}

	@Test
	public void pastDaysCannotBeEditedMonthsFlipAndBookedSlotsStayFixed() throws Exception {
		TextView header = (TextView) schedule.findViewById(R.id.date);
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.add(Calendar.MONTH, 1);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Tapping the first day of next month, shown as an overflow cell, flips the calendar to
		// that month. The header follows.
		calendar.findViewWithTag(format.format(month.getTime())).performClick();
		assertEquals(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月", header.getText().toString());
		month.set(Calendar.DAY_OF_MONTH, 15);
		tap(format.format(month.getTime()));
		// A future day colours the edit label dark blue, and opening edit passes that day in the
		// "dates" extra.
		assertEquals(schedule.getResources().getColor(R.color.dark_blue), edit().getCurrentTextColor());
		assertEquals(format.format(month.getTime()), openEdit().getIntent().getStringExtra("dates"));

		// Two months back from next month is last month. Its day 15 is in the past, so the label
		// turns grey and clicking it starts nothing.
		calendar.lastMonth();
		calendar.lastMonth();
		month.add(Calendar.MONTH, -2);
		assertEquals(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月", header.getText().toString());
		tap(format.format(month.getTime()));
		assertEquals(schedule.getResources().getColor(R.color.line_grey), edit().getCurrentTextColor());
		edit().performClick();
		assertNull(shadowOf(schedule).getNextStartedActivity());

		// Back to the current month, so tomorrow's cell is on the page for tap().
		calendar.nextMonth();
		tap(day(1));
		ScheduleEditActivity a = openEdit();
		CheckBox booked = slot(a, S10A);
		// A booked slot is disabled and labelled as booked. Saving and reopening leaves it
		// disabled and unchecked, so a save never changes it.
		assertFalse(booked.isEnabled());
		assertEquals("已预约", booked.getText().toString());
		a.findViewById(R.id.scheduleedit_bt_save).performClick();
		TestSupport.waitFor(a::isFinishing);
		booked = slot(openEdit(), S10A);
		assertFalse(booked.isEnabled());
		assertFalse(booked.isChecked());
	}

	@Test
	public void rebuiltOrClosedRowsStopTheirCountdown() throws Exception {
		TestSupport.waitFor(() -> names().contains("王芳"));
		int position = names().indexOf("王芳");
		// The countdown helpers from BookingsTest are given this row's position and the schedule
		// screen's controller.
		BookingsTest.startIn(dayList(), position, 30);
		BookingsTest.assertCountdownsStop(controller, dayList(), position, R.id.countdown);
	}

	@Test
	public void failedLoadOrSaveOfADaySaysSo() throws Exception {
		tap(day(1));
		// Only the save endpoint fails, so the edit screen stays open and shows the failure toast.
		BackendServer.fail("/warmdoctor/mobile/selectTimer/saveDoctorSchedule");
		ScheduleEditActivity edit = openEdit();
		// The call only waits for the grid to load before saving.
		slot(edit, S09A);
		edit.findViewById(R.id.scheduleedit_bt_save).performClick();
		TestSupport.waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());

		// With the slot load failing, the grid gets no data and the network toast reports it.
		BackendServer.fail("/warmdoctor/mobile/doctorInfo/getAppointmentTime");
		ScheduleEditActivity empty = openEdit();
		TestSupport.waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(empty.findViewById(R.id.scheduleedit_bt_save).isEnabled()); // saving would clear the day
	}
}
