/*
 * Stand-in for the Haier uSDK's uSDKDeviceStatusConst (vendor-only, not served by Maven Central). Written from this
 * project's callers only.
 */
package com.haier.uhome.usdk.api;

/**
 * READY: subscribed and operable; ONLINE: reachable, not yet subscribed; OFFLINE: unreachable.
 */
public enum uSDKDeviceStatusConst {
    STATUS_READY, STATUS_ONLINE, STATUS_OFFLINE
}
