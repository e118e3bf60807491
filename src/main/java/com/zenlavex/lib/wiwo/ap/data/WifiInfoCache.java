/*
 * Keeps one SSID and network id pair in the private SharedPreferences file "ap_wifi", and reads
 * each value back separately. Every save overwrites the previous pair, and reads fall back to null
 * or -1 when nothing was saved.
 */
package com.zenlavex.lib.wiwo.ap.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wi-fi连接的缓存信息
 */
public class WifiInfoCache {

    private static final String KEY = "ap_wifi";

    private static final String KEY_SSID = "ssid";
    private static final String KEY_NETWORKID = "networkId";

    /**
     * A null context or SSID is ignored silently; commit() writes synchronously, so a read
     * straight after sees the new pair.
     */
    public static void save(Context context, String ssid, int networkId) {
        if (context == null || ssid == null) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor != null) {
            editor.putString(KEY_SSID, ssid);
            editor.putInt(KEY_NETWORKID, networkId);
            editor.commit();
        }
    }

    /**
     * Gives null when nothing was saved; unlike save(), a null context is not checked here.
     */
    public static String getSSID(Context context) {
        String ssid = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEY,
                Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            ssid = sharedPreferences.getString(KEY_SSID, null);
        }
        return ssid;
    }

    /**
     * -1 marks "no saved id", including the case where an SSID was never saved either.
     */
    public static int getNetworkId(Context context) {
        int networkId = -1;
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEY,
                Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            networkId = sharedPreferences.getInt(KEY_NETWORKID, -1);
        }
        return networkId;
    }
}
