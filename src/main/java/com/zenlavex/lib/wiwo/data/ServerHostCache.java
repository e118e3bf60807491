/*
 * Stores one server host string in the "WiWo" preferences file and falls back to a built-in
 * default when there is no context or no saved value.
 */
package com.zenlavex.lib.wiwo.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 服务器host存储类
 */
public class ServerHostCache {

    private static final String SERVER_HOST = "serverHost";

    public static void saveServerHost(Context context, String serverHost) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("WiWo",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // A null serverHost acts like remove, so later reads return the default again.
            editor.putString(SERVER_HOST, serverHost);
            editor.commit();
        }
    }

    public static String getServerHost(Context context) {
        if (context == null) {
            return "203.0.113.10";
        }
        SharedPreferences sp = context.getSharedPreferences("WiWo",
                Context.MODE_PRIVATE);
        return sp.getString(SERVER_HOST, "203.0.113.10");
    }
}
