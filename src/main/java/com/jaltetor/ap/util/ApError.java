/*
 * Integer result codes for access point operations, kept as constants; zero signals success and
 * the other values name distinct failure causes.
 */
package com.jaltetor.ap.util;

public class ApError {
    /**
     * Zero marks success; the failure codes are numbered from 2.
     */
    public static final int AP_SCUCESS=0;
    //没有连接无线热点
    public static final int AP_WIFI_NOT_CONNECT=2;
    //超时
    public static final int AP_TIMEOUT=3;
    //SSID为空
    public static final int AP_SSID_EMPTY=4;
    //Wiwo的WIFI未连接上
    public static final int AP_WIWO_WIFI_NOT_CONNECT=5;
}
