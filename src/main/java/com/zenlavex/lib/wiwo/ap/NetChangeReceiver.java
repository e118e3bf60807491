/*
 * Watches connectivity-change broadcasts and turns bursts of them into one delayed listener
 * callback on the main thread. The constructor registers the receiver immediately, and the first
 * broadcast received after that is ignored. Each later broadcast restarts a 3-second timer, so the
 * listener fires once the broadcasts stop: broadcasts at 0, 1 and 2 s give one callback at about 5
 * s. unRegister drops any pending callback and stops receiving.
 */
package com.zenlavex.lib.wiwo.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.lib.wiwo.util.LibLog;

/**
 * 网络改变接收器
 * 
 * */
public class NetChangeReceiver {
    /**
     * The tag of log.
     */
    private static final String TAG = NetChangeReceiver.class.getSimpleName();
    private static final String NET_CHANGED_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private static final int WHAT_NET_CHANGED = 0;
    /**
     * Quiet period in milliseconds that must pass after the last broadcast before the listener is
     * called.
     */
    private static final int TIME_NET_CHANGED = 3000;
    private Context mContext;
    private NetChangedBroadcastReceiver mNetChangedBroadcastReceiver;
    /**
     * The first receiver net changed, if then is true, still return.
     */
    private volatile boolean mIsFirstNetChanged = true;
    private NetChangedListener mNetChangedListener;
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case WHAT_NET_CHANGED:
                    callBack();
                    break;
            }
        }
    };

    /**
     * 注册广播
     * 
     * @param context context
     */
    public NetChangeReceiver(Context context) {
        mContext = context;
        // Reset per instance so the first broadcast after this registration is the one skipped.
        mIsFirstNetChanged = true;
        mNetChangedBroadcastReceiver = new NetChangedBroadcastReceiver();
        registerBroadcast();
    }

    /**
     * 注册网络改变监听
     * 
     * @param netChangedListener netChangedListener
     */
    public void registerNetChangedReceiver(NetChangedListener netChangedListener) {
        mNetChangedListener = netChangedListener;
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        try {
            // Unregistering a receiver that is not registered throws, so the exception is
            // swallowed; this guards against a double registration.
            mContext.unregisterReceiver(mNetChangedBroadcastReceiver);
        } catch (Exception e) {
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(NET_CHANGED_ACTION);
        // Priority 1000 asks for this receiver to be among the first to handle the broadcast.
        filter.setPriority(1000);
        mContext.registerReceiver(mNetChangedBroadcastReceiver, filter);
    }

    /**
     * 取消接收广播
     */
    public void unRegister() {
        // Removing the queued message first means no callback reaches the listener after
        // unregistering.
        mHandler.removeMessages(WHAT_NET_CHANGED);
        try {
            mContext.unregisterReceiver(mNetChangedBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    private void callBack() {
        // Broadcasts that arrive before a listener is set are dropped at this point, not held.
        if (mNetChangedListener != null) {
            LibLog.d(TAG, "callBack()-receiver:" + this);
            mNetChangedListener.onNetChanged();
        }
    }

    private class NetChangedBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mHandler != null) {
                // The first broadcast only flips the flag; no callback is scheduled for it.
                if (mIsFirstNetChanged) {
                    mIsFirstNetChanged = false;
                    LibLog.e(TAG, "onReceive()-net changed first");
                } else {
                    // Remove then re-send restarts the 3-second wait, so only the last broadcast
                    // of a burst leads to a callback.
                    mHandler.removeMessages(WHAT_NET_CHANGED);
                    mHandler.sendEmptyMessageDelayed(WHAT_NET_CHANGED, TIME_NET_CHANGED);
                }
            }
        }
    }

    /**
     * 网络改变监听接口
     * 
     * */
    public interface NetChangedListener {
        /**
         * 网络改变回调
         */
        void onNetChanged();
    }
}
