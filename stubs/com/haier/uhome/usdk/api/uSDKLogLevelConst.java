/*
 * Stand-in for the Haier uSDK's uSDKLogLevelConst (vendor-only, not served by Maven Central). Written from this
 * project's callers only.
 */
package com.haier.uhome.usdk.api;

public enum uSDKLogLevelConst {
    USDK_LOG_DEBUG
}
