/*
 * Records for each gateway uid whether to reach it over UDP (1) or TCP (2), in the "wiwo"
 * preferences file with the raw uid as the key. The save methods put every value into one editor
 * and commit once. getModel first asks NetUtil.checkNetNew and, for any non-zero result, stores
 * and returns TCP whatever was saved before; otherwise it returns the stored model, defaulting to
 * UDP.
 */
package com.zenlavex.lib.wiwo.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.NetUtil;

import java.util.List;

public class SocketModelCahce {
    private static final String TAG = SocketModelCahce.class.getSimpleName();
    public static final int UDP = 1;
    public static final int TCP = 2;

    /**
     * Unlike getModel, there is no null check, so context must be non-null.
     */
    public static void saveModel(Context context, String uid, int model) {
        LibLog.d(TAG, "saveModel()-uid=" + uid + ",model=" + model);
        SharedPreferences sp = context.getSharedPreferences("wiwo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(uid, model);
        editor.commit();
    }

    public static void saveModels(Context context, String[] uids, int model) {
        LibLog.d(TAG, "saveModels()-model=" + model);
        SharedPreferences sp = context.getSharedPreferences("wiwo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // All uids are written in one commit; a repeated uid is just written twice with the same
        // value.
        for (String uid : uids) {
            editor.putInt(uid, model);
        }
        editor.commit();
    }

    public static void saveModels(Context context, List<Gateway> sockets,
            int model) {
        LibLog.d(TAG, "saveModels()");
        SharedPreferences sp = context.getSharedPreferences("wiwo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (Gateway socket : sockets) {
            editor.putInt(socket.getUid(), model);
        }
        editor.commit();
    }

    /**
     * A null context or uid returns UDP without checking the network.
     */
    public static int getModel(Context context, String uid) {
        if (context == null || uid == null) {
            return UDP;
        }
        int netState = NetUtil.checkNetNew(context);
        // any non-zero net state forces and stores TCP
        if (netState != 0) {
            saveModel(context, uid, TCP);
            return TCP;
        }
        SharedPreferences sp = context.getSharedPreferences("wiwo",
                Context.MODE_PRIVATE);
        if (sp == null) {
            // netState is 0 by the time this line runs, so it returns UDP.
            return netState != 0 ? TCP : UDP;
        }
        return sp.getInt(uid, UDP);
    }
}
