package com.zenlavex.lib.wiwo.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.lib.wiwo.i.IDeviceStatusChanged;
import com.zenlavex.lib.wiwo.util.BroadcastUtil;

/**
 * 设备开关状态(sf推送)和在线状态变化的监听
 */
public class DeviceStatusChanged {

	private static DeviceStatusChanged sInstance;
	private IDeviceStatusChanged mListener;
	private final String mSfAction = BroadcastUtil.getAction(null, "sf");

	public static synchronized DeviceStatusChanged getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DeviceStatusChanged(context.getApplicationContext());
		}
		return sInstance;
	}

	private DeviceStatusChanged(Context context) {
		BroadcastUtil.recBroadcast(mReceiver, context, mSfAction);
		BroadcastUtil.recBroadcast(mReceiver, context, BroadcastUtil.getAction(null, "online"));
	}

	public void setDeviceStatusChangedListener(IDeviceStatusChanged listener) {
		mListener = listener;
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			IDeviceStatusChanged listener = mListener;
			if (listener == null) {
				return;
			}
			String uid = intent.getStringExtra("uid");
			if (mSfAction.equals(intent.getAction())) {
				listener.onOnOffChanged(uid, intent.getIntExtra("Status", 0));
			} else {
				listener.onOffLineChanged(uid, intent.getIntExtra("online", 0));
			}
		}
	};
}
