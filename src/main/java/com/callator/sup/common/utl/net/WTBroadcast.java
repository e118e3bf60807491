package com.callator.sup.common.utl.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the system's Wi-Fi broadcasts on to every handler in ehList (on the main thread):
 * Wi-Fi switched on/off, scan results ready, and Wi-Fi connected/disconnected, the last only when
 * that state really changes. These broadcasts are implicit, so the receiver has to be registered
 * at run time for the Wi-Fi actions.
 */
public class WTBroadcast extends BroadcastReceiver {
	public static List<EventHandler> ehList = new CopyOnWriteArrayList<EventHandler>();
	private static Boolean lastConnected;

	public interface EventHandler {
		void wifiStatusNotification();

		void scanResultsAvailable();

		void handleConnectChange(boolean connected);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			for (EventHandler eh : ehList) eh.wifiStatusNotification();
		} else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
			for (EventHandler eh : ehList) eh.scanResultsAvailable();
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (info == null) return;
			boolean connected = info.isConnected();
			if (lastConnected != null && lastConnected == connected) return;
			lastConnected = connected;
			for (EventHandler eh : ehList) eh.handleConnectChange(connected);
		}
	}
}
