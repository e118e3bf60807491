package com.zenlavex.lib.wiwo.util;

import android.util.Log;

import com.zenlavex.lib.wiwo.constant.Constant;

/**
 * 库日志，Constant.isDebug为false时不输出
 */
public class LibLog {

	public static void d(String tag, String msg) {
		if (Constant.isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (Constant.isDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (Constant.isDebug) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (Constant.isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
