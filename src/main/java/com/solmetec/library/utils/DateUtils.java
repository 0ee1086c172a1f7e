/*
 * Converts between date strings, epoch timestamps and display text with SimpleDateFormat, and
 * turns durations into labelled day, hour, minute and second text. Most parsers expect the dash
 * pattern "yyyy-MM-dd HH:mm:ss" and work in the device's default time zone. Methods taking a long
 * differ in unit: some take milliseconds and others take seconds, which they multiply by 1000.
 * Unit labels come from string resources read through BaseApplication.getInstance(), so the
 * application instance must already exist. A new formatter is built on every call, so no formatter
 * state is shared between threads.
 */
package com.solmetec.library.utils;

import com.solmetec.library.R;
import com.solmetec.library.base.BaseApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * 日期转换工具
 */
public class DateUtils {
	/**
	 * The constant names do not match their patterns: the first two use dots, while yyyyMMddHHmmss
	 * holds the dash-separated input pattern that nearly every parser here relies on.
	 */
	private static final String yyyyMMdd = "yyyy.MM.dd";
	private static final String yyyyMMddHHmm = "yyyy.MM.dd HH:mm";
	private static final String yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Parses a full dash timestamp and re-emits only the dotted date part; if parsing fails the
	 * trace is printed and the original string is returned unchanged, so callers cannot tell
	 * success from failure.
	 */
	public static String getYyyyMMddString(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat(yyyyMMdd, Locale.CHINA);
		SimpleDateFormat sdf2 = new SimpleDateFormat(yyyyMMddHHmmss, Locale.CHINA);
		try {
			Date date = sdf2.parse(time);
			time = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * Same round trip as getYyyyMMddString but keeps hours and minutes in the dotted output;
	 * seconds are dropped, and unparseable input comes back as given.
	 */
	public static String getYyyyMMddHHmmString(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat(yyyyMMddHHmm, Locale.CHINA);
		SimpleDateFormat sdf2 = new SimpleDateFormat(yyyyMMddHHmmss, Locale.CHINA);
		try {
			Date date = sdf2.parse(time);
			time = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * Unlike the other parsers this one lets ParseException reach the caller; the wall-clock text
	 * is read in the default time zone to produce epoch milliseconds.
	 */
	public static long dateToStamp(String s) throws ParseException {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(yyyyMMddHHmmss, Locale.CHINA);
		Date date = simpleDateFormat.parse(s);
		return date.getTime();
	}

	/**
	 * Built once when the class is first initialised, so the label text is fixed at that moment
	 * and any DateUtils use before the application instance exists fails. Its order (day, hour,
	 * minute, second) must match the times array in convertSeconds2Str, and each label carries a
	 * space on both sides.
	 */
	private static final String[] UNIT_DESC = {
		" " + BaseApplication.getInstance().getString(R.string.mkz_day) + " ",
		" " + BaseApplication.getInstance().getString(R.string.mkz_hour) + " ",
		" " + BaseApplication.getInstance().getString(R.string.mkz_minuter) + " ",
		" " + BaseApplication.getInstance().getString(R.string.mkz_second) + " ",
	};

	/**
	 * Takes milliseconds despite the name. It splits them into whole days, then the remainders of
	 * hours, minutes and seconds, and skips zero parts. For example, 90061000 ms gives 1 day, 1
	 * hour, 1 minute and 1 second, each followed by its label. Input under 1000 ms or any negative
	 * value yields an empty string.
	 */
	public static String convertSeconds2Str(long milliseconds) {
		StringBuilder sb = new StringBuilder();
		long[] times = {
			TimeUnit.MILLISECONDS.toDays(milliseconds),
			TimeUnit.MILLISECONDS.toHours(milliseconds) % 24, TimeUnit.MILLISECONDS.toMinutes(milliseconds) % 60,
			TimeUnit.MILLISECONDS.toSeconds(milliseconds) % 60,
		};
		for (int i = 0; i < times.length; i++) {
			if (times[i] <= 0)
				continue;
			sb.append(times[i]).append(UNIT_DESC[i]);
		}
		return sb.toString();
	}

	/**
	 * Formats epoch milliseconds in the default time zone using the same dash pattern that the
	 * parsers accept, so its output can be fed back into dateToLong.
	 */
	public static String timedate(long timestamp) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		return formatter.format(new Date(timestamp));
	}

	public static Date getFormatDate(String time) throws ParseException {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(yyyyMMddHHmmss, Locale.CHINA);
		return simpleDateFormat.parse(time);
	}

	/**
	 * This method and the three after it format epoch milliseconds in the default time zone, each
	 * keeping a different subset of the fields.
	 */
	public static String longToDate(long y) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		return simpleDateFormat.format(new Date(y));
	}

	public static String longToDateMD(long y) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
		return simpleDateFormat.format(new Date(y));
	}

	public static String longToDateHM(long y) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
		return simpleDateFormat.format(new Date(y));
	}

	public static String getMmddHhmm(long time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return simpleDateFormat.format(new Date(time));
	}

	/**
	 * Takes seconds. The month and day labels from resources are put into the pattern unquoted, so
	 * they must not contain ASCII letters or quotes; no Locale is given, so the default locale
	 * applies.
	 */
	public static String getMounthDayHhMm(long time) {
		String pattern = "MM" + BaseApplication.getInstance().getString(R.string.mkz_month) + "dd" + BaseApplication.getInstance().getString(R.string.mkz_sun) + " HH:mm";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		return simpleDateFormat.format(new Date(time * 1000));
	}

	/**
	 * Takes seconds; zero or negative returns the literal all-zero label string. Otherwise dd, HH,
	 * mm and ss are the calendar fields of that instant in the default time zone. For example,
	 * 3600 under UTC formats as day 01, hour 01, which is not an elapsed-day count.
	 */
	public static String getDayHhMmSs(long time) {
		if (time <= 0)
			return "0" + BaseApplication.getInstance().getString(R.string.mkz_day) + "0" + BaseApplication.getInstance().getString(R.string.mkz_hour2)
				+ "0" + BaseApplication.getInstance().getString(R.string.mkz_minuter2)
				+ "0" + BaseApplication.getInstance().getString(R.string.mkz_second);
		String pattern = "dd" + BaseApplication.getInstance().getString(R.string.mkz_day)
			+ "HH" + BaseApplication.getInstance().getString(R.string.mkz_hour2)
			+ "mm" + BaseApplication.getInstance().getString(R.string.mkz_minuter2)
			+ "ss" + BaseApplication.getInstance().getString(R.string.mkz_second);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		return simpleDateFormat.format(new Date(time * 1000));
	}

	/**
	 * Minute-precision counterpart of getDayHhMmSs, with the same seconds input, all-zero fallback
	 * and calendar-field reading.
	 */
	public static String getDayHhMm(long time) {
		if (time <= 0)
			return "0" + BaseApplication.getInstance().getString(R.string.mkz_day) + "0" + BaseApplication.getInstance().getString(R.string.mkz_hour2) + "0" + BaseApplication.getInstance().getString(R.string.mkz_minuter2);
		String pattern = "dd" + BaseApplication.getInstance().getString(R.string.mkz_day) + "HH" + BaseApplication.getInstance().getString(R.string.mkz_hour2) + "mm" + BaseApplication.getInstance().getString(R.string.mkz_minuter2);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		return simpleDateFormat.format(new Date(time * 1000));
	}

	/**
	 * Trims before parsing and returns 0 when parsing fails; only ParseException is caught, so a
	 * null argument throws.
	 */
	public static long dateToLong(String d) {
		SimpleDateFormat sdf = new SimpleDateFormat(yyyyMMddHHmmss, Locale.CHINA);
		Date date = null;
		try {
			date = sdf.parse(d.trim());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date == null ? 0 : date.getTime();
	}

	// 用于格式化小时分钟
	public static String formatTime(long longTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
		// Pinning GMT makes a millisecond duration print as its own hours and minutes: 5400000
		// gives "01:30". A span of 25 hours (90000000) wraps to "01:00".
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		return sdf.format(longTime);
	}
	
	/**
	 * Expects a millisecond count as text; if it is not a valid long, 0 is used and the epoch
	 * instant is formatted in the default time zone.
	 */
	public static String formatTime(String longTime) {
		long timeLong = 0;
		try {
			timeLong = Long.parseLong(longTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		return sdf.format(timeLong);
	}

	/**
	 * Same as formatTime(String) but the number is seconds, scaled by 1000 before formatting.
	 */
	public static String formatTimeBySecond(String longTime) {
		long timeLong = 0;
		try {
			timeLong = Long.parseLong(longTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		return sdf.format(timeLong * 1000);
	}

	public static String formatTimeBySecond(long longTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		return sdf.format(longTime * 1000);
	}
	
	/**
	 * Reads the hour in the default time zone; parse failure also returns 0, which cannot be told
	 * apart from a midnight timestamp.
	 */
	public static int formatHours(String d1) {
		SimpleDateFormat sdf = new SimpleDateFormat(yyyyMMddHHmmss, Locale.CHINA);
		Date date = null;
		try {
			date = sdf.parse(d1.trim());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null) {
			return 0;
		} else {
			return date.getHours();
		}
	}
	
	/**
	 * Minute counterpart of formatHours, with the same fallback of 0 on parse failure.
	 */
	public static int formatMinutes(String d1) {
		SimpleDateFormat sdf = new SimpleDateFormat(yyyyMMddHHmmss, Locale.CHINA);
		Date date = null;
		try {
			date = sdf.parse(d1.trim());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null) {
			return 0;
		} else {
			return date.getMinutes();
		}
	}
	
	//判断是否同一天
	public static boolean isSameDay(long time1, long time2) {
		SimpleDateFormat sdf = new SimpleDateFormat(yyyyMMddHHmmss);
		Date d1 = null;
		Date d2 = null;
		try {
			d1 = new Date(time1);
			d2 = new Date(time2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(d1 != null && d2 != null){
			Calendar calD = Calendar.getInstance();
			calD.setTime(d2);
			Calendar calS = Calendar.getInstance();
			calS.setTime(d1);
			// Compares the year, month and day-of-month in the default time zone. Two instants 1
			// ms apart on either side of local midnight return false.
			if (calD.get(Calendar.YEAR) == calS.get(Calendar.YEAR)
				&& calD.get(Calendar.MONTH) == calS.get(Calendar.MONTH)
				&& calD.get(Calendar.DAY_OF_MONTH) == calS.get(Calendar.DAY_OF_MONTH)) {
				return true;
			}
		}
		return false;
	}
	
	// 根据两个时间戳获取日期差
	public static int getTwoSpaceTime(long t1, long t2){
		int t = 0;
		// A zero or negative timestamp on either side short-circuits to 0.
		if (t1 > 0 && t2 > 0) {
			try {
				double space = t2 - t1;
				space = Math.ceil(space);//向上取整
				// The millisecond difference is divided by a day's length and truncated toward
				// zero. For example, 129600000 ms (1.5 days) gives 1, and the same span with t2
				// earlier gives -1.
				t = (int)(space/(24*60*60*1000.00));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return t;
	}
}
