package com.callator.sup.common.utl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats and parses times with SimpleDateFormat patterns, in the device's time zone.
 */
public class TimeUtil {

	public static String formatTime(String pattern, long millis) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
	}

	/**
	 * Epoch milliseconds of time, or 0 when it does not parse. A zone written as "Z" or "+08:00"
	 * (ISO 8601) is read as "+0000" / "+0800".
	 */
	public static long getTimemile(String time, String pattern) {
		try {
			String t = time.trim();
			if (t.endsWith("Z")) {
				t = t.substring(0, t.length() - 1) + "+0000";
			} else if (t.matches(".*[+-]\\d\\d:\\d\\d$")) {
				t = t.substring(0, t.length() - 3) + t.substring(t.length() - 2);
			}
			return new SimpleDateFormat(pattern, Locale.US).parse(t).getTime();
		} catch (Exception e) {
			LogManager.printStackTrace(e);
			return 0;
		}
	}
}
