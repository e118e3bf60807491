/*
 * Stand-in for the Haier uSDK's uSDKDeviceAlarm (vendor-only, not served by Maven Central). Written from this
 * project's callers only.
 */
package com.haier.uhome.usdk.api;

/**
 * One alarm reported by an appliance; the message is the alarm's code.
 */
public class uSDKDeviceAlarm {
    private final String alarmMessage;

    uSDKDeviceAlarm(String alarmMessage) {
        this.alarmMessage = alarmMessage;
    }

    public String getAlarmMessage() {
        return alarmMessage;
    }

    @Override
    public String toString() {
        return alarmMessage;
    }
}
