/*
 * Stand-in for the Haier uSDK's uSDKNotificationCenter (vendor-only, not served by Maven Central).
 * Written from this project's callers only. It posts to the subscribed Handlers:
 * 101 device list changed (obj HashMap mac -> uSDKDevice), 102 device status changed (HashMap
 * mac -> uSDKDeviceStatusConst), 103 attributes changed by an operation and 104 full status report
 * (HashMap mac -> HashMap name -> uSDKDeviceAttribute), 105 alarms (HashMap mac ->
 * ArrayList<uSDKDeviceAlarm>), 106 infrared data (uSDKTransparentMessage), 120 remote login done
 * (HashMap mac -> uSDKDevice of the devices added).
 */
package com.haier.uhome.usdk.api;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class uSDKNotificationCenter {
    static final int DEVICE_LIST_CHANGED = 101;
    static final int DEVICE_STATUS_CHANGED = 102;
    static final int DEVICE_OPERATION_RESULT = 103;
    static final int DEVICE_ATTRIBUTE_REPORT = 104;
    static final int DEVICE_ALARM = 105;
    static final int DEVICE_INFRARED_INFO = 106;
    static final int REMOTE_LOGIN_DONE = 120;

    private static final uSDKNotificationCenter center = new uSDKNotificationCenter();

    private Handler listHandler;
    private final Map<String, Handler> deviceHandlers = new HashMap<>();

    public static uSDKNotificationCenter defaultCenter() {
        return center;
    }

    public synchronized uSDKErrorConst subscribeDeviceListChanged(Handler handler, uSDKDeviceTypeConst type) {
        if (handler == null || type == null) {
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }
        listHandler = handler;
        return uSDKErrorConst.RET_USDK_OK;
    }

    /**
     * Reachable appliances among the MACs become ready once subscribed, each reported with 102.
     */
    public uSDKErrorConst subscribeDevice(Handler handler, ArrayList<String> macs) {
        if (handler == null || macs == null) {
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }
        for (String mac : macs) {
            uSDKDevice device = uSDKDeviceManager.getSingleInstance().find(mac);
            if (device == null) {
                continue;
            }
            synchronized (this) {
                deviceHandlers.put(mac, handler);
            }
            if (device.subscribed()) {
                HashMap<String, uSDKDeviceStatusConst> status = new HashMap<>();
                status.put(mac, device.getStatus());
                post(mac, DEVICE_STATUS_CHANGED, status);
            }
        }
        return uSDKErrorConst.RET_USDK_OK;
    }

    synchronized void postList(int what, Object obj) {
        if (listHandler != null) {
            listHandler.obtainMessage(what, obj).sendToTarget();
        }
    }

    synchronized void post(String mac, int what, Object obj) {
        Handler handler = deviceHandlers.get(mac);
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }
}
