/*
 * Sends and receives broadcasts within the app process through LocalBroadcastManager for AP
 * configuration. Each action is a fixed prefix plus the AT command text, so sender and receiver
 * must derive it with getAction from the same text.
 */
package com.jaltetor.ap.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * AP配置的进程内广播，action由发出的AT命令文本得出
 */
public class ApBroadcastUtil {

	public static String getAction(String text) {
		// The text is appended as is: "AT+WSSSID" gives "com.jaltetor.ap.AT+WSSSID", and any
		// trailing "\r\n" becomes part of the action.
		return "com.jaltetor.ap." + text;
	}

	public static void recBroadcast(BroadcastReceiver receiver, Context context, String action) {
		// Any null argument makes the call a silent no-op rather than an exception, as in the two
		// methods below.
		if (receiver == null || context == null || action == null) {
			return;
		}
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
	}

	/**
	 * 未注册过的receiver也可以调用
	 */
	public static void unregisterBroadcast(BroadcastReceiver receiver, Context context) {
		if (receiver == null || context == null) {
			return;
		}
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}

	public static void sendBroadcast(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
