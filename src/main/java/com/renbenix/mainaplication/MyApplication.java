package com.renbenix.mainaplication;

import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.callator.sup.common.utl.net.WTBroadcast;

import cn.jpush.android.api.JPushInterface;

/**
 * The app's Application: the base's statics, then the app's own start-up. User.ClearData calls
 * onCreate() again, so the push client and the Wi-Fi receiver are started once only.
 */
public class MyApplication extends com.callator.sup.common.base.MyApplication {
	private static MyApplication instance;
	/**
	 * Settings (default preferences) that point the plain-Java libraries' hosts and ports elsewhere,
	 * handed on to them as system properties.
	 */
	private static final String[] HOST_SETTINGS = { "talletro.hosts", "talletro.port", "talletro.search.host",
			"talletro.search.port", "talletro.search.localport", "wiwo.ap.host" };
	private boolean started;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		for (String key : HOST_SETTINGS) {
			String value = mBaseContext.getPrefString(key);
			if (value != null)
				System.setProperty(key, value);
		}
		if (started)
			return;
		started = true;
		JPushInterface.init(this);
		IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(new WTBroadcast(), filter);
	}
}
