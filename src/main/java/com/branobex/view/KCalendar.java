/*
 * Builds a fixed 7x7 grid of views once in the constructor; showCalendar then relabels the same 42
 * day cells for a month without creating any views. Marks and background resources live in maps
 * keyed by date string, so they survive month changes, and refresh reapplies them to whichever
 * cells carry those dates. Clicks report the row, the column and the cell's date. Only lastMonth
 * and nextMonth report the new month to the date-changed listener.
 */
package com.branobex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Month grid: a week-day row and 6 rows of 7 days, Sunday first. Days of the months before and
 * after fill the first and last rows in grey. Each day cell is tagged with its "yyyy-MM-dd" date;
 * it holds the day number and a mark picture, and shows the background set for that date.
 */
public class KCalendar extends LinearLayout {

	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	/**
	 * Maps a date string to a picture resource; a key must match the "yyyy-MM-dd" format exactly,
	 * zero padding included, or it is never shown.
	 */
	private final Map<String, Integer> marks = new HashMap<String, Integer>();
	/**
	 * Maps a date string to a background resource, which refresh applies.
	 */
	private final Map<String, Integer> bgColors = new HashMap<String, Integer>();
	/**
	 * Each cell holds the day TextView as child 0 and the mark ImageView as child 1; showCalendar
	 * and refresh read the children by these indices.
	 */
	private final LinearLayout[][] cells = new LinearLayout[6][7];
	private int calendarYear;
	private int calendarMonth;
	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	public KCalendar(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		LinearLayout week = new LinearLayout(context);
		for (String w : WEEK) {
			TextView tv = new TextView(context);
			tv.setText(w);
			tv.setGravity(Gravity.CENTER);
			week.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(week);
		for (int row = 0; row < 6; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < 7; col++) {
				LinearLayout cell = new LinearLayout(context);
				cell.setOrientation(VERTICAL);
				cell.setGravity(Gravity.CENTER);
				TextView day = new TextView(context);
				day.setGravity(Gravity.CENTER);
				cell.addView(day);
				cell.addView(new ImageView(context));
				// Copies of row and col for the listener; the date is read from the tag at click
				// time, so it follows the month being shown.
				final int r = row, c = col;
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onCalendarClickListener != null) {
							onCalendarClickListener.onCalendarClick(r, c, (String) v.getTag());
						}
					}
				});
				cells[row][col] = cell;
				line.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
			// Weight 1 with height 0 gives the six rows equal shares of the height left below the
			// week-day row.
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
		Calendar now = Calendar.getInstance();
		showCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	/** 1-based month. */
	public int getCalendarMonth() {
		return calendarMonth;
	}

	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		String today = format.format(new Date());
		Calendar day = Calendar.getInstance();
		// clear drops the current time fields, so day holds the first of the month at midnight and
		// each format gives that date.
		day.clear();
		day.set(year, month - 1, 1);
		// Backs up to the Sunday on or before the 1st: if the 1st is a Wednesday (DAY_OF_WEEK 4),
		// it moves back 3 days. Six rows are enough because at most 6 leading days plus 31 fill 37
		// of the 42 cells.
		day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 7; col++) {
				LinearLayout cell = cells[row][col];
				String date = format.format(day.getTime());
				cell.setTag(date);
				TextView tv = (TextView) cell.getChildAt(0);
				tv.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
				boolean inMonth = day.get(Calendar.MONTH) == month - 1;
				// Today is red and bold even when it falls among the grey days of a neighbouring
				// month.
				tv.setTextColor(date.equals(today) ? Color.RED : inMonth ? Color.BLACK : Color.LTGRAY);
				tv.setTypeface(null, date.equals(today) ? Typeface.BOLD : Typeface.NORMAL);
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		// Reapplies marks and backgrounds because the cells now carry different dates.
		refresh();
	}

	/** Gives the cell of that date (null: nothing) the background res. */
	public void setCalendarDayBgColor(String date, int res) {
		if (date == null) {
			return;
		}
		bgColors.put(date, res);
		refresh();
	}

	public void removeAllBgColor() {
		bgColors.clear();
		refresh();
	}

	/** Marks each date with the picture res (0: a mark with no picture). */
	public void addMarks(List<String> dates, int res) {
		for (String date : dates) {
			// A res of 0 still counts as a mark: refresh makes the ImageView visible with no
			// picture.
			marks.put(date, res);
		}
		refresh();
	}

	public void addMarkk(String date, int res) {
		marks.put(date, res);
		refresh();
	}

	public void removeAllMarks() {
		marks.clear();
		refresh();
	}

	public void lastMonth() {
		if (calendarMonth == 1) {
			// January steps back to December of the previous year; nextMonth likewise wraps
			// December to January of the next year.
			showCalendar(calendarYear - 1, 12);
		} else {
			showCalendar(calendarYear, calendarMonth - 1);
		}
		dateChanged();
	}

	public void nextMonth() {
		if (calendarMonth == 12) {
			showCalendar(calendarYear + 1, 1);
		} else {
			showCalendar(calendarYear, calendarMonth + 1);
		}
		dateChanged();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		onCalendarClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		onCalendarDateChangedListener = listener;
	}

	private void dateChanged() {
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	private void refresh() {
		for (LinearLayout[] line : cells) {
			for (LinearLayout cell : line) {
				Integer bg = bgColors.get(cell.getTag());
				// Resource 0 clears the background for dates with no entry.
				cell.setBackgroundResource(bg == null ? 0 : bg);
				Integer mark = marks.get(cell.getTag());
				ImageView iv = (ImageView) cell.getChildAt(1);
				iv.setImageResource(mark == null ? 0 : mark);
				// INVISIBLE rather than GONE keeps the mark's space, so the day numbers stay
				// aligned in every cell.
				iv.setVisibility(mark == null ? INVISIBLE : VISIBLE);
			}
		}
	}
}
