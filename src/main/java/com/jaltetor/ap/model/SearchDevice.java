/*
 * Finds a device on the local Wi-Fi by broadcasting a fixed discovery string by UDP six times, 500
 * ms apart, and reports the first answer or a timeout to a SearchListener. Answers come back as
 * local broadcasts under the discovery action, sent by the receive thread once it has parsed an
 * ip,uid,mid reply. callback is the shared exit for both outcomes: it stops the send thread,
 * clears the timeout and unregisters the receiver before calling the listener.
 */
package com.jaltetor.ap.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.jaltetor.ap.net.ZenlavexSocket;
import com.jaltetor.ap.util.ApBroadcastUtil;

public class SearchDevice {

    private static final String TAG = SearchDevice.class.getSimpleName();

    private Context mContext;
    private Thread mSearchThread;

    private static final int search_time = 500;
    private static final int search_count = 6;
    private SearchListener mSearchListener;

    public SearchDevice(Context context) {
        mContext = context;
    }

    public void search(SearchListener searchListener) {
        mSearchListener = searchListener;
        // Calling search again restarts it: the old thread is interrupted and the receiver is
        // unregistered before being registered again, so it is never held twice.
        if (mSearchThread != null)
            mSearchThread.interrupt();
        ApBroadcastUtil.unregisterBroadcast(mReceiver, mContext);
        ApBroadcastUtil.recBroadcast(mReceiver, mContext,
                ApBroadcastUtil.getAction("HF-A11ASSISTHREAD"));

        mSearchThread = new Thread() {

            @Override
            public void run() {
                WifiManager mWifi = (WifiManager) mContext
                        .getSystemService(Context.WIFI_SERVICE);
                byte[] buf = "HF-A11ASSISTHREAD".getBytes();
                int cnt = 0;
                while (cnt < search_count) {
                    ZenlavexSocket.mSendBroadcast(mWifi, buf);

                    try {
                        Thread.sleep(search_time);
                        // After the sixth wait, about 3000 ms from start, message 3 asks the
                        // main-looper handler to report failure.
                        if (cnt == search_count - 1)
                            mHandler.sendEmptyMessage(3);
                    } catch (InterruptedException e) {
                        // callback interrupts this thread once an answer arrives, so returning
                        // here posts no timeout.
                        return;
                    }
                    cnt++;
                }
            }
        };
        mSearchThread.start();
    }

    public void enterCmd(final String ip) {
        new Thread() {

            @Override
            public void run() {
                Log.d(TAG, "enterCmd()-ip:" + ip);
                // Sends "+ok" to the found device on a new thread, keeping the UDP send off the
                // caller's thread.
                ZenlavexSocket.mSend(ip, "+ok".getBytes());
            }
        }.start();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String uid = intent.getStringExtra("uid");
            String ip = intent.getStringExtra("ip");
            Log.i(TAG, "mReceiver()-uid:" + uid + ",ip:" + ip);
            // Both extras must be present; an incomplete answer is ignored and the search keeps
            // running.
            if (uid != null && ip != null) {
                callback(ip, uid, 0);
            }
        }
    };

    private void callback(String ip, String uid, int errorCode) {
        mSearchThread.interrupt();
        mHandler.removeMessages(3);
        ApBroadcastUtil.unregisterBroadcast(mReceiver, mContext);
        if (mSearchListener != null) {
            // Code 0 means a device answered; 3 is the code mHandler passes when the search timed
            // out.
            if (errorCode == 0)
                mSearchListener.onSearchSuccess(ip, uid);
            else
                mSearchListener.onSearchFailure(errorCode);
        }
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 3:
                callback(null, null, 3);
                break;
            }
        }
    };

    public interface SearchListener {
        public void onSearchFailure(int errorCode);

        public void onSearchSuccess(String ip, String uid);
    }
}
