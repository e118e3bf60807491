package com.zenlavex.lib.wiwo.util;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.lib.wiwo.core.WiwoService;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.net.NioReceiveThread;

public class AppTool {

	/** 插座型号前缀 */
	public static final String MODEL_SOCKET = "SOC";
	/** AllOne型号前缀 */
	public static final String MODEL_ALLONE = "IRD";

	/**
	 * 根据model获取产品类型
	 * 
	 * @return 0:插座, 1:AllOne, -1:其他
	 */
	public static int obtainProduct(String model) {
		if (model != null) {
			model = model.trim();
			if (model.startsWith(MODEL_SOCKET)) {
				return 0;
			} else if (model.startsWith(MODEL_ALLONE)) {
				return 1;
			}
		}
		return -1;
	}

	/**
	 * 退出：停止接收线程和服务，清空缓存
	 */
	public static void exitApp(Context context) {
		WiwoGlobal.isExitApp = true;
		Intent intent = new Intent(NioReceiveThread.ME);
		intent.putExtra("flag", 258);
		BroadcastUtil.sendBroadcast(context, intent);
		context.stopService(new Intent(context, WiwoService.class));
		WiwoGlobal.ipsMap.clear();
		WiwoGlobal.timeMap.clear();
		WiwoService.DEVICE_STATUS_MAP.clear();
	}
}
