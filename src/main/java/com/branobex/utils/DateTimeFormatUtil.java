/*
 * Converts between epoch-millisecond longs and text in several fixed patterns. Every method except
 * long2StringByFormat builds a new SimpleDateFormat with Locale.CHINA on each call, so no
 * formatter is shared between threads. All of them use the device's default time zone; for
 * instance, in a UTC+8 zone formatTimeHHMM(0) returns "08:00". The string2long methods work in the
 * reverse direction and return 0 when parsing fails, which callers cannot tell apart from the
 * epoch itself.
 */
package com.branobex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间
 */
public class DateTimeFormatUtil {

	/**
	 * format refresh time: HH:mm:ss
	 */
	public static String formatRefreshTime(Date d) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss",
				Locale.CHINA);
		return formatter.format(d);
	}

	/**
	 * 格式化时间
	 * 
	 * @param dateTime
	 *            (MM-dd)
	 */
	public static String formatTimeMMDD(long dateTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.CHINA);
		Date dt = new Date(dateTime);
		return sdf.format(dt); // 格式化date型日期
	}

	/**
	 * long转字符串日期
	 */
	public static String long2String(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		Date dt = new Date(time);
		return sdf.format(dt); // 格式化date型日期
	}

	/**
	 * long转字符串日期 精确到时分
	 */
	public static String long2StringByHHmm(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		Date dt = new Date(time);
		return sdf.format(dt); // 格式化date型日期
	}

	/**
	 * long转字符串日期
	 */
	public static String long2StringByFormat(SimpleDateFormat sdf, long time) {
		// Uses the caller's formatter as given, with its pattern, locale and time zone.
		// SimpleDateFormat keeps internal state, so one instance must not be used from several
		// threads at once.
		Date dt = new Date(time);
		return sdf.format(dt); // 格式化date型日期
	}

	/**
	 * 字符串日期转long，解析失败返回0
	 * 
	 * @param sDt
	 *            字符串日期yyyy-MM-dd HH:mm
	 */
	public static long string2longByFormat(String sDt) {
		long time = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		Date date;
		// Only ParseException is caught; a null sDt makes parse throw NullPointerException out of
		// this method. Parsing starts at the beginning and need not consume the whole string, so
		// trailing text after the minutes is ignored.
		try {
			date = sdf.parse(sDt);
			time = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return time;
	}

	/**
	 * 字符串日期转long，解析失败返回0
	 * 
	 * @param sDt
	 *            字符串日期HH:mm
	 */
	public static long string2longTimeByFormat(String sDt) {
		long time = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
		Date date;
		try {
			// With no date fields, the time falls on the epoch day in the default zone: "08:30"
			// gives 1,800,000 (00:30 UTC) in UTC+8, while in UTC it gives 30,600,000.
			date = sdf.parse(sDt);
			time = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return time;
	}

	/**
	 * 字符串日期转long，解析失败返回0
	 * 
	 * @param sDt
	 *            字符串日期yyyy-MM-dd
	 */
	public static long string2longDateByFormat(String sDt) {
		long time = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Date date;
		try {
			// Yields midnight at the start of that day in the default time zone.
			date = sdf.parse(sDt);
			time = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return time;
	}

	/**
	 * 字符串日期转long，解析失败返回0
	 * 
	 * @param sDt
	 *            字符串日期yyyy/MM/dd
	 */
	public static long string2longByFormatForLocation(String sDt) {
		long time = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
		Date date;
		try {
			// Same as string2longDateByFormat but with slashes, so a hyphenated string fails here
			// and returns 0.
			date = sdf.parse(sDt);
			time = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return time;
	}

	/**
	 * long格式化 字符串日期
	 * 
	 * @param dateTime
	 *            (yyyy/MM/dd)
	 */
	public static String fromatLong2StringByYYHHMZ(long dateTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
		Date dt = new Date(dateTime);
		return sdf.format(dt); // 格式化date型日期
	}

	/**
	 * long格式化 字符串日期 精确到时间
	 * 
	 * @param dateTime
	 *            (yyyy/MM/dd HH:mm)
	 */
	public static String long2StringByYYHHM(long dateTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm",
				Locale.CHINA);
		Date dt = new Date(dateTime);
		return sdf.format(dt); // 格式化date型日期
	}

	/**
	 * 格式化时间
	 * 
	 * @param dateTime
	 *            (yyyy-MM-dd HH:mm)
	 */
	public static String long2StringByYYHH(long dateTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		Date dt = new Date(dateTime);
		return sdf.format(dt); // 格式化date型日期
	}

	/**
	 * 格式化时间
	 * 
	 * @param dateTime
	 *            (yyyy-MM-dd HH:mm)
	 */
	public static String formatTimeYYHHMM(long dateTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		Date dt = new Date(dateTime);
		return sdf.format(dt); // 格式化date型日期
	}

	/**
	 * 格式化时间
	 * 
	 * @param dateTime
	 *            (yyyy-MM-dd HH:mm) 系统时区
	 */
	public static String formatTimeYYHHMMSystem(long dateTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		// Identical in pattern and zone to formatTimeYYHHMM and long2StringByYYHH, so all three
		// produce the same string for the same input.
		Date dt = new Date(dateTime);// 不转时区
		return sdf.format(dt); // 格式化date型日期
	}

	/**
	 * 格式化时间
	 * 
	 * @param dateTime
	 *            (yyyy-MM-dd)
	 */
	public static String formatTimeYYMMDD(long dateTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Date dt = new Date(dateTime);
		return sdf.format(dt); // 格式化date型日期
	}

	/**
	 * 格式化时间
	 * 
	 * @param dateTime
	 *            (HH:mm)
	 */
	public static String formatTimeHHMM(long dateTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
		Date dt = new Date(dateTime);
		return sdf.format(dt); // 格式化date型日期
	}

	/**
	 * 获得当前日期
	 * 
	 */
	public static String getNowDate() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		// Reads the current clock on each call, so two calls around midnight can return different
		// days.
		return sDateFormat.format(new java.util.Date());
	}

	/**
	 * 获得当前时间
	 * 
	 */
	public static String getNowTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm",
				Locale.CHINA);
		return sDateFormat.format(new Date());
	}

	/**
	 * @param s
	 *            起始时间
	 * @param e
	 *            结束时间
	 * @Title: whetherTimeIn24H
	 * @Description: 判断e-s 是否大于等于一天
	 * @return 大于等于则true 小于则false
	 */
	public static boolean whetherTimeIn24H(long s, long e) {

		// The 24-hour constant 86,400,000 fits in an int and is widened for the comparison. For
		// example, s=0 with e=86,400,000 gives true and e=86,399,999 gives false; a negative
		// difference (e before s) gives false.
		if ((e - s) >= 24 * 60 * 60 * 1000) {
			return true;
		} else {
			return false;
		}
	}

	/** 格式化日期----小时:分钟----24小时格式化 */
	public static String formatTimeHM(long l){
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm",Locale.CHINA);
		// Produces the same output as formatTimeHHMM.
		Date dt = new Date(l);// 不转时区
		return sDateFormat.format(dt);
	}

}
