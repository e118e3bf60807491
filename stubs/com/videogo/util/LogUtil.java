/*
 * Stand-in for the Ezviz (videogo) OpenAPI SDK's LogUtil (vendor-only, not served by Maven Central).
 * Written from this project's callers only.
 */
package com.videogo.util;

public class LogUtil {
    /** Whether the SDK logs its debug output. */
    public static boolean DEBUG = false;
}
