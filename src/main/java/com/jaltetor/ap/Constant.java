/*
 * Shared constants: the SSID prefix marking device access points, and a UDP port.
 */
package com.jaltetor.ap;

public class Constant {

    public static final String DEFAULT_SSID = "WiWo";
    public static final int UDP_PORT = 48899;
}
