/*
 * Stand-in for the Hikvision one-step Wi-Fi configuration library's DeviceInfo (not served by
 * Maven Central). Written from this project's callers only, which pass it along without reading
 * it: here it names the camera that joined the network.
 */
package com.hikvision.wifi.configuration;

public class DeviceInfo {
    final String serialNo;
    final String ssid;

    DeviceInfo(String serialNo, String ssid) {
        this.serialNo = serialNo;
        this.ssid = ssid;
    }

    @Override
    public String toString() {
        return serialNo + "@" + ssid;
    }
}
