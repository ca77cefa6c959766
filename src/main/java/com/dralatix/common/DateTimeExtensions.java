package com.dralatix.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers.
 */
public class DateTimeExtensions {

	/**
	 * Formats a Unix time in seconds with the pattern, in the device's time zone (e.g.
	 * "yyyy-MM-dd" gives "2014-03-05"). Digits and names are in US form, as queries compare them.
	 */
	public static String formatTime(long seconds, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(seconds * 1000));
	}
}
