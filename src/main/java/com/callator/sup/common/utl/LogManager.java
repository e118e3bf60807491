package com.callator.sup.common.utl;

import android.util.Log;

/**
 * The app's log: debug output goes to logcat only while DEBUG_MODE is set; f() always logs.
 */
public class LogManager {
	public static boolean DEBUG_MODE = false;
	private static final String TAG = "hong";

	public static void e(String msg) {
		if (DEBUG_MODE) Log.e(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		if (DEBUG_MODE) Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		if (DEBUG_MODE) Log.d(TAG, String.valueOf(msg));
	}

	public static void f(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void printStackTrace(Throwable t) {
		if (DEBUG_MODE) Log.e(TAG, "", t);
	}

	public static void printStackTrace() {
		if (DEBUG_MODE) Log.e(TAG, Log.getStackTraceString(new Throwable()));
	}
}
