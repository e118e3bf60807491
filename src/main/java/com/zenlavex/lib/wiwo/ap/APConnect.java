/*
 * Runs the whole AP setup. Construction starts a socket receiver thread. startConnect saves the
 * user's current wifi and has ScanAndConnectAP find and join the AP. On a join it creates an
 * ApConfig that pushes the stored SSID and password. Scan callbacks reach the abstract hooks only
 * while mIsFinish is false. cancel stops scan and config and rejoins the saved wifi, and exit
 * stops the receiver thread.
 */
package com.zenlavex.lib.wiwo.ap;

import android.content.Context;

import com.zenlavex.lib.wiwo.ap.data.WifiInfoCache;
import com.zenlavex.lib.wiwo.ap.net.APSocketReceiver;
import com.zenlavex.lib.wiwo.util.LibLog;

/**
 * 配置ap的辅助类，包括连接AP，和配置AP
 * 
 */
public abstract class APConnect {

	private static final String TAG = APConnect.class.getSimpleName();
	private Context mContext;

	private APSocketReceiver mApSocketReceiver;
	private ScanAndConnectAP mScanAndConnectAP;
	private ApConfig mApConfig;

	private String mSSID;
	private String mPassword;

	/**
	 * Set by cancel and by either config result, and cleared again by startConnect; while true,
	 * the scan and connect callbacks stop forwarding.
	 */
	private volatile boolean mIsFinish = false;

	public APConnect(Context context) {
		if (context == null) {
			throw new NullPointerException("Context is null.");
		}
		mContext = context;
		synchronized (this) {
			if (mApSocketReceiver != null) {
				finish();
			}
			mApSocketReceiver = new APSocketReceiver(mContext);
			mApSocketReceiver.start();
			initScan();
		}
	}

	/**
	 * 开始扫描并连接AP
	 * 
	 * @param ssid
	 * @param password
	 */
	public void startConnect(String ssid, String password) {
		LibLog.d(TAG, "startConnect()-ssid:"+ssid);
		mSSID = ssid;
		mPassword = password;
		mIsFinish = false;
		// A null ssid is rejected here; if it reached ApConfig, that class would report it as
		// error code 4.
		if (mSSID == null) {
			throw new NullPointerException("Wifi's ssid is null.");
		}
		//停止当前扫描
		if(mScanAndConnectAP != null){
			mScanAndConnectAP.cancelScan();
		}
		// 保存当前连接的ssid和password
		ApWifiHelper.getInstance(mContext).saveUserWifi();
		//开始扫描
		mScanAndConnectAP.startScan();
	}

	public void cancel() {
		mIsFinish = true;
		ApWifiHelper.getInstance(mContext).connectUserWifi();// 连接原来的wifi
		if(mScanAndConnectAP != null){
			mScanAndConnectAP.cancelScan();
		}
		if (mApConfig != null) {
			mApConfig.cancel();
		}
	}

	public void exit() {
		finish();
	}

	private void initScan() {
		//扫描类初始化
		mScanAndConnectAP = new ScanAndConnectAP(mContext) {
			@Override
			public void onStartConnectAP(String ssid) {					
				LibLog.d(TAG, "onStartConnectAP()-ssid:"+ssid);
				if (mIsFinish) {
					LibLog.w(TAG, "onStartConnectAP()-finish");
					return;
				}
				APConnect.this.onStartConnectAP(ssid);
			}

			@Override
			public void onScanAP() {
				LibLog.d(TAG, "onScanAP()");
				if (mIsFinish) {
					LibLog.w(TAG, "onScanAP()-finish");
					return;
				}
				APConnect.this.onScanAP();
			}

			@Override
			public void onConnectedAP(String ssid) {
				LibLog.i(TAG, "onConnectedAP()-ssid:"+ssid);
				if (mIsFinish) {
					LibLog.w(TAG, "onConnectedAP()-finish");
					return;
				}
				APConnect.this.onConnectedAP(ssid);
				// A new ApConfig is made for each successful join, so cancel acts on the one
				// configuring at that moment.
				mApConfig = new ApConfig(mContext);
				APConnect.this.onStartConfig();
				//连接上AP后开始配置
				doConfig();
			}

			@Override
			public boolean onScanTimeout() {
				// Unlike the other callbacks, this one is not gated on mIsFinish, and the
				// subclass's boolean is passed back to ScanAndConnectAP unchanged.
				LibLog.e(TAG, "onScanTimeout()-Could not found ap.");
				return APConnect.this.onNotFoundAP();
			}
		};
	}
	/**
	 * 用保存的ssid和密码配置AP
	 */
	private void doConfig() {
		mApConfig.config(mSSID, mPassword, new ApConfig.ConfigListener() {

			@Override
			public void onConfigSuccess(String uid) {
				LibLog.i(TAG, "onConfigSuccess()-uid:"+uid);
				mIsFinish = true;
				// When WifiInfoCache reports no SSID after success, wifi is switched on again
				// before the subclass is told.
				String ssid = WifiInfoCache.getSSID(mContext);
				if (ssid == null) {
					ApWifiHelper.getInstance(mContext).enableWifi();
				}
				APConnect.this.onConfigSuccess(uid);
			}

			@Override
			public void onConfigFailure(int errorCode) {
				LibLog.e(TAG, "onConfigFailure()-errorCode:"+errorCode);
				mIsFinish = true;
				// ApConfig reports 3 when a command step gets no reply and 10 when the check after
				// config fails, so both surface as a timeout. Any other code, such as 4 for a null
				// SSID or 5 for not being on a WiWo network, goes to onConfigError.
				if (errorCode == 3 || errorCode == 10) {
					APConnect.this.onConfigTimeout();
				} else {
					APConnect.this.onConfigError(errorCode);
				}
			}
		});
	}

	private void finish() {
		// Stops the receiver thread through its own exit call and an interrupt, then drops the
		// reference so a second call does nothing.
		if (mApSocketReceiver != null) {
			mApSocketReceiver.exit();
			mApSocketReceiver.interrupt();
			mApSocketReceiver = null;
		}
	}

	/**
	 * 开始连接AP
	 */
	public abstract void onStartConnectAP(String ssid);

	/**
	 * 开始扫描
	 */
	public abstract void onScanAP();

	/**
	 * 连接AP成功
	 */
	public abstract void onConnectedAP(String ssid);

	/**
	 * 扫描不到AP
	 */
	public abstract boolean onNotFoundAP();

	/**
	 * 进入配置模式
	 */
	public abstract void onStartConfig();


	/**
	 * 配置成功
	 * 
	 * @param uid
	 */
	public abstract void onConfigSuccess(String uid);

	/**
	 * 配置失败
	 * 
	 * @param errorCode
	 */
	public abstract void onConfigError(int errorCode);

	/**
	 * 配置超时
	 */
	public abstract void onConfigTimeout();

}
