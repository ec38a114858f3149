/*
 * Formats timestamps, durations and strings for display. formatDatePeriod reduces a millisecond
 * span to a single whole unit (seconds, minutes, hours or days) with a localized label from
 * resources. Join skips null and blank items, and the toString helpers give a fallback string for
 * null.
 */
package com.quareria.calllogger.utils;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.text.TextUtils;

import com.quareria.calllogger.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {

	/**
	 * Unit sizes in milliseconds, each built from the one above it; formatDatePeriod compares
	 * against them as thresholds.
	 */
	private static final long MILLIS_IN_SECOND = 1000;
	private static final long MILLIS_IN_MINUTE = 60 * MILLIS_IN_SECOND;
	private static final long MILLIS_IN_HOUR = 60 * MILLIS_IN_MINUTE;
	private static final long MILLIS_IN_DAY = 24 * MILLIS_IN_HOUR;
	
	/**
	 * A single formatter instance shared by every formatTimestamp call; HH gives a 24-hour clock
	 * in the device's default time zone.
	 */
	@SuppressLint("SimpleDateFormat")
	private static DateFormat mDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Returns date string in "yyyy-MM-dd HH:mm:ss" format from timestamp
	 */
	public static String formatTimestamp(long timestamp) {
		return mDateFormatter.format(new Date(timestamp));
	}

	public static String formatDatePeriod(Resources res, long milliseconds) {
		StringBuilder format = new StringBuilder();
		// Integer division drops the remainder, so 90000 ms gives "1" plus the minutes label, and
		// 5400000 ms gives "1" plus the hour label.
		if (milliseconds < MILLIS_IN_MINUTE) {
			format.append(milliseconds / MILLIS_IN_SECOND).append(' ').append(res.getString(R.string.format_datetime_seconds));			
		} else if (milliseconds < MILLIS_IN_HOUR) {
			format.append(milliseconds / MILLIS_IN_MINUTE).append(' ').append(res.getString(R.string.format_datetime_minutes));
		} else if (milliseconds < MILLIS_IN_DAY) {
			format.append(milliseconds / MILLIS_IN_HOUR).append(' ').append(res.getString(R.string.format_datetime_hour));
		} else {
			// Anything from one day up is shown in whole days, so 200000000 ms gives "2".
			format.append(milliseconds / MILLIS_IN_DAY).append(' ').append(res.getString(R.string.format_datetime_day));
		}
		return format.toString();
	}
	
	/**
	 * Truncate string
	 * @param value String to truncate
	 * @param length Length to truncate
	 */
	public static String truncate(String value, int length) {
		// Null or empty values, and values already within the length, are returned unchanged.
		if (!TextUtils.isEmpty(value) && value.length() > length) {
			return value.substring(0, length);
		}
		return value;
	}
	
	/**
	 * Returns string of joint items from array, separated by delimiter
	 */
	public static String join(final String delimiter, Object[] items) {
		StringBuilder result = new StringBuilder();
		boolean first = true;
		for (Object item : items) {
			if (item != null) {
				String current = item.toString().trim();
				// Blank items are dropped before the delimiter check, so join(",", {" a", null,
				// "", "b"}) gives "a,b" with no doubled delimiters.
				if (current.length() > 0) {
					if (!first) {
						result.append(delimiter);
					}
					first = false;
					result.append(current);
				}
			}
		}
		return result.toString();
	}

	public static String toString(Object object, String defaultString) {
		return object != null ? object.toString() : defaultString;
	}

	public static String toString(Object object) {
		// For null, the literal text "null" is returned.
		return toString(object, "null");
	}
	
}
