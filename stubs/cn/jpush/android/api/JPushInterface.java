/*
 * Stand-in for the JPush Android client's JPushInterface (the push SDK is not served by Maven
 * Central). Written from this project's callers only. It answers as a push service that has no
 * app key configured: the device never registers, so there is no registration id, no message is
 * ever delivered and alias requests fail.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.Set;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    /** Code given to alias requests while the device is not registered with the push service. */
    private static final int NOT_REGISTERED = -1;

    private static String registrationId = "";
    private static int latestNotificationNumber;
    private static boolean resumed;

    /**
     * Empty while the device is not registered; with no app key it never registers.
     */
    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    /** Starts the push client; with no app key configured it never registers. */
    public static void init(Context context) {
    }

    public static void onResume(Context context) {
        resumed = true;
    }

    public static void onPause(Context context) {
        resumed = false;
    }

    /**
     * Kept for the notifications this client would show; none arrive while unconfigured.
     */
    public static void setLatestNotificationNumber(Context context, int maxNum) {
        latestNotificationNumber = maxNum;
    }

    /**
     * The alias cannot be bound without a registration, so the callback gets NOT_REGISTERED on a
     * worker thread, as the service answers asynchronously.
     */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = registrationId.isEmpty() ? NOT_REGISTERED : 0;
                Log.w(TAG, "setAlias " + alias + " -> " + code);
                if (callback != null) {
                    callback.gotResult(code, alias, Collections.<String>emptySet());
                }
            }
        }).start();
    }
}
