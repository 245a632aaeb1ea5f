/*
 * Converts between pattern strings, Date and epoch milliseconds, using a new SimpleDateFormat on
 * each call in the device's default time zone. Parse failures become null, 0 or "" instead of
 * exceptions.
 */
package com.branobex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date parsing and formatting with a pattern.
 */
public class DateUtil {

	/** The date's time in ms, or 0 when it is null or does not parse. */
	public static long setMSDate(String pattern, String date) {
		Date d = strToDate(date, pattern);
		return d == null ? 0 : d.getTime();
	}

	public static String getStrDate(long ms, String pattern) {
		return dateToString(new Date(ms), pattern);
	}

	public static String dateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** The date, or null when it is null or does not parse. */
	public static Date strToDate(String date, String pattern) {
		if (date == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/** Age in full years from a birth date ("35岁"), or "" when it can't be computed. */
	public static String calculateAge(String birth, String pattern) {
		Date d = strToDate(birth, pattern);
		if (d == null || d.after(new Date())) {
			return "";
		}
		Calendar b = Calendar.getInstance();
		b.setTime(d);
		Calendar now = Calendar.getInstance();
		// Starts from the difference in years and subtracts one if this year's birthday is still
		// ahead, comparing month*100+day: born at month index 5 day 15 and now at month index 2
		// day 10 gives 210 < 515, so a year gap of 34 yields 33岁.
		int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
				< b.get(Calendar.MONTH) * 100 + b.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}
		return age + "岁";
	}
}
