/*
 * Finds an access-point device on the local network by broadcasting a fixed probe and waiting for
 * a reply delivered as an intent carrying "uid" and "ip" extras. search registers the receiver and
 * starts a thread that sends the probe up to 6 times at 0.5-second intervals. If no reply comes by
 * the last round, message 3 reports failure code 3. callback sets mIsApReturn, stops the thread
 * and unregisters the receiver, so the loop and the handler guard both stop further reports.
 * enterCmd separately sends "+ok" to a found device's ip.
 */
package com.zenlavex.lib.wiwo.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.lib.wiwo.ap.net.APSocket;
import com.zenlavex.lib.wiwo.ap.util.ApBroadcastUtil;
import com.zenlavex.lib.wiwo.util.LibLog;

/**
 * 搜索ap设备
 * 
 * */
public class SearchAPDevice {

    private static final String TAG = SearchAPDevice.class.getSimpleName();
    /**
     * Wait after each probe; with search_count 6 the search lasts about 6 × 0.5 s = 3 s before
     * failing.
     */
    private static final int search_time = 500;// 0.5秒
    private static final int search_count = 6;
    private SearchListener mSearchListener;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String uid = intent.getStringExtra("uid");
            String ip = intent.getStringExtra("ip");
            LibLog.i(TAG, "mReceiver()-uid:" + uid + ",ip:" + ip);
            // A reply missing either extra is ignored and the search keeps going.
            if (uid != null && ip != null) {
                callback(ip, uid, 0);
            }
        }
    };
    private Thread mSearchThread;
    private volatile boolean mIsApReturn = false;
    private Context mContext;
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 3:
                    // A reply that arrived just before this message was handled has already
                    // reported success, so failure is skipped.
                    if (!mIsApReturn) {
                        callback(null, null, 3);
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * 构造函数
     * 
     * @param context context
     */
    public SearchAPDevice(Context context) {
        mContext = context;
    }

    /**
     * 开始搜索ap设备
     * 
     * @param searchListener searchListener
     */
    public void search(SearchListener searchListener) {// 搜素接收广播
        mSearchListener = searchListener;
        // Restarting a search stops the previous thread, and the next line clears its pending
        // failure message.
        if (mSearchThread != null) {
            mSearchThread.interrupt();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Unregistering first avoids a double registration when search is called again.
        ApBroadcastUtil.unregisterBroadcast(mReceiver, mContext);
        ApBroadcastUtil.recBroadcast(mReceiver, mContext, ApBroadcastUtil.getAction("HF-A11ASSISTHREAD"));
        // Reset before the new thread starts, so a previous result does not end this search at
        // once.
        mIsApReturn = false;
        mSearchThread = new Thread() {
            @Override
            public void run() {
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                byte[] buf = "HF-A11ASSISTHREAD".getBytes();
                for (int i = 0; i < search_count; i++) {
                    if (mIsApReturn) {
                        break;
                    }
                    APSocket.mSendBroadcast(wifiManager, buf);
                    try {
                        Thread.sleep(search_time);
                        // Checked again after the wait so a reply received during the sleep stops
                        // further probes.
                        if (mIsApReturn) {
                            break;
                        } else {
                            // Failure is posted only after the last round's wait, and only if no
                            // reply came in during it.
                            if (i == search_count - 1) {
                                mHandler.sendEmptyMessage(3);
                            }
                        }
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        };
        mSearchThread.start();
    }

    /**
     * 进入设备的AT状态 指令要放在子线程中，有阻塞情况
     */
    public void enterCmd(final String ip) {
        // Runs on its own thread and reports nothing back, so callers cannot tell whether "+ok"
        // was delivered.
        new Thread() {
            public void run() {
                LibLog.d(TAG, "enterCmd()-ip:" + ip);
                APSocket.mSend(ip, "+ok".getBytes());
            };
        }.start();
    }

    /**
     * 返回监听
     * 
     * @param ip ip
     * @param uid uid
     * @param errorCode 0:成功;其他:失败
     */
    private void callback(String ip, String uid, int errorCode) {
        // The flag is set first so the probe loop and the handler guard see that a result was
        // already given.
        mIsApReturn = true;
        mSearchThread.interrupt();
        ApBroadcastUtil.unregisterBroadcast(mReceiver, mContext);
        if (mSearchListener != null) {
            // Error code 0 marks a reply from the receiver; the only other code sent here is 3,
            // from the handler.
            if (errorCode == 0) {
                mSearchListener.onSearchSuccess(ip, uid);
            } else {
                mSearchListener.onSearchFailure(errorCode);
            }
        }
    }

    /**
     * 搜索监听
     * 
     * */
    public interface SearchListener {

        /**
         * 搜索成功回调
         * 
         * @param ip ip
         * @param uid uid
         */
        void onSearchSuccess(String ip, String uid);

        /**
         * 搜索失败回调
         * 
         * @param errorCode 错误码
         */
        void onSearchFailure(int errorCode);
    }

}
