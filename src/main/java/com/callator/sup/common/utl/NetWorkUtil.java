package com.callator.sup.common.utl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.callator.sup.common.base.MyApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The phone's own addresses and Wi-Fi state.
 */
public class NetWorkUtil {

	/**
	 * The first non-loopback IPv4 address of an interface that is up, dotted ("192.168.1.20"), or
	 * null when there is none.
	 */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) continue;
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			LogManager.printStackTrace(e);
		}
		return null;
	}

	/**
	 * The Wi-Fi gateway from DHCP, dotted; DhcpInfo holds it as a little-endian int.
	 */
	public static String getWIfiGatewayIp() {
		WifiManager wm = (WifiManager) MyApplication.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wm.getDhcpInfo().gateway;
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
