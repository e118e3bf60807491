/*
 * Integer result codes for the access-point setup flow. 0 means success, and the failure codes run
 * from 0x02 to 0x06.
 */
package com.zenlavex.lib.wiwo.ap.util;

public class ApError {

	public static final int AP_SCUCESS = 0;
	public static final int AP_WIFI_NOT_CONNECT = 0x02;
	/** 网络超时 */
	public static final int AP_TIMEOUT = 0x03;

	public static final int AP_SSID_EMPTY = 0x04;
	/** wiwo的AP网络没有连接 */
	public static final int AP_WIWO_WIFI_NOT_CONNECT = 0x05;
	
	/** wifi的账号或密码错误 */
	public static final int WIFI_SSID_OR_PASSWORD_WRONG = 0x06;
}
