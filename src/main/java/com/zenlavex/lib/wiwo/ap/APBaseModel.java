/*
 * Sends one text command through APSocket to an address on a background thread and waits for a
 * broadcast reply. The receiver listens for the action derived from the command, which is also
 * published in ApGlobal. The first reply stops the sender and goes to onOk when it contains "+ok"
 * and to onError otherwise. If no reply comes, a main-thread message triggers onTimeout. After
 * cancel, no callback fires.
 */
package com.zenlavex.lib.wiwo.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.lib.wiwo.ap.net.APSocket;
import com.zenlavex.lib.wiwo.ap.util.ApBroadcastUtil;
import com.zenlavex.lib.wiwo.util.LibLog;

public abstract class APBaseModel {

	private static final int search_count = 4;
	private static final int search_time = 500;
	private static final String TAG = APBaseModel.class.getSimpleName();

	private Context mContext;
	private Thread mSendThread;
	private volatile boolean isCanceld = false;

	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// A what of 3 marks a timeout. Comparing msg.obj with mSendThread drops a timeout from
			// a sender that a newer doAction or a reply has already replaced or cleared.
			if (msg.what == 3 && msg.obj == mSendThread && !isCanceld) {
				ApBroadcastUtil.unregisterBroadcast(mReceiver, mContext);
				onTimeout();
			}
		}
	};

	public APBaseModel(Context context) {
		mContext = context;
	}

	public void doAction(final String command, final String ip) {
		// Only one send loop runs per instance: interrupting the previous thread makes its sleep
		// throw, which ends its loop.
		if (mSendThread != null) {
			mSendThread.interrupt();
		}
		isCanceld = false;
		ApGlobal.currentBroadcastAction = ApBroadcastUtil.getAction(command);
		ApBroadcastUtil.unregisterBroadcast(mReceiver, mContext);
		ApBroadcastUtil.recBroadcast(mReceiver, mContext, ApGlobal.currentBroadcastAction);
		mSendThread = new Thread() {
			@Override
			public void run() {
				byte[] buf = command.getBytes();
				for (int i = 0; i < search_count; i++) {
					if (isCanceld) {
						break;
					}
					APSocket.mSend(ip, buf);
					try {
						Thread.sleep(search_time);
						if (isCanceld) {
							break;
						}
						// The timeout is posted only after the last sleep, so with four rounds of
						// 500 ms it fires about 2000 ms after the first send.
						if (i == (search_count - 1)) {
							mHandler.obtainMessage(3, this).sendToTarget();
						}
					} catch (InterruptedException e) {
						if (e != null) {
							LibLog.w(TAG, "doAction()-interrupted");
						}
						break;
					}
				}
			}
		};
		mSendThread.start();
	}

	public void cancel() {
		// Sets a flag and detaches the receiver. The loop stops at its next check.
		isCanceld = true;
		ApBroadcastUtil.unregisterBroadcast(mReceiver, mContext);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ApBroadcastUtil.unregisterBroadcast(mReceiver, mContext);
			// Interrupting the sender keeps it from posting a timeout, and nulling the field makes
			// any timeout already posted fail the msg.obj check.
			if (mSendThread != null) {
				mSendThread.interrupt();
				mSendThread = null;
			}
			if (isCanceld) {
				return;
			}
			String data = intent.getStringExtra("data");
			LibLog.i(TAG, "onReceive()-data:" + data);
			if (data != null) {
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

	public abstract void onError(int errorcode, String msg);

}
