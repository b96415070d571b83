package com.peldavik.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 * All values use the device time zone.
 */
public class TimeUtil {

	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * 当前日期，如 "2014-05-20"
	 */
	public static String getDate() {
		return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(new Date());
	}

	/**
	 * 当前时间，如 "2014-05-20 08:30:00"
	 */
	public static String getNowTime() {
		return getTimeStr(new Date());
	}

	/**
	 * The date in the same form as getNowTime.
	 */
	public static String getTimeStr(Date date) {
		return new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH).format(date);
	}

	/**
	 * 两个日期相差的天数
	 * Counts calendar days from the day of from to the day of to, ignoring the time of day: late
	 * yesterday to early today is 1. Negative when to lies before from.
	 */
	public static int getGapCount(Date from, Date to) {
		long start = startOfDay(from);
		long end = startOfDay(to);
		// Rounding absorbs the hour lost or gained on a daylight saving change.
		return (int) Math.round((double) (end - start) / DAY_MILLIS);
	}

	private static long startOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
