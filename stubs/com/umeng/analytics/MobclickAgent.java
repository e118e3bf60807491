/*
 * Stand-in for Umeng's MobclickAgent analytics client (not served by Maven Central). Written from
 * this project's callers only. It answers as an analytics service with no app key configured:
 * events are kept in memory on the device and never sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final int MAX_PENDING = 500;
    private static final List<String> pending = new ArrayList<>();

    /**
     * Queues the event; the oldest are dropped once MAX_PENDING are waiting.
     */
    public static void onEvent(Context context, String eventId, String label) {
        synchronized (pending) {
            if (pending.size() >= MAX_PENDING) {
                pending.remove(0);
            }
            pending.add(eventId + "=" + label);
        }
    }

    public static void updateOnlineConfig(Context context) {
        OnlineConfigAgent.getInstance().updateOnlineConfig(context);
    }
}
