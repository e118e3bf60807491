/*
 * Stand-in for Umeng's OnlineConfigAgent (online parameters; not served by Maven Central). Written
 * from this project's callers only. There is no Umeng service here: the online parameters on this
 * machine are the default-SharedPreferences strings "umeng_online_<name>"; any other reads as the
 * empty string, as with no app key configured.
 */
package com.umeng.onlineconfig;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

public class OnlineConfigAgent {
    private static final String TAG = "OnlineConfigAgent";
    public static final String PREF_PREFIX = "umeng_online_";
    private static final OnlineConfigAgent instance = new OnlineConfigAgent();

    public static OnlineConfigAgent getInstance() {
        return instance;
    }

    public void updateOnlineConfig(Context context) {
        Log.w(TAG, "no Umeng service, online parameters come from the " + PREF_PREFIX + "* settings");
    }

    public String getConfigParams(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_PREFIX + key, "");
    }
}
