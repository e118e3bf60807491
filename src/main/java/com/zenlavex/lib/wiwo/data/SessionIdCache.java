/*
 * Stores one int session id in the private "wiwo" preferences file. With a null context, save does
 * nothing and get returns 0.
 */
package com.zenlavex.lib.wiwo.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sessionId存储类("wiwo"文件的"sessionId")
 */
public class SessionIdCache {

	private static final String SESSION_ID = "sessionId";

	public static void saveSessionId(Context context, int sessionId) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("wiwo", Context.MODE_PRIVATE);
			// commit writes to disk synchronously on the calling thread.
			sp.edit().putInt(SESSION_ID, sessionId).commit();
		}
	}

	/**
	 * 没有context或未保存过时返回0
	 */
	public static int getSessionId(Context context) {
		if (context == null) {
			return 0;
		}
		SharedPreferences sp = context.getSharedPreferences("wiwo", Context.MODE_PRIVATE);
		return sp.getInt(SESSION_ID, 0);
	}
}
