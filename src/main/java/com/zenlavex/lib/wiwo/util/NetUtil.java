/*
 * Gathers network facts for callers. An instance reads the Wi-Fi connection info once, when built,
 * so its SSID, BSSID and IP answers describe that moment, while isWifiConnected and the gateway
 * query ask the system again on each call. The static helpers classify the active network into
 * small integer codes, turn those codes into text, find a local IPv4 address and read a stored
 * Wi-Fi password.
 */
package com.zenlavex.lib.wiwo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetUtil {
	private static final int BUILD_VERSION_JELLYBEAN = 17;
	private WifiManager mWifiManager = null;
	private WifiInfo mWifiInfo = null;
	private Context mContext = null;

	public NetUtil(Context context) {
		mContext = context;
		mWifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		// Read once; later connection changes are not seen by methods that use mWifiInfo.
		mWifiInfo = mWifiManager.getConnectionInfo();
	}

	public String getBaseSSID() {
		return mWifiInfo.getBSSID();
	}

	/**
	 * 获取当前连接的SSID
	 * 
	 * @return 若没有连接信息，则返回null
	 */
	public String getCurrentSSID() {
		return (mWifiInfo == null) ? null : removeSSIDQuotes(mWifiInfo
				.getSSID());
	}

	/**
	 * 判断WIFI是否连接
	 * 
	 * @return 连接状态 布尔值
	 */
	public boolean isWifiConnected() {
		ConnectivityManager connManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWifi.isConnected();
	}

	/**
	 * 获取当前连接的IP地址
	 * 
	 * @return ip字符串
	 */
	public String getCurrentIpAddressConnected() {
		// The int holds the first octet in its lowest byte, so each shift and mask yields one
		// octet in order; for example 0x0101A8C0 prints as 192.168.1.1. Masking with 0xff also
		// drops the sign bits that the shift by 24 carries in.
		int ipval = mWifiInfo.getIpAddress();
		String ipString = String.format("%d.%d.%d.%d", (ipval & 0xff),
				(ipval >> 8 & 0xff), (ipval >> 16 & 0xff), (ipval >> 24 & 0xff));
		return ipString.toString();
	}

	/**
	 * 获取网关ip
	 * 
	 * @return 网关ip
	 */
	public String getGatewayIpAddress() {
		// Fetched fresh on each call and decoded the same way as the connection address.
		DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
		int gatwayVal = dhcpInfo.gateway;
		String gatwayString = String.format("%d.%d.%d.%d", (gatwayVal & 0xff),
				(gatwayVal >> 8 & 0xff), (gatwayVal >> 16 & 0xff),
				(gatwayVal >> 24 & 0xff));
		return gatwayString.toString();
	}

	/**
	 * 在API 17及以上，getSSID()返回的ssid两端带有引号，这里进行过滤
	 */
	public static String removeSSIDQuotes(String connectedSSID) {
		// Quotes are removed only on SDK 17 or later and only when both ends are quoted; there
		// connectedSSID must be non-null, since startsWith is called on it.
		if (Build.VERSION.SDK_INT >= BUILD_VERSION_JELLYBEAN
				&& connectedSSID.startsWith("\"")
				&& connectedSSID.endsWith("\"")) {
			connectedSSID = connectedSSID.substring(1,
					connectedSSID.length() - 1);
		}
		return connectedSSID;
	}

	/**
	 * 获取网络状态描述
	 */
	public static String netStatusString(int netStatus) {
		// Unmatched codes keep their number in the text, so 5 gives unknown-netStatus:5.
		String netStatusString;
		switch (netStatus) {
		case -1:
			netStatusString = "net not connected";
			break;
		case 0:
			netStatusString = "wifi";
			break;
		case 1:
			netStatusString = "2G";
			break;
		case 2:
			netStatusString = "3G";
			break;
		case 3:
			netStatusString = "4G";
			break;
		case 10:
			netStatusString = "mobile net,not wifi.";
			break;
		default:
			netStatusString = "unknown-netStatus:" + netStatus;
			break;
		}
		return netStatusString;
	}

	/**
	 * 获取网络状态
	 * 
	 * @param context
	 *            上下文
	 * @return 返回0：wifi, 2：mobile, 1：其他网络, -1：未找到网络
	 */
	public static int checkNet(Context context) {
		int result = -1;
		if (context != null) {
			ConnectivityManager con = (ConnectivityManager) context
					.getSystemService(context.CONNECTIVITY_SERVICE);
			// Only a connected active network counts: Wi-Fi gives 0, mobile gives 2, any other
			// connected type gives 1, and no network, no connection or a null context give -1.
			NetworkInfo networkInfo = con.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					result = 0;
				} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					result = 2;
				} else {
					int type = networkInfo.getSubtype();
					if (type == TelephonyManager.NETWORK_TYPE_EDGE
							|| type == TelephonyManager.NETWORK_TYPE_GPRS
							|| type == TelephonyManager.NETWORK_TYPE_EDGE) {
						result = 1;
					} else {
						result = 1;
					}
				}
			}
		}
		return result;

	}

	/**
	 * 获取网络状态
	 * 
	 * @param context
	 *            上下文
	 * @return 返回-1：没有网络；0：wifi；2：mobile
	 */
	public static int checkNetNew(Context context) {
		int result = -1;
		if (context != null) {
			ConnectivityManager con = (ConnectivityManager) context
					.getSystemService(context.CONNECTIVITY_SERVICE);
			// Unlike checkNet this ignores whether the network is connected, and types other than
			// Wi-Fi or mobile give -1.
			NetworkInfo networkInfo = con.getActiveNetworkInfo();
			if (networkInfo != null) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					result = 0;
				} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					result = 2;
				}
			}
		}
		return result;

	}

	/**
	 * 获取第一个非回环的IPv4地址
	 * 
	 * @return ip字符串，未找到时返回空字符串
	 */
	public static String getPsdnIp() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			// Returns the first non-loopback IPv4 address in the system's interface order; an
			// exception during the walk, or no such address, yields an empty string.
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception ex) {
		}
		return "";
	}

	/**
	 * 获取SharePreferences中缓存的wifi密码
	 * 
	 * @param context
	 *            上下文
	 * @return wifi密码
	 */
	public static String getWiFiPassword(Context context) {
		// Reads the value under WifiPassword in the private wiwo preferences file, or null when
		// none was stored.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"wiwo", Context.MODE_PRIVATE);
		String password = sharedPreferences.getString("WifiPassword", null);
		return password;
	}
}
