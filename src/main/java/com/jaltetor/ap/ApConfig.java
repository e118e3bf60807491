/*
 * Drives a device's network setup over its own access point. After checking that the phone is
 * joined to a network whose name starts with Constant.DEFAULT_SSID, it searches for the device and
 * then sends a fixed chain of commands to the device's IP through one shared BaseModel.
 * mCurrentAction records which command is outstanding, and progressOK reads it on each success
 * callback to choose the next step, so every step sets it before sending. The outcome reaches the
 * ConfigListener through callBack, where code 0 means success.
 */
package com.jaltetor.ap;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.jaltetor.ap.model.BaseModel;
import com.jaltetor.ap.model.SearchDevice;
import com.jaltetor.ap.net.ZenlavexSocket;
import com.jaltetor.ap.util.ApBroadcastUtil;
import com.jaltetor.ap.util.ApUtil;

import java.util.List;

public class ApConfig {

    private static final String TAG = ApConfig.class.getSimpleName();
    private Context mContext;
    private ConfigListener mConfigListener;
    private ScanResult mScanResult;
    private String mSsid;
    private String mPassword;
    private String mIp;
    private String mUid;

    private String mCurrentAction;

    /**
     * Cleared by config and set by cancel; once true, every search and BaseModel callback only
     * logs, so no further command is sent and the listener is not called.
     */
    private boolean isCanceled = false;

    public interface ConfigListener {
        void onConfigSuccess(String uid);

        void onConfigFailure(int errorCode);

    }

    public ApConfig(Context context){
        mContext =context;
        mBaseModel = newBaseModel();
    }

    /**
     * Stores the arguments for later steps and clears any earlier cancel. A null ssid fails at
     * once with code 4, and a phone not on a matching network fails with code 5; both reach the
     * listener directly on the caller's thread.
     */
    public void config(String ssid, String password, ConfigListener configListener) {
        this.mSsid = ssid;
        this.mPassword = password;
        this.mConfigListener = configListener;
        isCanceled = false;
        if (ssid == null) {
            callBack(null, 4);
        } else {
            if (!isConnectedWiwoWifi()) {
                callBack(null, 5);
            } else {
                // mScanResult stays null when no scanned network has exactly this name or the scan
                // could not start.
                mScanResult = getScanResult(ApUtil.removeDoubleQuotes(ssid));
                queryDevice();
            }

        }
    }

    /**
     * Only sets the flag and cancels the BaseModel; a canceled run never calls the listener.
     */
    public void cancel() {
        isCanceled = true;
        if (mBaseModel != null) {
            mBaseModel.cancel();
        }
    }

    /**
     * True only if Wi-Fi is on, connection info exists, and the connected SSID, after
     * ApUtil.removeDoubleQuotes, begins with Constant.DEFAULT_SSID at index 0.
     */
    private boolean isConnectedWiwoWifi() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            Log.d(TAG, "isConnectedWiwoWifi()-wifiInfo:" + wifiInfo);
            if (wifiInfo != null) {
                String currentWifiSSID = wifiInfo.getSSID();
                if (currentWifiSSID != null && ApUtil.removeDoubleQuotes(currentWifiSSID).indexOf(Constant.DEFAULT_SSID) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private void queryDevice() {
        SearchDevice searchDevice = new SearchDevice(mContext);
        searchDevice.search(new SearchDevice.SearchListener() {

            @Override
            public void onSearchSuccess(String ip, String uid) {
                Log.i(TAG, "onSearchSuccess()-ip:" + ip + ",uid:" + uid);
                if (isCanceled) {
                    Log.e(TAG, "onSearchSuccess()-canceled");
                } else {
                    mIp = ip;
                    mUid = uid;
                    // The command chain starts on a new thread after a one-second pause; an
                    // interrupted sleep is only logged and the chain still starts.
                    new Thread() {
                        public void run() {
                            try {
                                sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            enterCmdMode();
                        }

                        ;
                    }.start();
                }
            }

            @Override
            public void onSearchFailure(int errorCode) {
                Log.e(TAG, "onSearchFailure()-errorCode:" + errorCode);
                if (isCanceled) {
                    Log.e(TAG, "onSearchFailure()-canceled");
                } else {
                    callBack(null, errorCode);
                }
            }
        });
    }

    // 进入命令模式
    private void enterCmdMode() {
        // Set before doAction so that a callback arriving for this command already sees the
        // matching step.
        mCurrentAction = ApBroadcastUtil.getAction("+ok");
        mBaseModel.doAction("+ok", mIp);
    }

    private void setSsid() {
        mCurrentAction = ApBroadcastUtil.getAction("AT+WSSSID=%s\r\n");
        String ssidCmd = ApUtil.generateWsssid(mSsid);
        mBaseModel.doAction(ssidCmd, mIp);
    }

    private void setWifiPassword() {
        mCurrentAction = ApBroadcastUtil.getAction("AT+WSKEY=%s\r\n");
        // Built from the scan result found in config, which may be null, and the stored password.
        String key = ApUtil.generateWskeyCmd(mScanResult, mPassword);
        mBaseModel.doAction(key, mIp);
    }

    // 切换到STA模式
    private void waitModeReturn() {
        mCurrentAction = ApBroadcastUtil.getAction("AT+WMODE=STA\r\n");
        mBaseModel.doAction("AT+WMODE=STA\r\n", mIp);
    }

    /**
     * Advances one step: +ok leads to the SSID command, SSID to the key command, key to
     * AT+WMODE=STA. After that, the final AT+Z bytes go out on a separate thread while success
     * with mUid is reported at once, without waiting for the send.
     */
    private void progressOK() {
        if (mCurrentAction != null) {
            if (ApBroadcastUtil.getAction("+ok").equals(mCurrentAction)) {
                setSsid();
            } else if (ApBroadcastUtil.getAction("AT+WSSSID=%s\r\n").equals(mCurrentAction)) {
                setWifiPassword();
            } else if (ApBroadcastUtil.getAction("AT+WSKEY=%s\r\n").equals(mCurrentAction)) {
                waitModeReturn();
            } else if (ApBroadcastUtil.getAction("AT+WMODE=STA\r\n").equals(mCurrentAction)) {
                new Thread() {
                    public void run() {
                        ZenlavexSocket.mSend(mIp, "AT+Z\r".getBytes());
                    }

                    ;
                }.start();
                callBack(mUid, 0);
            }
        }
    }

    private BaseModel mBaseModel;

    /**
     * The callbacks share this object's state. A timeout or error on +ok, and a timeout on
     * AT+WMODE=STA, still advance the chain as if answered. Any other timeout fails with code 3,
     * and any other error passes its own code to the listener.
     */
    private BaseModel newBaseModel() {
        return new BaseModel(mContext) {

        @Override
        public void onTimeout() {
            Log.e(TAG, "onTimeout()-mCurrentAction:" + mCurrentAction);
            if (isCanceled) {
                Log.d(TAG, "onTimeout()-canceled");
            } else if (ApBroadcastUtil.getAction("AT+WMODE=STA\r\n").equals(mCurrentAction)) {
                progressOK();
            } else if (ApBroadcastUtil.getAction("+ok").equals(mCurrentAction)) {
                progressOK();
            } else {
                callBack(null, 3);
            }

        }

        @Override
        public void onOk() {
            if (isCanceled) {
                Log.e(TAG, "onOk()-canceled");
            } else {
                Log.i(TAG, "onOk()-currentAction:" + mCurrentAction);
                progressOK();
            }
        }

        @Override
        public void onError(int errorCode, String error) {
            Log.e(TAG, "onError()-mCurrentAction:" + mCurrentAction + ",errorCode:" + errorCode + ",error:" + error);
            if (isCanceled) {
                Log.e(TAG, "onError()-canceled");
            } else if (ApBroadcastUtil.getAction("AT+WMODE=STA\r\n").equals(mCurrentAction)) {
                callBack(null, errorCode);
            } else if (ApBroadcastUtil.getAction("+ok").equals(mCurrentAction)) {
                progressOK();
            } else {
                callBack(null, errorCode);
            }
        }
    };
    }

    /**
     * Returns the first scanned network whose SSID equals the name exactly, or null if none
     * matches or getScanResults returned null.
     */
    private ScanResult getScanResult(String ssid) {
        List<ScanResult> scanResults = ApWifiHelper.getInstance(mContext).getScanResults();
        if (scanResults != null) {
            for (ScanResult wifiInfo : scanResults) {
                if (wifiInfo.SSID.equals(ssid)) {
                    return wifiInfo;
                }
            }
        }
        return null;
    }

    /**
     * On result 0 the phone is sent back to its earlier network before the listener gets the uid;
     * any other result becomes the failure code. Without a listener nothing happens, including no
     * reconnect.
     */
    private void callBack(String uid, int result) {
        if (mConfigListener != null) {
            if (result == 0) {
                ApWifiHelper.getInstance(mContext).connectUserWifi();
                mConfigListener.onConfigSuccess(uid);
            } else {
                mConfigListener.onConfigFailure(result);
            }
        }
    }
}
