/*
 * Contract for a device transport that sends raw bytes, is polled through Tick and TickCheck, and
 * reports device changes to an OnDeviceChanged listener.
 */
package com.renbenix.mainaplication.inf;

public interface DeviceKind {
    boolean sendMsg(byte[] msg);

    boolean firstInit();

    boolean TickCheck(String PackageName, String devide);

    void Tick();

    void stop();

    void setDeviceChangeListen(OnDeviceChanged changed);
}
