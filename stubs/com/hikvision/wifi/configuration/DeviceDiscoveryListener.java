/*
 * Stand-in for the Hikvision one-step Wi-Fi configuration library's DeviceDiscoveryListener (not
 * served by Maven Central). Written from this project's callers only.
 */
package com.hikvision.wifi.configuration;

public interface DeviceDiscoveryListener {
    void onError(String error, int errorCode);

    void onDeviceFound(DeviceInfo deviceInfo);

    void onDeviceLost(DeviceInfo deviceInfo);
}
