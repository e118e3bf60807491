package com.zenlavex.lib.wiwo.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 进程内广播：设备返回的数据按 uid + 命令 分发
 */
public class BroadcastUtil {

	private static final String PREFIX = "com.zenlavex.lib.wiwo.";

	/**
	 * @param uid 为null时表示不区分设备
	 */
	public static String getAction(String uid, String cmd) {
		if (uid == null) {
			return PREFIX + cmd;
		}
		return PREFIX + uid + "." + cmd;
	}

	public static void recBroadcast(BroadcastReceiver receiver, Context context, String action) {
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

	public static void sendBroadcast(Context context, String action, String uid, byte[] data) {
		Intent intent = new Intent(action);
		intent.putExtra("uid", uid);
		intent.putExtra("receData", data);
		sendBroadcast(context, intent);
	}

	public static void sendBroadcast(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
