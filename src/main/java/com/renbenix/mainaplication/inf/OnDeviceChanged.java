/*
 * Reports a device found, given by package, device and type strings, or a device lost, given by
 * ip.
 */
package com.renbenix.mainaplication.inf;

public interface OnDeviceChanged {
    void onFindNewDevice(String PackageName, String devide, String type);

    void onDeviceLost(String ip);
}
