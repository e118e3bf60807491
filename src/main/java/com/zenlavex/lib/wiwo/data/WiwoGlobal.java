/*
 * Holds process-wide static state: a session id cached in memory and saved through SessionIdCache,
 * maps of strings and times keyed by string, and an exit flag.
 */
package com.zenlavex.lib.wiwo.data;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class WiwoGlobal {
    /**
     * System operations,like session id,exit application,etc
     */
    public static int sessionId;// session id
    public static Map<String, String> ipsMap = new HashMap<String, String>();
    public static Map<String, Integer> timeMap = new HashMap<String, Integer>();// 发送推送指令的时间
    /**
     * Volatile so a change made on one thread is seen by threads reading it in loops.
     */
    public static volatile boolean isExitApp = false;

    public static void setSessinoId(Context context, int sessionId) {
        WiwoGlobal.sessionId = sessionId;
        SessionIdCache.saveSessionId(context, sessionId);
    }

    /**
     * A non-positive cached id, such as the default 0 after a process restart, falls back to the
     * stored value.
     */
    public static int getSessionId(Context context) {
        int id = sessionId;
        if (id <= 0) {
            id = SessionIdCache.getSessionId(context);
        }
        return id;
    }

}
