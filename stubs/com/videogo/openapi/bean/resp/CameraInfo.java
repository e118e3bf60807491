/*
 * Stand-in for the Ezviz (videogo) OpenAPI SDK's CameraInfo (vendor-only, not served by Maven Central).
 * Written from this project's callers only.
 */
package com.videogo.openapi.bean.resp;

/**
 * One camera of the account. status 1 is online; defence 1 is motion detection on.
 */
public class CameraInfo {
    private final String cameraId;
    private final String deviceId;
    private final String deviceSerial;
    private final String cameraName;
    private final String deviceName;
    private volatile int status;
    private volatile int defence;

    public CameraInfo(String cameraId, String deviceId, String deviceSerial, String cameraName, String deviceName,
                      int status, int defence) {
        this.cameraId = cameraId;
        this.deviceId = deviceId;
        this.deviceSerial = deviceSerial;
        this.cameraName = cameraName;
        this.deviceName = deviceName;
        this.status = status;
        this.defence = defence;
    }

    public String getCameraId() {
        return cameraId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getStatus() {
        return status;
    }

    public int getDefence() {
        return defence;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }
}
