package com.callator.sup.common.utl.net;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.callator.sup.common.utl.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for and joins Wi-Fi networks (open ones, or WPA with a password). Joining runs on its own
 * thread, and the result callback runs on that thread too.
 * Joining uses WifiManager.addNetwork, which Android 10+ refuses to apps targeting API 29+; the
 * callback then gets false.
 */
public class WifiHelp {
	private static final long WAIT_ENABLE = 10000;
	private static final long WAIT_SCAN = 10000;
	private static final long WAIT_JOIN = 30000;
	private static final long POLL = 500;

	private final WifiManager mWifiManager;
	private final WifiAdmin mWifiAdmin = new WifiAdmin();

	public interface ConnectResut {
		void onConnect(boolean result);
	}

	public static class CustomScanResult {
		public ScanResult scanResult;

		CustomScanResult(ScanResult scanResult) {
			this.scanResult = scanResult;
		}
	}

	public class WifiAdmin {
		/**
		 * The latest scan results; empty when there are none.
		 */
		public List<ScanResult> getWifiList() {
			List<ScanResult> list = mWifiManager.getScanResults();
			return list != null ? list : new ArrayList<ScanResult>();
		}
	}

	public WifiHelp(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Switches Wi-Fi on if needed and scans, waiting (blocking) until ssid shows up or about 10 s
	 * pass. True when there are scan results to look at.
	 */
	public boolean checkEnable(String ssid) {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
			long end = System.currentTimeMillis() + WAIT_ENABLE;
			while (!mWifiManager.isWifiEnabled() && System.currentTimeMillis() < end) {
				if (!sleep(POLL)) return false;
			}
			if (!mWifiManager.isWifiEnabled()) return false;
		}
		mWifiManager.startScan();
		long end = System.currentTimeMillis() + WAIT_SCAN;
		while (findResult(ssid) == null && System.currentTimeMillis() < end) {
			if (!sleep(POLL)) break;
		}
		return !mWifiAdmin.getWifiList().isEmpty();
	}

	public WifiAdmin getWifiAdmin() {
		return mWifiAdmin;
	}

	/**
	 * The SSID of the connected network, without quotes; null when there is none.
	 */
	public String getCurrentSSID() {
		WifiInfo info = mWifiManager.getConnectionInfo();
		if (info == null || info.getSSID() == null) return null;
		return unquote(info.getSSID());
	}

	/**
	 * The scan result of ssid, or null when it is not in the latest scan.
	 */
	public CustomScanResult getCustomResult(String ssid) {
		ScanResult result = findResult(ssid);
		return result != null ? new CustomScanResult(result) : null;
	}

	/**
	 * Joins ssid (pwd null or empty: an open network) and calls back once associated with an IP
	 * address, or with false after about 30 s.
	 */
	public void joinWifi(String ssid, String pwd, ConnectResut cb) {
		joinWifi(ssid, pwd, cb, null);
	}

	/**
	 * As joinWifi, at the access point with this bssid when several share the ssid.
	 */
	public void joinWifi(final String ssid, final String pwd, final ConnectResut cb, final String bssid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				cb.onConnect(join(ssid, pwd, bssid));
			}
		}, "WifiHelp join").start();
	}

	private boolean join(String ssid, String pwd, String bssid) {
		try {
			WifiConfiguration conf = new WifiConfiguration();
			conf.SSID = "\"" + ssid + "\"";
			if (bssid != null) conf.BSSID = bssid;
			if (pwd == null || pwd.length() == 0) {
				conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			} else {
				conf.preSharedKey = "\"" + pwd + "\"";
				conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			}
			int netId = mWifiManager.addNetwork(conf);
			LogManager.e("join " + ssid + " netId " + netId);
			if (netId == -1) return false;
			mWifiManager.disconnect();
			mWifiManager.enableNetwork(netId, true);
			mWifiManager.reconnect();
			long end = System.currentTimeMillis() + WAIT_JOIN;
			while (System.currentTimeMillis() < end) {
				WifiInfo info = mWifiManager.getConnectionInfo();
				if (info != null && ssid.equals(unquote(info.getSSID())) && info.getIpAddress() != 0
						&& (bssid == null || bssid.equalsIgnoreCase(info.getBSSID()))) {
					return true;
				}
				if (!sleep(POLL)) return false;
			}
		} catch (Exception e) {
			LogManager.printStackTrace(e);
		}
		return false;
	}

	private ScanResult findResult(String ssid) {
		for (ScanResult r : mWifiAdmin.getWifiList()) {
			if (ssid.equals(r.SSID)) return r;
		}
		return null;
	}

	private static String unquote(String s) {
		if (s != null && s.length() > 1 && s.startsWith("\"") && s.endsWith("\"")) return s.substring(1, s.length() - 1);
		return s;
	}

	private static boolean sleep(long ms) {
		try {
			Thread.sleep(ms);
			return true;
		} catch (InterruptedException e) {
			LogManager.printStackTrace(e);
			return false;
		}
	}
}
