/*
 * Declares two static device methods taking no action in the shown bodies.
 */
package com.renbenix.mainaplication.net;

public class DeviceInfo {
    public static void bindDevice(String brand, String mac, String info) {


    }

    public static void getDeviceList() {

    }
}
