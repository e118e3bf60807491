package com.zenlavex.lib.wiwo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** 时区范围 -12 ~ +14 */
	public static boolean checkTimeZone(float timeZone) {
		return timeZone >= -12 && timeZone <= 14;
	}

	public static String millisecondToDateStr2(long millisecond) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millisecond));
	}
}
