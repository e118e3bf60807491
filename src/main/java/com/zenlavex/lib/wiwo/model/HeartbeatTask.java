package com.zenlavex.lib.wiwo.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.lib.wiwo.control.HbsControl;
import com.zenlavex.lib.wiwo.util.BroadcastUtil;

/**
 * 心跳线程：每30秒对所有设备发一次心跳，心跳结果由HbsControl.HeartbeatReceiver接收
 */
public class HeartbeatTask extends Thread {

	private static final long INTERVAL = 30 * 1000;
	private Context mContext;
	private volatile Handler mHandler;
	private HbsControl mHbsControl;
	private HbsControl.HeartbeatReceiver mReceiver;

	public HeartbeatTask(Context context) {
		mContext = context;
	}

	private Runnable mBeat = new Runnable() {
		@Override
		public void run() {
			stopBeat();
			// HbsControl's handler uses the looper of this thread.
			mHbsControl = new HbsControl(mContext);
			mReceiver = mHbsControl.new HeartbeatReceiver();
			BroadcastUtil.recBroadcast(mReceiver, mContext, BroadcastUtil.getAction(null, "hb"));
			mHbsControl.start();
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public void run() {
		Looper.prepare();
		mHandler = new Handler();
		mHandler.post(mBeat);
		Looper.loop();
		stopBeat();
	}

	private void stopBeat() {
		if (mHbsControl != null) {
			mHbsControl.cancelHeartbeat();
			BroadcastUtil.unregisterBroadcast(mReceiver, mContext);
			mHbsControl = null;
		}
	}

	@Override
	public void interrupt() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler.getLooper().quit();
		}
		super.interrupt();
	}
}
