/*
 * Drives SmartLinkManipulator to send Wi-Fi credentials to a device, then can run a SearchDevice
 * search to confirm it. The library callbacks in mCallback turn config success, timeout and search
 * requests into messages for a main-looper Handler, so the abstract hooks run on the main thread.
 * Volatile flags carry state between these paths: mIsConncting marks an active run,
 * mIsHasConfigSuccess lets only the first onConnect through, and the boolean returned by
 * onConfigSuccess(String) is stored for onConnectOk to decide on a search. When the search ends,
 * the device whose uid matches the configured one goes to onConfigSuccess(Device) before
 * onSearchDevices gets the whole list.
 */
package com.zenlavex.lib.wiwo.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.smartlinklib.ModuleInfo;
import com.example.smartlinklib.SmartLinkManipulator;
import com.zenlavex.lib.wiwo.bo.Device;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.StringUtil;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

/**
 * 一键添加网关配置操作
 */
public abstract class SmartConfig {

	private static final String TAG = SmartConfig.class.getSimpleName();
	private static final int WHAT_CONFIG_SUCCESS = 0;
	private static final int WHAT_CONFIG_TIMEOUT = 1;
	private static final int WHAT_SEARCH = 2;

	private Context mContext;
	private SmartLinkManipulator smartLinkManipulator;
	private volatile boolean mIsConncting = false;
	private volatile boolean mIsSearchAfterConfigSuccess = true;
	/** 是否已经配置成功 */
	private volatile boolean mIsHasConfigSuccess = false;
	/**
	 * Uid from the first onConnect; cleared by each startConfig and matched against the search
	 * results.
	 */
	private volatile String mUid;

	private SmartLinkManipulator.ConnectCallBack mCallback = new SmartLinkManipulator.ConnectCallBack() {
		@Override
		public void onConnectTimeOut() {
			// A timeout stops sending and lets onConfigTimeout, on the main thread, decide whether
			// to search anyway.
			LibLog.e(TAG, "onConnectTimeOut()");
			stopConfig();
			mHandler.sendEmptyMessage(WHAT_CONFIG_TIMEOUT);
		}

		@Override
		public void onConnect(ModuleInfo moduleInfo) {
			// The uid is the module's MAC with a fixed twelve-character suffix appended.
			String uid = moduleInfo.getMac() + "202020202020";
			// Locking the manipulator makes the check and set of the flag atomic when onConnect
			// arrives more than once.
			synchronized (smartLinkManipulator) {// 保证配置成功只处理一次
				if (mIsHasConfigSuccess) {
					return;
				} else {
					mIsHasConfigSuccess = true;
				}
			}
			mUid = uid;
			LibLog.d(TAG, "onConnect()-uid:" + uid + ",ip:" + moduleInfo.getModuleIP() + ",mid:" + moduleInfo.getMid());
			if (!mIsConncting) {// 判断是否是取消配置，如果是则不回掉这个方法
				LibLog.w(TAG, "onConnect()-Config has been canceled.");
			} else {
				sendConfigSuccessMessage(uid);// 处理配置成功回调
			}
		}

		@Override
		public void onConnectOk() {
			if (!mIsConncting) {// 判断是否是取消配置，如果是则不回掉这个方法
				LibLog.w(TAG, "onConnectOk()-Config has been canceled.");
			} else {
				LibLog.d(TAG, "onConnectOk()-mUid:" + mUid);
				// Sending stops here; a search starts only if the stored answer from
				// onConfigSuccess is true, which is also its value before that hook has run.
				stopConfig();
				if (mIsSearchAfterConfigSuccess) {
					sendSearchMessage();
				}
			}
		}
	};

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (mHandler != null) {
				switch (msg.what) {
				case WHAT_CONFIG_SUCCESS:
					String uid = (String) msg.obj;
					// The subclass's answer is kept for onConnectOk.
					mIsSearchAfterConfigSuccess = onConfigSuccess(uid);
					break;
				case WHAT_CONFIG_TIMEOUT:
					if (onConfigTimeout()) {
						sendSearchMessage();
					}
					break;
				case WHAT_SEARCH:
					searchDevices();
					break;
				default:
					break;
				}
			}
		}
	};

	public SmartConfig(Context context) {
		mContext = context;
	}

	/**
	 * 启动配网操作
	 * 
	 * @param ssid
	 * @param password
	 */
	public void startConfig(String ssid, String password) {
		if (ssid == null) {
			throw new NullPointerException("ssid is null.");
		}
		// A running config is stopped first so the new run starts from a stopped connection.
		if (mIsConncting) {
			stopConfig();
		}
		mIsConncting = true;
		mUid = null;
		mIsHasConfigSuccess = false;
		smartLinkManipulator = SmartLinkManipulator.getInstence();
		// If setConnection throws, the error is only printed and Startconnection is still called.
		try {
			smartLinkManipulator.setConnection(ssid, password, mContext);
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		smartLinkManipulator.Startconnection(mCallback);
	}

	/**
	 * 停止配置
	 */
	public void stopConfig() {
		if (smartLinkManipulator != null) {
			smartLinkManipulator.StopConnection();
		}
		mIsConncting = false;
	}

	/**
	 * 自动查询设备<br>
	 * 先查询未登录的设备, 然后登录该查询到的设备,最后返回登录是否成功
	 */
	private void searchDevices() {
		SearchDevice searchDevice = new SearchDevice();
		searchDevice.setOnSearchDeviceListener(new SearchDevice.SearchDeviceListener() {

			@Override
			public void onSearchFinish(List<Device> devices) {
				// Matching needs a non-empty mUid, but onSearchDevices is called in every case,
				// with null when the search had no successes.
				if (devices != null && !devices.isEmpty() && !StringUtil.isEmpty(mUid)) {
					int count = devices.size();
					Device device;
					for (int i = 0; i < count; i++) {
						device = devices.get(i);
						if (mUid.equals(device.getUid())) {// 在已登录成功的设备集合中找到配置的设备
							onConfigSuccess(device);
							break;
						}
					}
				}
				onSearchDevices(devices);
			}

			@Override
			public void onSearch(String uid) {

			}

			@Override
			public void onSearchError(int error) {
				SmartConfig.this.onSearchError(error);
			}

		});
		searchDevice.search(mContext);
	}

	private void sendSearchMessage() {
		mHandler.sendEmptyMessage(WHAT_SEARCH);
	}

	private void sendConfigSuccessMessage(String uid) {
		Message msg = mHandler.obtainMessage();
		msg.obj = uid;
		msg.what = WHAT_CONFIG_SUCCESS;
		mHandler.sendMessage(msg);
	}

	/**
	 * 配置成功回调
	 * 
	 * @param uid
	 *            配置返回的uid
	 * @return 是否需要进行查询处理
	 */
	public abstract boolean onConfigSuccess(String uid);

	/**
	 * 配置超时回调
	 * 
	 * @return 是否需要进行查询处理
	 */
	public abstract boolean onConfigTimeout();

	/**
	 * 配置并查询成功
	 * 
	 * @param device
	 *            配置查询成功后的设备
	 */
	public abstract void onConfigSuccess(Device device);

	/**
	 * 配置成功后，进行搜索获取到的设备集合
	 * 
	 * @param devices
	 *            查询到的设备
	 */
	public abstract void onSearchDevices(List<Device> devices);

	/**
	 * 查询设备错误
	 * 
	 * @param error
	 *            错误码
	 */
	public abstract void onSearchError(int error);
}
