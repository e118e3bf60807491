/*
 * Converts between a list of weekday numbers and one packed weekday value, and turns that value
 * back into day names from a string array.
 */
package com.zenlavex.lib.wiwo.util;

import android.content.Context;

import com.zenlavex.library.wiwo.R;

public class WeekUtil {

	private static final String TAG = "WeekUtil";

	/**
	 * 星期数组，转化为十进制数的星期
	 * 
	 * @param weeks
	 *            集合星期数组
	 * @return 十进制
	 */
	public static int parseWeeks(int... weeks) {
		int week = 0;
		if (weeks != null && weeks.length > 0) {
			int len = weeks.length;
			// Position 0 is always 1. Day 1 sets position 1 and any other day w sets position 9 -
			// w, so days 7 down to 2 fill positions 2 to 7; days 1 and 2 give 11000001 for
			// StringUtil.binaryToDecimal. A day outside 1 to 8 indexes outside the array, and no
			// days give 0.
			String[] tempArr = { "1", "0", "0", "0", "0", "0", "0", "0" };
			int wLen = tempArr.length;
			for (int i = 0; i < len; i++) {
				int w = weeks[i];
				LibLog.d(TAG, "parseWeeks()-week:" + w);
				if (w == 1) {
					tempArr[1] = "1";
				} else {
					tempArr[wLen - w + 1] = "1";
				}
			}
			StringBuffer weekStr = new StringBuffer();
			for (String t : tempArr) {
				weekStr.append(t);
			}
			week = StringUtil.binaryToDecimal(weekStr.toString());
		}
		return week;
	}

	/**
	 * 通过星期数组中星期拼接成字符串
	 * 
	 * @param context
	 *            上下文对象
	 * @param week
	 *            定时星期
	 * @param tempWeeks
	 *            星期数组
	 * @return 星期字符串
	 */
	public static String getWeek(Context context, int week, String[] tempWeeks) {
		String weekStr = null;
		// A week of 0 returns null rather than an empty string.
		if (week != 0) {
			// Only the low 8 bits survive the byte cast, and the first binary character is
			// dropped. Character 0 then selects tempWeeks[0] and character i selects tempWeeks[7 -
			// i]; with an 8-character string this undoes parseWeeks, so tempWeeks[k] names day k +
			// 1, each followed by a space.
			String weekBinary = StringUtil.byte2BinaryString((byte) week)
					.substring(1);
			// 解析出星期几
			char[] weeks = weekBinary.toCharArray();
			StringBuffer stringBuffer = new StringBuffer();
			int len = weeks.length;
			System.out.println();
			for (int i = 0; i < len; i++) {
				System.out.print(i + " ");
				if (i > 0) { // 其余位倒序对应星期数组，为'1'的时候表示该天有效
					if (weeks[i] == '1') {
						stringBuffer.append(tempWeeks[7 - i] + " ");
					}
				} else if (i == 0) { // 第一位对应星期数组的第一项，为'1'的时候表示该天有效
					if (weeks[i] == '1') {
						stringBuffer.append(tempWeeks[i] + " ");
					}
				}
			}
			System.out.println();
			weekStr = stringBuffer.toString();
			LibLog.d(TAG, "getWeek()-week:" + week + ",weekBinary:"
					+ weekBinary + ",weekStr: " + weekStr);
		}
		return weekStr;
	}
	

	/**
	 * 通过十进制的星期转化为字符串的星期
	 * 
	 * @param context
	 *            上下文对象
	 * @param week
	 *            定时星期
	 * @return 星期字符串
	 */
	public static String getWeek(Context context, int week) {
		// Day names come from the R.array.week resource, in the order the three-argument getWeek
		// indexes them.
		String[] weeks = context.getResources().getStringArray(R.array.week);
		return getWeek(context, week, weeks);
	}


}
