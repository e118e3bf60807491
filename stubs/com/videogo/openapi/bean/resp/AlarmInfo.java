/*
 * Stand-in for the Ezviz (videogo) OpenAPI SDK's AlarmInfo (vendor-only, not served by Maven Central).
 * Written from this project's callers only.
 */
package com.videogo.openapi.bean.resp;

/**
 * One alarm of a camera; alarmStart is "yyyy-MM-dd HH:mm:ss".
 */
public class AlarmInfo {
    private final String alarmId;
    private final String cameraId;
    private final String alarmName;
    private final String alarmStart;
    private final int alarmType;
    private final boolean read;

    public AlarmInfo(String alarmId, String cameraId, String alarmName, String alarmStart, int alarmType, boolean read) {
        this.alarmId = alarmId;
        this.cameraId = cameraId;
        this.alarmName = alarmName;
        this.alarmStart = alarmStart;
        this.alarmType = alarmType;
        this.read = read;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public String getAlarmStart() {
        return alarmStart;
    }

    @Override
    public String toString() {
        return alarmId + " " + cameraId + " " + alarmName + " " + alarmStart + " type " + alarmType + (read ? " read" : " unread");
    }
}
