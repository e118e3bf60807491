/*
 * Stand-in for the Haier uSDK's uSDKTransparentMessage (vendor-only, not served by Maven Central). Written from this
 * project's callers only.
 */
package com.haier.uhome.usdk.api;

/**
 * Data an appliance sends as is, such as a learnt infrared code.
 */
public class uSDKTransparentMessage {
    private final String deviceMac;
    private final String messageContent;

    uSDKTransparentMessage(String deviceMac, String messageContent) {
        this.deviceMac = deviceMac;
        this.messageContent = messageContent;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getMessageContent() {
        return messageContent;
    }

    @Override
    public String toString() {
        return deviceMac + ":" + messageContent;
    }
}
