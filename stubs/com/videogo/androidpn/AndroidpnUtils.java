/*
 * Stand-in for the Ezviz (videogo) OpenAPI SDK's AndroidpnUtils (vendor-only, not served by Maven Central).
 * Written from this project's callers only.
 */
package com.videogo.androidpn;

import android.content.Context;

import com.videogo.openapi.EzvizAPI;

/**
 * The SDK's push client: once started, the account's camera alarms arrive as
 * "com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION" broadcasts with the extras
 * NOTIFICATION_MESSAGE (text) and NOTIFICATION_EXT (JSON: type, serial, time, alarmId).
 */
public class AndroidpnUtils {

    public static void startPushServer(Context context) {
        EzvizAPI api = EzvizAPI.getInstance();
        if (api != null) {
            api.startPush(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }
}
