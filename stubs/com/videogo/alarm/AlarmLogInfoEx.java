/*
 * Stand-in for the Ezviz (videogo) OpenAPI SDK's AlarmLogInfoEx (vendor-only, not served by Maven Central).
 * Written from this project's callers only.
 */
package com.videogo.alarm;

import com.videogo.openapi.bean.resp.CameraInfo;

/**
 * A pushed alarm: notifyType 1 motion, 2 message, 3 device offline, 4 system message; the time
 * is "yyyy-MM-dd HH:mm:ss".
 */
public class AlarmLogInfoEx {
    private final int notifyType;
    private final String alarmOccurTime;
    private final CameraInfo cameraInfo;

    AlarmLogInfoEx(int notifyType, String alarmOccurTime, CameraInfo cameraInfo) {
        this.notifyType = notifyType;
        this.alarmOccurTime = alarmOccurTime;
        this.cameraInfo = cameraInfo;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public String getAlarmOccurTime() {
        return alarmOccurTime;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public int describeContents() {
        return 0;
    }
}
