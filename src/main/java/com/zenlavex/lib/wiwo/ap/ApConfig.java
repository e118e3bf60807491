/*
 * Configures a device whose WiWo-named network the phone has already joined. config checks the
 * SSID and the current network, then searches for the device to learn its IP and uid. It then runs
 * a fixed command chain through APBaseModel: "+ok", then the SSID command, the key command and the
 * STA-mode command. Each reply lets progressOK pick the next step from mCurrentAction. After the
 * STA step the phone rejoins the user's wifi and CheckAPConfig confirms the device. Every outcome
 * goes through callBack, where code 0 means success.
 */
package com.zenlavex.lib.wiwo.ap;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.lib.wiwo.ap.net.APSocket;
import com.zenlavex.lib.wiwo.ap.util.ApBroadcastUtil;
import com.zenlavex.lib.wiwo.ap.util.ApUtil;
import com.zenlavex.lib.wiwo.util.LibLog;

import java.util.List;

/**
 * ApConfig AP配置，搜索AP，然后配置它
 * 
 */
public class ApConfig {

	private static final int WHAT_CONNECT_WIFI = 0;

	private static final String TAG = ApConfig.class.getSimpleName();
	/**
	 * 当前的action
	 */
	private volatile String mCurrentAction;

	private APBaseModel mBaseModel;
	private CheckAPConfig mCheckAPConfig;

	private UserWifi mUserWifi;

	private ConfigListener mConfigListener;

	private Handler mHandler;
	private String mSsid;
	private String mPassword;
	private Context mContext;
	private String mIp;
	private String mUid;
	private volatile boolean isCanceled = false;

	/**
	 * Stops a second onSearchSuccess from starting the command chain twice; each queryDevice
	 * resets it.
	 */
	private volatile boolean mIsFound = false;

	private ScanResult mScanResult;

	public ApConfig(Context context) {
		mBaseModel = new APBaseModel(context) {

			@Override
			public void onTimeout() {
				LibLog.e(TAG, "onTimeout()-mCurrentAction:"+mCurrentAction);
				if (isCanceled) {
					LibLog.d(TAG, "onTimeout()-canceled");
					return;
				}
				if (ApBroadcastUtil.getAction("AT+WMODE=STA\r\n").equals(mCurrentAction)) {
					return;
				}
				// A timeout on the "+ok" step still moves on to the SSID step; a timeout on any
				// other step except STA reports code 3.
				if (ApBroadcastUtil.getAction("+ok").equals(mCurrentAction)) {
					progressOK();
				} else {
					callBack(null, 3);
				}
			}

			@Override
			public void onOk() {
				if (isCanceled) {
					LibLog.e(TAG, "onOk()-canceled");
					return;
				}
				LibLog.i(TAG, "onOk()-currentAction:" + mCurrentAction);
				progressOK();
			}

			@Override
			public void onError(int errorcode, String msg) {
				LibLog.e(TAG, "onError()-mCurrentAction:"+mCurrentAction+",errorCode:"+errorcode+",error:"+msg);
				if (isCanceled) {
					LibLog.e(TAG, "onError()-canceled");
					return;
				}
				// 设置STA模式时返回的错误以-4结尾，视为错误码6
				if (errorcode == -1 && ApBroadcastUtil.getAction("AT+WMODE=STA\r\n").equals(mCurrentAction)
						&& msg != null && msg.length() > 2 && "-4".equals(msg.substring(msg.length() - 2))) {
					errorcode = 6;
				}

				// Any reply to the "+ok" step, even one without "+ok" in it, also moves on to the
				// SSID step.
				if (ApBroadcastUtil.getAction("+ok").equals(mCurrentAction)) {
					progressOK();
				} else {
					callBack(null, errorcode);
				}
			}
		};
		
		// Runs on the main looper, so the delayed rejoin and what it starts run on the main
		// thread, and cancel can clear it with removeCallbacksAndMessages.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WHAT_CONNECT_WIFI:
					if (isCanceled) {
						break;
					}
					LibLog.d(TAG, "handleMessage()-start connect user's wifi.");
					// The UserWifi is built once and reused. A successful join starts
					// CheckAPConfig with the uid found by the search, and a failed join reports
					// code 2.
					if (mUserWifi == null) {
						mUserWifi = new UserWifi() {

							@Override
							public void onWifiConnected() {
								LibLog.i(TAG, "onWifiConnected()-mUid:"+mUid);
								initCheckConfig();
								mCheckAPConfig.check(mContext, mUid);
							}

							@Override
							public void onConnectFailure() {
								callBack(null, 2);
							}
						};
					}
					mUserWifi.connect(mContext);
					break;
				default:
					break;
				}
			}
		};
		mContext = context;
	}

	/**
	 * @param ssid
	 * @param password
	 * @param configListener
	 */
	public void config(String ssid, String password, ConfigListener configListener) {
		mSsid = ssid;
		mPassword = password;
		mConfigListener = configListener;
		isCanceled = false;
		// A null SSID reports 4 and a network name that does not start with WiWo reports 5; both
		// return before any search starts.
		if (mSsid == null) {
			callBack(null, 4);
			return;
		}
		if (!isConnectedWiwoWifi()) {
			callBack(null, 5);
			return;
		}
		mScanResult = getScanResult(ApUtil.removeDoubleQuotes(mSsid));// 防止传入的参数带双引号
		queryDevice();
	}

	public void cancel() {
		isCanceled = true;
		if (mBaseModel != null) {
			mBaseModel.cancel();
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mCheckAPConfig != null) {
			mCheckAPConfig.cancelCheck();
		}
	}

	/**
	 * 是否连接上WiWo开头的wifi
	 * 
	 * @return
	 */
	private boolean isConnectedWiwoWifi() {
		boolean result = false;
		WifiManager wifiMgr = ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE));
		if (wifiMgr.isWifiEnabled()) {
			WifiInfo wifiinfo = wifiMgr.getConnectionInfo();
			if (wifiinfo != null && wifiinfo.getSSID() != null) {
				String ssid = wifiinfo.getSSID();
				// The platform may report the SSID in quotes, so it is trimmed and unquoted first.
				// For example, "WiWo-01" in quotes becomes WiWo-01 and matches, while a name with
				// WiWo later in it does not.
				ssid = ssid.trim();
				ssid = ApUtil.removeDoubleQuotes(ssid);
				if (ssid.indexOf("WiWo") == 0) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 搜索AP设备，找到后进入命令模式
	 */
	private void queryDevice() {
		mIsFound = false;
		SearchAPDevice searchDevice = new SearchAPDevice(mContext);// 搜索设备
		searchDevice.search(new SearchAPDevice.SearchListener() {

			@Override
			public void onSearchSuccess(String ip, String uid) {
				LibLog.i(TAG, "onSearchSuccess()-ip:"+ip+",uid:"+uid);
				if (isCanceled) {
					LibLog.e(TAG, "onSearchSuccess()-canceled");
					return;
				}
				if (mIsFound) {
					LibLog.w(TAG, "onSearchSuccess()-Ap is found.");
					return;
				}
				// The IP and uid are stored before the delay thread starts, so enterCmdMode on
				// that thread sees them.
				mIsFound = true;
				mIp = ip;
				mUid = uid;
				new Thread() {
					public void run() {
						try {
							// Waits one second after discovery before the first command; an
							// interrupt is only printed, and the command is still sent.
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						enterCmdMode();
					};
				}.start();
			}

			@Override
			public void onSearchFailure(int errorcode) {
				LibLog.e(TAG, "onSearchFailure()-errorCode:"+errorcode);
				if (isCanceled) {
					LibLog.e(TAG, "onSearchFailure()-canceled");
					return;
				}
				callBack(null, errorcode);
			}
		});

	}

	private void enterCmdMode() {
		mCurrentAction = ApBroadcastUtil.getAction("+ok");
		mBaseModel.doAction("+ok", mIp);// 进入命令模式
	}


	private void setSsid() {
		mCurrentAction = ApBroadcastUtil.getAction("AT+WSSSID=%s\r\n");
		String ssidCmd = ApUtil.generateWsssid(mSsid);
		mBaseModel.doAction(ssidCmd, mIp);
	}

	private void setWifiPassword() {
		// The earlier lookup used the unquoted SSID, while this retry uses mSsid as given; the
		// result can still be null if neither form matches a scan entry.
		if (mScanResult == null) {
			mScanResult = getScanResult(mSsid);
		}
		mCurrentAction = ApBroadcastUtil.getAction("AT+WSKEY=%s\r\n");
		String key = ApUtil.generateWskeyCmd(mScanResult, mPassword);
		mBaseModel.doAction(key, mIp);
	}

	private void waitModeReturn() {
		mCurrentAction = ApBroadcastUtil.getAction("AT+WMODE=STA\r\n");
		mBaseModel.doAction("AT+WMODE=STA\r\n", mIp);// 设置STA模式，等ap的返回数据
	}

	private void progressOK() {
		if (mCurrentAction == null) {
			return;
		}
		/**
		 * 进入命令模式，等待返回数据。
		 */
		if (ApBroadcastUtil.getAction("+ok").equals(mCurrentAction)) {
			setSsid();
			return;
		}
		/**
		 * 设置AP的SSID
		 */
		if (ApBroadcastUtil.getAction("AT+WSSSID=%s\r\n").equals(mCurrentAction)) {
			setWifiPassword();
			return;
		}
		/**
		 * 设置AP的wifi密码
		 */
		if (ApBroadcastUtil.getAction("AT+WSKEY=%s\r\n").equals(mCurrentAction)) {
			waitModeReturn();
			return;
		}
		/**
		 * 配置模式返回
		 */
		if (ApBroadcastUtil.getAction("AT+WMODE=STA\r\n").equals(mCurrentAction)) {// 配置模式成功
			new Thread() {
				public void run() {
					final String sleep_cmd = "AT+Z\r";
					byte[] buf = sleep_cmd.getBytes();
					// Sends AT+Z three times, 100 ms apart, without waiting for replies. An
					// interrupt ends the repeats early, but the rejoin below is still scheduled
					// unless the config was cancelled.
					final int count = 3;
					for (int i = 0; i < count; i++) {
						APSocket.mSend(mIp, buf);
						try {
							sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}
					if (isCanceled) {
						return;
					}
					// Removing first leaves at most one pending rejoin, which fires 3000 ms later
					// unless cancel or callBack clears it.
					mHandler.removeMessages(WHAT_CONNECT_WIFI);
					mHandler.sendEmptyMessageDelayed(WHAT_CONNECT_WIFI, 3000);
				};
			}.start();
			return;
		}
	}

	/**
	 * 初始化CheckAPConfig
	 */
	private void initCheckConfig() {
		// Built once per ApConfig: success reports code 0 with the uid, and failure reports code
		// 10, which APConnect treats as a timeout.
		if (mCheckAPConfig == null) {
			mCheckAPConfig = new CheckAPConfig() {

				@Override
				public void onAPConfigSuccess() {
					LibLog.i(TAG, "onAPConfigSuccess()");
					callBack(mUid, 0);
				}

				@Override
				public void onAPConfigFailure() {
					LibLog.e(TAG, "onAPConfigFailure()");
					callBack(mUid, 10);
				}
			};
		}
	}

	/**
	 * @param ssid
	 * @return
	 */
	private ScanResult getScanResult(String ssid) {
		ApWifiHelper wifiHelper = ApWifiHelper.getInstance(mContext);
		List<ScanResult> scanResultList = wifiHelper.getScanResults();
		if (scanResultList != null) {
			for (ScanResult scanResult : scanResultList) {
				// The SSID must match exactly. The first match is returned, or null when there is
				// no scan list or no entry matches.
				if (scanResult.SSID.equals(ssid)) {
					return scanResult;
				}
			}
		}
		return null;
	}

	private void callBack(String uid, int errorCode) {
		// Clearing pending messages first means no scheduled rejoin fires after a result has been
		// reported.
		mHandler.removeCallbacksAndMessages(null);
		if (mConfigListener != null) {
			uid = ApUtil.justUid(uid);
			if (errorCode == 0) {
				mConfigListener.onConfigSuccess(uid);
			} else {
				mConfigListener.onConfigFailure(errorCode);
			}
		}
	}

	public interface ConfigListener {
		/**
		 * 配置AP成功
		 * 
		 * @param uid
		 */
		void onConfigSuccess(String uid);

		/**
		 * 配置失败
		 * 
		 * @param errorCode
		 */
		void onConfigFailure(int errorCode);
	}
}
