/*
 * Formats epoch milliseconds either as a full timestamp or as a relative label measured against
 * the current time.
 */
package com.branobex.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtils {
	public static String formatDateToYMDHMSStr(Long dateLong) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		// SimpleDateFormat.format accepts a Number, so the Long is read as epoch milliseconds; a
		// new formatter per call shares no formatter across threads.
		return formatter.format(dateLong);
	}
	public static String time(Long millis) {
        Calendar nowCal = Calendar.getInstance(Locale.CHINA);
        Calendar normalCal = Calendar.getInstance(Locale.CHINA);
        normalCal.setTimeInMillis(millis);
        // Milliseconds from millis to now; negative when millis is in the future, and a null
        // millis fails earlier, on unboxing in setTimeInMillis.
        Long normalTime = nowCal.getTimeInMillis() - normalCal.getTimeInMillis();
        String label = "";
        if (normalTime < 60 * 60 * 1000) { // 一小时内
            // Future times and gaps under one minute both read 1 minute; otherwise minutes are
            // truncated, so 25 min 40 s gives 25.
            if (normalTime < 0) {
                label = "1分钟前";
            } else if (normalTime / (60 * 1000) == 0) {
                label = "1分钟前";
            } else {
                label = (normalTime / (60 * 1000)) + "分钟前";
            }
        } else if (normalTime < 24 * 60 * 60 * 1000) {//一天内
            // Hours are truncated: a 90-minute gap (5,400,000 ms) gives 1.
            label = (normalTime / (60 * 60 * 1000)) + "小时前";
        } else {
            int curTimeYear = nowCal.get(Calendar.YEAR);
            int normaltimeYear = normalCal.get(Calendar.YEAR);
            // Past one day, calendar years are compared rather than elapsed time, so any earlier
            // date in the current year uses the month-day format.
            if (curTimeYear == normaltimeYear) { // 一年内
                label = DateTimeFormatUtil.formatTimeMMDD(millis);
            } else { // 一年外
                label = DateTimeFormatUtil.formatTimeYYMMDD(millis);
            }
        }
        return label;
    }
}
