package com.renvenix.golo3.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time conversions used across the app. Timestamps from the server are seconds, local
 * ones milliseconds: the long formatters below accept both (a value below 10^11 is taken as
 * seconds). Date strings are "yyyy-MM-dd", "yyyy-MM" or "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtil {

	/** Time zone id of China standard time, for values always shown in it. */
	public static final String GMT8 = "GMT+8";
	/** The day pattern. */
	public static final String datePattern = "yyyy-MM-dd";

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final long DAY = 24L * 3600 * 1000;

	private static long toMillis(long t) {
		return t < 100000000000L ? t * 1000 : t;
	}

	private static long parse(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getSimpleDateFormat(String pattern, long millis) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(toMillis(millis)));
	}

	private static String format(long millis, String pattern, String timeZone) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.getDefault());
		if (timeZone != null) {
			f.setTimeZone(TimeZone.getTimeZone(timeZone));
		}
		return f.format(new Date(toMillis(millis)));
	}

	/** A server timestamp as "yyyy-MM-dd HH:mm". */
	public static String getTimeByTimeStampMillis(long time) {
		return getTimeByTimeStampMillis(time, "yyyy-MM-dd HH:mm");
	}

	public static String getTimeByTimeStampMillis(long time, String pattern) {
		return format(time, pattern, null);
	}

	public static String getTimeByTimeStampMillis(long time, String pattern, String timeZone) {
		return format(time, pattern, timeZone);
	}

	public static String getTimeByMillis(long time, String pattern) {
		return format(time, pattern, null);
	}

	/** A timestamp given as text; empty or non-numeric text gives "". */
	public static String getTimeByMillis(String time, String pattern) {
		try {
			return format(Long.parseLong(time.trim()), pattern, null);
		} catch (Exception e) {
			return "";
		}
	}

	public static String formatGMTUnixTime(long time, String pattern) {
		return format(time, pattern, GMT8);
	}

	/** "yyyy-MM-dd" of a timestamp. */
	public static String getFormatYear(long time) {
		return format(time, datePattern, null);
	}

	public static String formatInternailYMD(long time, boolean inMillis) {
		return new SimpleDateFormat(datePattern, Locale.getDefault()).format(new Date(inMillis ? time : time * 1000));
	}

	public static String convertDateToString(Date date) {
		return new SimpleDateFormat(datePattern, Locale.getDefault()).format(date);
	}

	/** Today as "yyyy-MM-dd". */
	public static String getDate() {
		return convertDateToString(new Date());
	}

	/** Seconds since 1970 of a date text in the pattern, 0 when it does not parse. */
	public static long getSecondByTimeStr(String time, String pattern) {
		return parse(time, pattern) / 1000;
	}

	/** Seconds since 1970 of a date text in the pattern, read in the time zone. */
	public static long getSecondByTimeStr(String time, String pattern, String timeZone) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.getDefault());
		f.setTimeZone(TimeZone.getTimeZone(timeZone));
		try {
			return f.parse(time).getTime() / 1000;
		} catch (Exception e) {
			return 0;
		}
	}

	/** Seconds since midnight of "HH:mm" (or "HH:mm:ss"). */
	public static long getSecondsFromString(String time) {
		String[] p = time.split(":");
		long s = 0;
		for (int i = 0; i < 3; i++) {
			s = s * 60 + (i < p.length ? Long.parseLong(p[i].trim()) : 0);
		}
		return s;
	}

	/**
	 * Compares two dates in the pattern: 1 when the first is later, 0 when equal, -1 when earlier.
	 */
	public static int comparTime(String first, String second, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.getDefault());
		try {
			long a = f.parse(first).getTime();
			long b = f.parse(f.format(f.parse(second))).getTime();
			return a > b ? 1 : (a == b ? 0 : -1);
		} catch (ParseException e) {
			return -1;
		}
	}

	/** Days from the second "yyyy-MM-dd" date to the first (first - second). */
	public static long getMargin(String first, String second) {
		long a = parse(first, datePattern);
		long b = parse(second, datePattern);
		return Math.round((a - b) / (double) DAY);
	}

	/** Number of days of the month "yyyy-MM". */
	public static int getMonthDay(String month) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(parse(month, "yyyy-MM"));
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Minutes split into {hours, minutes}. */
	public static int[] getHSTime(String minutes) {
		int m = (int) parseDouble(minutes);
		return new int[] { m / 60, m % 60 };
	}

	/** Minutes as "2h50min" ("50min" under an hour). */
	public static String getTotalTime(String minutes) {
		int[] t = getHSTime(minutes);
		return (t[0] > 0 ? t[0] + "h" : "") + t[1] + "min";
	}

	private static double parseDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Time between two "yyyy-MM-dd HH:mm:ss" texts as "3h20m". */
	public static String getTimeInterval(String start, String end) {
		long m = Math.max(0, (parse(end, DATE_TIME) - parse(start, DATE_TIME)) / 60000);
		return (m / 60) + "h" + (m % 60) + "m";
	}

	/** "HH:mm" of a "yyyy-MM-dd HH:mm:ss" text. */
	public static String getShortTime(String time) {
		return getSimpleDateFormat("HH:mm", parse(time, DATE_TIME));
	}

	public static String getShortTime(long time) {
		return getSimpleDateFormat("HH:mm", time);
	}

	public static String getShortTime(Long time) {
		return getShortTime(time == null ? 0 : time.longValue());
	}

	/** "MM-dd" of a "yyyy-MM-dd HH:mm:ss" text. */
	public static String getShortDate(String time) {
		return getSimpleDateFormat("MM-dd", parse(time, DATE_TIME));
	}

	public static String getShortDate(long time) {
		return getSimpleDateFormat("MM-dd", time);
	}

	/** "MM-dd HH:mm" of a "yyyy-MM-dd HH:mm:ss" text. */
	public static String formatTimestring(String time) {
		return getSimpleDateFormat("MM-dd HH:mm", parse(time, DATE_TIME));
	}

	/** Chat-style time: "HH:mm" today, "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm". */
	public static String formatTime(long time) {
		long ms = toMillis(time);
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		String pattern;
		if (c.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd HH:mm";
		} else if (c.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "HH:mm";
		}
		return getSimpleDateFormat(pattern, ms);
	}

	/** Milliseconds of the end (flag 0) or the start (other flags) of the "yyyy-MM-dd" day. */
	public static long getDayMaxOrMinTime(String day, int flag) {
		long start = parse(day, datePattern);
		return flag == 0 ? start + DAY - 1000 : start;
	}

	/** Seconds since 1970 of the start of the day that lies the given days before today. */
	public static long getBefore(int days) {
		Calendar c = startOfToday();
		c.add(Calendar.DAY_OF_MONTH, -days);
		return c.getTimeInMillis() / 1000;
	}

	private static Calendar startOfToday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** The same time one day earlier, in milliseconds. */
	public static long getBeforeTimeMs(long millis) {
		return millis - DAY;
	}

	public static long getBeforeDayMiles(long millis) {
		return millis - DAY;
	}

	public static long getAfterDayMiles(long millis) {
		return millis + DAY;
	}

	/** Now moved back one month, in milliseconds. */
	public static long getBeforMonth() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		return c.getTimeInMillis();
	}

	private static String shift(String text, String pattern, int field, int amount, String timeZone) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.getDefault());
		if (timeZone != null) {
			f.setTimeZone(TimeZone.getTimeZone(timeZone));
		}
		Calendar c = Calendar.getInstance(f.getTimeZone());
		try {
			c.setTime(f.parse(text));
		} catch (ParseException e) {
			return text;
		}
		c.add(field, amount);
		return f.format(c.getTime());
	}

	/** The month before "yyyy-MM". */
	public static String getBeforeMonth(String month) {
		return shift(month, "yyyy-MM", Calendar.MONTH, -1, null);
	}

	public static String getAfterMonth(String month) {
		return shift(month, "yyyy-MM", Calendar.MONTH, 1, null);
	}

	/** The day before "yyyy-MM-dd". */
	public static String getBeforeDay(String day) {
		return shift(day, datePattern, Calendar.DAY_OF_MONTH, -1, null);
	}

	public static String getBeforeDay(String day, String timeZone) {
		return shift(day, datePattern, Calendar.DAY_OF_MONTH, -1, timeZone);
	}

	public static String getAfterDay(String day) {
		return shift(day, datePattern, Calendar.DAY_OF_MONTH, 1, null);
	}

	public static String getAfterDay(String day, String timeZone) {
		return shift(day, datePattern, Calendar.DAY_OF_MONTH, 1, timeZone);
	}
}
