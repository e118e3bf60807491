/*
 * Sends a text command by UDP to one device up to four times, 500 ms apart, and reports the reply
 * or its absence to a subclass through onOk, onError or onTimeout. doAction publishes the
 * command's broadcast action in ApGlobal so the receive thread routes replies to mReceiver, and
 * the first reply stops the send thread and clears the pending timeout. If nothing replies, the
 * send thread posts message 3 to a main-looper handler, which calls onTimeout. cancel works
 * through a volatile flag that both the send thread and the receiver read.
 */
package com.jaltetor.ap.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.jaltetor.ap.ApGlobal;
import com.jaltetor.ap.net.ZenlavexSocket;
import com.jaltetor.ap.util.ApBroadcastUtil;

public abstract class BaseModel {

    private static final String TAG = BaseModel.class.getSimpleName();

    private Context mContext;
    /**
     * Set on the caller's thread and read on the send thread, hence volatile; a reply arriving
     * once it is set is dropped without any callback.
     */
    private volatile boolean isCanceld = false;

    private Thread mSendThread;

    private static final int search_time = 500;
    private static final int search_count = 4;

    public BaseModel(Context context) {
        mContext = context;
    }

    public void doAction(final String command, final String ip) {
        // Interrupting a previous send breaks its loop inside the sleep, before it can post a
        // stale timeout.
        if (mSendThread != null)
            mSendThread.interrupt();
        isCanceld = false;
        // Replies that are not search answers are broadcast under this shared action, so only the
        // most recent doAction receives them.
        ApGlobal.currentBroadcastAction = ApBroadcastUtil.getAction(command);

        ApBroadcastUtil.unregisterBroadcast(mReceiver, mContext);
        ApBroadcastUtil.recBroadcast(mReceiver, mContext, ApGlobal.currentBroadcastAction);

        mSendThread = new Thread() {

            @Override
            public void run() {
                byte[] buf = command.getBytes();
                int cnt = 0;
                while (cnt < search_count && !isCanceld) {
                    ZenlavexSocket.mSend(ip, buf);

                    try {
                        Thread.sleep(search_time);
                        if (!isCanceld) {
                            // Posted only after the fourth send's wait, so with no reply the
                            // timeout fires about 2000 ms (4 × 500 ms) after start.
                            if (cnt == search_count - 1)
                                mHandler.sendEmptyMessage(3);
                        } else
                            break;
                    } catch (InterruptedException e) {
                        if (e != null) {
                            Log.w(TAG, "doAction()-interrupted");
                        }
                        break;
                    }
                    cnt++;
                }
            }
        };
        mSendThread.start();
    }

    /**
     * Sets the flag and drops a pending timeout and the receiver; the loop stops at its next check.
     */
    public void cancel() {
        isCanceld = true;
        mHandler.removeMessages(3);
        ApBroadcastUtil.unregisterBroadcast(mReceiver, mContext);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first means one reply gives one callback; later replies for the same
            // action no longer reach this receiver.
            ApBroadcastUtil.unregisterBroadcast(mReceiver, mContext);
            if (mSendThread != null)
                mSendThread.interrupt();
            mHandler.removeMessages(3);
            if (isCanceld)
                return;
            String data = intent.getStringExtra("data");
            Log.i(TAG, "onReceive()-data:" + data);
            if (data != null) {
                // Any reply containing "+ok" counts as success; any other text goes to onError
                // with code -1 and the raw reply.
                if (data.indexOf("+ok") >= 0) {
                    onOk();
                } else {
                    onError(-1, data);
                }
            }
        }
    };
    public abstract void onOk();
    public abstract void onTimeout();
    public abstract void onError(int errorCode, String text);

    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 3:
                ApBroadcastUtil.unregisterBroadcast(mReceiver, mContext);
                onTimeout();
                break;
            }
        }
    };
}
