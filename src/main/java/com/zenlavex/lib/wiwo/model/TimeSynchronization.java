/*
 * Finds smart sockets whose clock, time zone or DST setting differs from the phone's, and sends
 * each one a correction. timeSync checks the network and the time zone, derives the DST code, then
 * scans the stored gateways on a background thread. The device list is posted to a main-looper
 * handler, which reports it and starts one ClockSynchronization per device. mTimeZoneMap and
 * mTimeMap decide which correction a uid gets. mCountMap holds the uids still waiting for a reply,
 * and onTimeSyncFinish(0) is reported when it becomes empty.
 */
package com.zenlavex.lib.wiwo.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.lib.wiwo.bo.Device;
import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.core.WiwoService;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.data.SocketModelCahce;
import com.zenlavex.lib.wiwo.util.DateUtil;
import com.zenlavex.lib.wiwo.util.DeviceTool;
import com.zenlavex.lib.wiwo.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 智能插座时间同步
 * */
public class TimeSynchronization {
	/** 搜索设备 */
	private static final int WHAT_SEARCH_DEVICES = 0;
	private Context mContext;
	/**
	 * Uids still waiting for a sync reply; isFinish removes each replying uid, and the finish
	 * callback fires once the map is empty.
	 */
	private Map<String, Integer> mCountMap = new HashMap<String, Integer>();
	/** 只进行对时 */
	private Map<String, Integer> mTimeMap = new HashMap<String, Integer>();
	/** 校验时区，夏令时 */
	private Map<String, Integer> mTimeZoneMap = new HashMap<String, Integer>();
	/**
	 * DST code compared with the gateway's value and decoded again in doTimeSync: 0 or 1 mean
	 * whole-hour zones with or without DST, 2 or 3 mean half-hour zones with or without DST.
	 */
	private int mDst;
	/** 时区 */
	private float mTimeZone = 8;
	private TimeSynchronizationListener mTimeSynchronizationListener;
	
	/**
	 * Bound to the main looper, so every listener callback from the device search runs on the UI
	 * thread. If no listener is set, the search result is dropped and no sync starts.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_SEARCH_DEVICES:
				if (mTimeSynchronizationListener != null) {
					List<Device> devices = (List<Device>) msg.obj;
					// With no gateways or no device needing a change, the listener gets null and
					// then finish code 0, since there is nothing to sync.
					if (devices != null && devices.size() > 0) {
						mTimeSynchronizationListener.onTimeSyncDevices(devices);
						doTimeSync(devices);
					} else {
						mTimeSynchronizationListener.onTimeSyncDevices(null);
						callBack(0);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	public TimeSynchronization(Context context) {
		this.mContext = context;
	}

	/** 无线插座时间同步
	 * @param timeZone 时区
	 * @param dst 是否处在夏令时
	 * @param timeSynchronizationListener 智能插座单个设备时间同步回调接口
	 * */
	public void timeSync(float timeZone, boolean dst,
			TimeSynchronizationListener timeSynchronizationListener) {
		// The listener is stored before any check, so the early error codes below can still reach
		// it.
		this.mTimeSynchronizationListener = timeSynchronizationListener;
		int check = NetUtil.checkNetNew(mContext);
		if (check != 0) {
			// 网络异常
			callBack(18);
			return;
		}
		if (!DateUtil.checkTimeZone(timeZone)) {
			// 时区范围错误
            callBack(52);
			return;
		}
		// Stored before the thread starts, because getTimeSyncDevices reads mTimeZone from that
		// thread.
		this.mTimeZone = timeZone;
		initDST(timeZone, dst);
		new Thread() {
			@Override
			public void run() {
				List<Device> devices = getTimeSyncDevices();
				Message msg = mHandler.obtainMessage();
				msg.obj = devices;
				msg.what = WHAT_SEARCH_DEVICES;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Resets all three maps, so a new search discards the bookkeeping of the previous one. Returns
	 * null when no gateway is stored. Otherwise it returns a possibly empty list of gateways whose
	 * model cache value is 1 and whose status is 3 or at least 5.
	 */
	public List<Device> getTimeSyncDevices() {
		mCountMap.clear();
		mTimeZoneMap.clear();
		mTimeMap.clear();

		List<Gateway> gateways = new GatewayDao(mContext).queryAllGateways();

		if (gateways != null && gateways.size() > 0) {

			List<Device> devices = new ArrayList<Device>();
			// Truncated for comparison with the gateway's integer zone, so 5.5 compares as 5.
			int tz = (int) mTimeZone;
			long phoneTime = System.currentTimeMillis() / 1000;
			Map<String, Integer> deviceStatusMap = WiwoService.DEVICE_STATUS_MAP;
			for (Gateway gateway : gateways) {// 循环所有智能插座
				String uid=gateway.getUid();
				if (SocketModelCahce.getModel(mContext, uid)==1) {
					if (deviceStatusMap.containsKey(uid)) {
						// 检查智能开关是否可用
						if (deviceStatusMap.get(uid) == 3
								|| deviceStatusMap.get(uid) >= 5) {
							// The gateway counts seconds from 1900, and subtracting 2208988800
							// moves the count to the 1970 epoch used by phoneTime.
							long deviceTime = gateway.getTime()
									- 2208988800L;// 1900年起算的秒数转为1970年起算的秒数
							int timeZone2 = gateway.getTimeZone();
							int dst2 = gateway.getDST();
							// A zone or DST mismatch takes priority: such a device gets a zone
							// sync, and its clock drift is not checked.
							if (timeZone2 != tz || dst2!= mDst) {
								// 校验时区，夏令时，UTC时间
								devices.add(DeviceTool.gateway2Device(gateway));
								mTimeZoneMap.put(uid, 0);
								mCountMap.put(uid, 0);
								
							} else {
								// 对设备时间进行较对
								if (Math.abs(deviceTime - phoneTime) > 300) {
									devices.add(DeviceTool.gateway2Device(gateway));
									mTimeMap.put(uid, 0);
									mCountMap.put(uid, 0);
								}
							}
						}
					}
				}
			}
			return devices;
		} else {
			return null;
		}
	}

	/**
	 * Reads the digits after the decimal point of the float's text form. For example, 5.5 gives
	 * "5" and counts as a half-hour zone, while 8.0 gives "0" and counts as a whole-hour zone.
	 */
	private void initDST(float timeZone, boolean hasDST) {
		String timeZoneString = "" + timeZone;
		int index = timeZoneString.indexOf(".");
		if (index > 0) {
			int value = Integer.valueOf(timeZoneString.substring(index + 1));
			if (value == 5) {
				// 半小时时区
				if (hasDST) {
					this.mDst = 2;
				} else {
					this.mDst = 3;
				}
			} else {
				// 以一小时为单位
				if (hasDST) {
					this.mDst = 0;
				} else {
					this.mDst = 1;
				}
			}

		}

	}

	/**
	 * Each device gets its own ClockSynchronization and listener. Every success or failure is
	 * reported per uid first, and then counts toward completion.
	 */
	private void doTimeSync(List<Device> devices) {
		// 对时
		for(Device device:devices){
			ClockSynchronization clockSynchronization = new ClockSynchronization(mContext);
			clockSynchronization.setClockSyncListener(new ClockSynchronization.ClockSyncListener() {

				@Override
				public void onSuccess(String uid) {
					callBack(uid, 0);
					if (isFinish(uid)) {
						callBack(0);
					}
				}

				@Override
				public void onFailure(String uid, int errorCode) {
					callBack(uid, errorCode);
					if (isFinish(uid)) {
						callBack(0);
					}
				}
			});
			String uid=device.getUid();
			// 校验时区、夏令时
			if (mTimeZoneMap.containsKey(uid)) {
				// The DST flag is recovered from the code: 0 and 2 are the DST-on values set by
				// initDST.
				clockSynchronization.syncTimezone(uid, mTimeZone, mDst == 0
						|| mDst == 2);
			} else if (mTimeMap.containsKey(uid)) {
				// 对时
				clockSynchronization.syncCurrentPhoneTime(uid);
			}
		}
	}

	/**
	 * Removing a uid that is already gone changes nothing, so the check still reports completion
	 * when the map is empty.
	 */
	private boolean isFinish(String uid) {
		mCountMap.remove(uid);
		return mCountMap.size() <= 0;
	}

	private void callBack(String uid, int errorCode) {
		if (mTimeSynchronizationListener != null) {
			mTimeSynchronizationListener.onTimeSync(uid, errorCode);
		}
	}

	private void callBack(int errorCode) {
		if (mTimeSynchronizationListener != null) {
			mTimeSynchronizationListener.onTimeSyncFinish(errorCode);
		}
	}

	public interface TimeSynchronizationListener {
		/**
		 * 搜索出需要时间同步的设备
		 * 
		 * @param devices
		 * */
		void onTimeSyncDevices(List<Device> devices);

		/**
		 * 开始对时时，单个设备时间同步回调
		 * 
		 * @param uid
		 * @param errorCode
		 *            错误码。0:表示操作成功
		 * */
		void onTimeSync(String uid, int errorCode);

		/**
		 * 全部智能插座进行时间同步完成
		 * 
		 * @param errorCode
		 *            错误码。0:表示操作成功
		 * */
		void onTimeSyncFinish(int errorCode);
	}
}
