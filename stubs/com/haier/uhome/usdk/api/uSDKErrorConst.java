/*
 * Stand-in for the Haier uSDK's uSDKErrorConst (vendor-only, not served by Maven Central). Written from this
 * project's callers only.
 */
package com.haier.uhome.usdk.api;

public enum uSDKErrorConst {
    RET_USDK_OK("0"),
    ERR_USDK_NOT_STARTED("-1 sdk not started"),
    ERR_USDK_INVALID_PARAM("-2 invalid parameter"),
    ERR_USDK_DEVICE_NOT_READY("-3 device not ready"),
    ERR_USDK_TIMEOUT("-4 timeout");

    private final String value;

    uSDKErrorConst(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
