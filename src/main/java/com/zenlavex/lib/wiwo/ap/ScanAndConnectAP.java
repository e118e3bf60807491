/*
 * Repeatedly scans for a "WiWo" access point on a background thread and drives a subclass through
 * the main-thread callbacks onScanAP, onStartConnectAP, onConnectedAP and onScanTimeout. startScan
 * resets three volatile stop flags, attaches a fresh NetChangeReceiver to this object and starts
 * the loop. Every 3 seconds the loop scans; on a hit it drops the current Wi-Fi and asks
 * ApWifiHelper to join. Arrival on the WiWo network is confirmed only in onNetChanged. A 6-second
 * not-found timer lets onScanTimeout either extend the search or end it.
 */
package com.zenlavex.lib.wiwo.ap;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.lib.wiwo.ap.util.ApUtil;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.NetUtil;

import java.util.List;

/**
 * 扫描并连接ap
 * 
 * */
public abstract class ScanAndConnectAP implements NetChangeReceiver.NetChangedListener {
    /**
     * The tag of log.
     */
    private static final String TAG = ScanAndConnectAP.class.getSimpleName();
    /**
     * Not-found period in milliseconds; onScanTimeout is asked after every 6 seconds without a
     * connection.
     */
    private static final int TIME_SCAN = 6 * 1000;
    private static final int WHAT_START_SCAN = 0;
    private static final int WHAT_START_CONNECT_AP = 1;
    private static final int WHAT_CONNECTED_AP = 2;
    private static final int WHAT_NOT_FOUND_AP = 3;
    private WifiManager mWifiManager;
    private Thread mScanThread;

    /**
     * Written from the main thread or by callers and read by the scan thread, so volatile makes
     * each change visible to the loop condition.
     */
    private volatile boolean mIsScanCanceled = false;
    private volatile boolean mIsConnectedAP = false;
    private volatile boolean mIsScanTimeout = false;
    private NetChangeReceiver mNetChangeReceiver;

    private Context mContext;
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case WHAT_START_SCAN:
                    onScanAP();
                    break;
                case WHAT_START_CONNECT_AP:
                    onStartConnectAP((String) msg.obj);
                    break;
                case WHAT_CONNECTED_AP:
                    onConnectedAP((String) msg.obj);
                    break;
                case WHAT_NOT_FOUND_AP:
                    // True re-arms another 6-second period; false sets the timeout flag and
                    // interrupts the thread so its sleep ends the loop at once.
                    if (onScanTimeout()) {
                        sendScanTimeoutMessage();
                    } else {
                        mIsScanTimeout = true;
                        try {
                            mScanThread.interrupt();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        };
    };

    /**
     * 构造函数
     * 
     * @param context context
     */
    public ScanAndConnectAP(Context context) {
        mContext = context;
    }

    /** 开始扫描 */
    public void startScan() {
        // Flags are reset before the new thread starts; otherwise a previous cancel or connection
        // would end the loop immediately.
        mIsScanCanceled = false;
        mIsConnectedAP = false;
        mIsScanTimeout = false;

        synchronized (this) {
            if (mWifiManager == null) {
                mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            }
        }

        // The old receiver is dropped so a restart does not leave two listeners calling
        // onNetChanged.
        if (mNetChangeReceiver != null) {
            mNetChangeReceiver.unRegister();
        }

        mNetChangeReceiver = new NetChangeReceiver(mContext);
        mNetChangeReceiver.registerNetChangedReceiver(this);
        doScan();
    }

    private void doScan() {
        // An interrupted earlier thread leaves its loop at its next sleep, which throws right
        // away.
        if (mScanThread != null) {
            mScanThread.interrupt();
        }
        mScanThread = new Thread() {
            public void run() {
                // The not-found timer is armed once when the loop starts; later rounds do not
                // reset it.
                sendScanTimeoutMessage();
                ApWifiHelper apWifiHelper = ApWifiHelper.getInstance(mContext);
                // The flags end the loop on timeout, cancel or connection.
                // cancelScan also interrupts, so the sleep ends the loop.
                while (!mIsScanCanceled && !mIsConnectedAP && !mIsScanTimeout) {
                    sendMessage(WHAT_START_SCAN, null);
                    ScanResult scanResult = scanWifi();
                    LibLog.d(TAG, "doScan()-scanResult:" + scanResult);
                    if (scanResult != null) {
                        // The current Wi-Fi is dropped before joining the access point.
                        apWifiHelper.disConnectWifi();
                        sendMessage(WHAT_START_CONNECT_AP, ApUtil.removeDoubleQuotes(scanResult.SSID));
                        // connectWiwoAp scans again on its own; true only means a join was
                        // requested, so the timer is removed and the loop ends while onNetChanged
                        // waits for the real connection.
                        boolean isConnected = apWifiHelper.connectWiwoAp();
                        if (isConnected) {
                            mHandler.removeMessages(WHAT_NOT_FOUND_AP);
                            break;
                        }
                    }

                    try {
                        // Three seconds between rounds; an interrupt from cancelScan, a restart or
                        // a timeout lands here and breaks the loop.
                        sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };
        mScanThread.start();
    }

    /**
     * 扫描WIFI
     */
    private ScanResult scanWifi() {
        boolean result = mWifiManager.startScan();
        if (result) {
            List<ScanResult> scanResults = mWifiManager.getScanResults();
            for (ScanResult scanResult : scanResults) {
                String ssid = ApUtil.removeDoubleQuotes(scanResult.SSID);
                // Index 0 means the SSID starts with "WiWo"; the first match in result order is
                // returned.
                int indexOf = ssid.indexOf("WiWo");
                if (indexOf == 0) {
                    return scanResult;
                }
            }
        } else {
            LibLog.e(TAG, "scanWifi()-scan fail");
        }
        return null;
    }

    /** 发送扫描无结果消息 */
    private void sendScanTimeoutMessage() {
        // Removing before sending keeps at most one pending timer.
        mHandler.removeMessages(WHAT_NOT_FOUND_AP);
        mHandler.sendEmptyMessageDelayed(WHAT_NOT_FOUND_AP, TIME_SCAN);
    }

    /** 取消扫描 */
    public void cancelScan() {
        // The flag ends the loop at its next check and the interrupt cuts short a running sleep;
        // the timer is removed so onScanTimeout is not asked again.
        mIsScanCanceled = true;
        mHandler.removeMessages(WHAT_NOT_FOUND_AP);
        if (mScanThread != null) {
            mScanThread.interrupt();
        }
        if (mNetChangeReceiver != null) {
            mNetChangeReceiver.unRegister();
        }
    }

    @Override
    public void onNetChanged() {
        LibLog.d(TAG, "onNetChanged()");
        int checkNetNew = NetUtil.checkNetNew(mContext);
        // The current SSID is examined only when NetUtil.checkNetNew returns 0; any other value
        // just logs a warning.
        if (checkNetNew == 0) {
            String curSSID = new NetUtil(mContext).getCurrentSSID();
            LibLog.d(TAG, "onNetChanged()-curSSID:" + curSSID);
            // An SSID starting with "WiWo" counts as connected: the flag stops the loop, the timer
            // is cancelled and onConnectedAP gets the name.
            if (curSSID != null && curSSID.indexOf("WiWo") == 0) {
                mIsConnectedAP = true;
                mHandler.removeMessages(WHAT_NOT_FOUND_AP);
                sendMessage(WHAT_CONNECTED_AP, curSSID);
            } else {
                LibLog.w(TAG, "onNetChanged()-Please connect ap wifi.");
            }
        } else {
            LibLog.w(TAG, "onNetChanged()-Please connect wifi.");
        }
    }

    private void sendMessage(int what, Object object) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        // A null object leaves msg.obj unset, so handler cases that cast obj receive null.
        if (object != null) {
            msg.obj = object;
        }
        mHandler.sendMessage(msg);
    }

    /** 开始扫描热点时的动作 */
    public abstract void onScanAP();

    /** 扫描到有wiwo热点时开始连接热点的动作 */
    public abstract void onStartConnectAP(String ssid);

    /**
     * 连接上wiwo热点时的动作
     * 
     * @param ssid wiwo热点的ssid
     */
    public abstract void onConnectedAP(String ssid);

    /**
     * 该方法的返回值,决定是否继续扫描wiwo热点.
     * <p>
     * 返回true:继续扫描wiwo热点.<br>
     * 返回false:停止扫描wiwo热点.
     * </p>
     * 
     * @return boolean
     */
    public abstract boolean onScanTimeout();
}
