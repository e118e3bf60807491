/*
 * Stand-in for the Haier uSDK's uSDKManager (vendor-only, not served by Maven Central). Written
 * from this project's callers only. Starting it brings up the stand-in appliances and writes each
 * appliance type's configuration file, <filesDir>/<typeIdentifier>_config_v2, which the device
 * classes read to learn what the appliance supports.
 */
package com.haier.uhome.usdk.api;

import android.content.Context;
import android.util.Log;

public class uSDKManager {
    private static final String TAG = "uSDK";
    private static final uSDKManager manager = new uSDKManager();

    private boolean started;
    private uSDKLogLevelConst logLevel;
    private boolean logToFile;

    public static uSDKManager getSingleInstance() {
        return manager;
    }

    public synchronized uSDKErrorConst startSDK(Context context) {
        if (context == null) {
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }
        // the files go to this app's files dir on every start (a fresh install has none)
        uSDKDeviceManager.getSingleInstance().start(context.getFilesDir());
        if (!started) {
            started = true;
            Log.i(TAG, "started");
        }
        return uSDKErrorConst.RET_USDK_OK;
    }

    public synchronized uSDKErrorConst initLog(uSDKLogLevelConst level, boolean toFile) {
        if (level == null) {
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }
        logLevel = level;
        logToFile = toFile;
        return uSDKErrorConst.RET_USDK_OK;
    }

    synchronized boolean isStarted() {
        return started;
    }
}
