/*
 * Stand-in for Umeng's OnlineConfigAgent (online parameters; not served by Maven Central). Written
 * from this project's callers only. It answers as a service with no app key configured: an update
 * fetches nothing, so every parameter reads as the empty string.
 */
package com.umeng.onlineconfig;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class OnlineConfigAgent {
    private static final String TAG = "OnlineConfigAgent";
    private static final OnlineConfigAgent instance = new OnlineConfigAgent();

    /** Parameters fetched by the last successful update; none without an app key. */
    private final Map<String, String> params = new HashMap<>();

    public static OnlineConfigAgent getInstance() {
        return instance;
    }

    public void updateOnlineConfig(Context context) {
        Log.w(TAG, "no app key configured, online parameters not updated");
    }

    public String getConfigParams(Context context, String key) {
        synchronized (params) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }
}
