/*
 * Shifts and compares days as text, parsing with a strict formatter and writing back in the same
 * pattern.
 */
package com.code.check.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Days written as yyyy-MM-dd. */
public class TimeUtils {

	private static SimpleDateFormat format() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// Strict parsing rejects a text such as month 13 instead of rolling it into the next year.
		f.setLenient(false);
		return f;
	}

	private static String addDays(String day, int days) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(format().parse(day));
			c.add(Calendar.DAY_OF_MONTH, days);
			return format().format(c.getTime());
		} catch (ParseException e) {
			// A day that can't be parsed comes back unchanged.
			return day;
		}
	}

	public static String beforeday(String day) {
		return addDays(day, -1);
	}

	public static String afterday(String day) {
		return addDays(day, 1);
	}

	/** True when day comes after today. */
	public static boolean isaftoday(Context context, String day) {
		// A plain string comparison orders days correctly because every field is zero-padded and
		// fixed-width, with the year first.
		return day.compareTo(getNoDate(context)) > 0;
	}

	/** Today. */
	public static String getNoDate(Context context) {
		return format().format(new Date());
	}
}
