/*
 * Builds the CRLF-terminated AT commands that tell a device which router to join. One command
 * carries the SSID with surrounding quotes stripped. The other carries the authentication mode,
 * the cipher and the password, read from a scan result's capabilities text.
 */
package com.jaltetor.ap.util;

import android.net.wifi.ScanResult;

/**
 * AP配置命令工具
 */
public class ApUtil {

	public static String removeDoubleQuotes(String string) {
		if (string == null) {
			return null;
		}
		int length = string.length();
		// Requiring length > 1 keeps a lone "\"" unchanged; "\"home\"" becomes "home" and "\"\""
		// becomes empty.
		if (length > 1 && string.startsWith("\"") && string.endsWith("\"")) {
			return string.substring(1, length - 1);
		}
		return string;
	}

	/** 设置要连接的路由器SSID */
	public static String generateWsssid(String ssid) {
		return "AT+WSSSID=" + removeDoubleQuotes(ssid) + "\r\n";
	}

	/**
	 * 设置路由器的认证方式、加密方式和密码，由扫描结果的capabilities得出；没有扫描结果时，有密码按WPA2PSK,AES，否则按OPEN
	 */
	public static String generateWskeyCmd(ScanResult scanResult, String password) {
		String auth;
		String encry;
		String capabilities = scanResult == null ? null : scanResult.capabilities;
		if (capabilities == null) {
			boolean open = password == null || password.length() == 0;
			auth = open ? "OPEN" : "WPA2PSK";
			encry = open ? "NONE" : "AES";
		} else if (capabilities.contains("WPA2")) {
			auth = "WPA2PSK";
			encry = capabilities.contains("CCMP") ? "AES" : "TKIP";
		} else if (capabilities.contains("WPA")) {
			auth = "WPAPSK";
			encry = capabilities.contains("CCMP") ? "AES" : "TKIP";
		} else if (capabilities.contains("WEP")) {
			auth = "SHARED";
			encry = "WEP";
		} else {
			auth = "OPEN";
			encry = "NONE";
		}
		// Only the open case leaves out the password field, giving "AT+WSKEY=OPEN,NONE\r\n".
		if ("NONE".equals(encry)) {
			return "AT+WSKEY=" + auth + "," + encry + "\r\n";
		}
		return "AT+WSKEY=" + auth + "," + encry + "," + password + "\r\n";
	}
}
