/*
 * Stand-in for the Haier uSDK's uSDKDeviceConfigModeConst (vendor-only, not served by Maven Central). Written from this
 * project's callers only.
 */
package com.haier.uhome.usdk.api;

public enum uSDKDeviceConfigModeConst {
    CONFIG_MODE_SMARTCONFIG
}
