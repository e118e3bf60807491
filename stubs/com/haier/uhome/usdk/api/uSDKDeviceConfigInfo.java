/*
 * Stand-in for the Haier uSDK's uSDKDeviceConfigInfo (vendor-only, not served by Maven Central). Written from this
 * project's callers only.
 */
package com.haier.uhome.usdk.api;

/**
 * The Wi-Fi details handed to an appliance that waits for configuration.
 */
public class uSDKDeviceConfigInfo {
    String apSid;
    String apPassword;

    public void setApSid(String apSid) {
        this.apSid = apSid;
    }

    public void setApPassword(String apPassword) {
        this.apPassword = apPassword;
    }
}
