/*
 * Waits for the phone to join a Wi-Fi network whose SSID lacks "WiWo", and reports the outcome on
 * the main thread through two abstract callbacks. connect() registers a fresh NetChangeReceiver
 * with this object as its listener, then starts a thread that scans once a second until a non-WiWo
 * network appears. When one does, the thread asks ApWifiHelper to connect and schedules a failure
 * message TIME_CONNECT later. onNetChanged() cancels that message and posts success once the
 * current SSID lacks "WiWo", and cancelConnect() stops the scanning and unregisters the receiver.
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
import com.zenlavex.lib.wiwo.util.StringUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 用户WiFi
 */
public abstract class UserWifi implements NetChangeReceiver.NetChangedListener {

    private static final String TAG = UserWifi.class.getSimpleName();

    /**
     * 扫描/连接成功
     */
    private static final int WHAT_CONNECTED_WIFI = 0;
    /**
     * 连接失败
     */
    private static final int WHAT_CONNECT_FAIL = 1;
    /**
     * How long the user's network may take to come back after the reconnect (15 s).
     */
    private static final int TIME_CONNECT = 15 * 1000;

    /**
     * Set by each connect() before anything else; the scan thread and onNetChanged() read it.
     */
    private Context mContext;

    /**
     * Latest scan thread; doScan() interrupts the previous one before replacing it, and an
     * interrupt that lands during a scan is still seen at the next sleep(), which then throws at
     * once.
     */
    private Thread mScanThread;
    /**
     * Volatile because callers and the network callback write these flags while the scan thread
     * reads them.
     */
    private volatile boolean mIsScanCanceled = false;
    private volatile boolean mIsConnectedWifi = false;

    private WifiManager mWifiManager;

    private NetChangeReceiver mNetChangeReceiver;

    /**
     * 开始连接Wifi
     * <p/>
     * 需权限。
     * android.permission.CHANGE_WIFI_STATE
     * android.permission.ACCESS_WIFI_STATE
     */
    public void connect(Context context) {
        this.mContext = context;
        mIsScanCanceled = false;
        mIsConnectedWifi = false;
        // The WifiManager is fetched once and reused by later connect() calls, even when they pass
        // a different context.
        synchronized (this) {
            if (mWifiManager == null) {
                mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            }
        }
        if (mNetChangeReceiver != null) {
            // 防注册多个广播。
            mNetChangeReceiver.unRegister();
        }
        // A new receiver per call, with this object as the listener whose onNetChanged() decides
        // success.
        mNetChangeReceiver = new NetChangeReceiver(context);
        mNetChangeReceiver.registerNetChangedReceiver(this);
        doScan();
    }

    /**
     * 搜索非wiwo ap的用户wifi。
     */
    private void doScan() {
        if (mScanThread != null) {
            mScanThread.interrupt();
        }
        mScanThread = new Thread() {
            public void run() {
                ApWifiHelper apWifiHelper = ApWifiHelper.getInstance(mContext);
                // The condition ends the loop once either flag is set; otherwise the loop ends
                // through a break when a network is found or the thread is interrupted.
                while (!mIsScanCanceled && !mIsConnectedWifi) {
                    ScanResult scanResult = scanWifi();
                    LibLog.d(TAG, "doScan()-scanResult:" + scanResult);
                    if (scanResult != null) {
                        // The found ScanResult is only a trigger; connectUserWifi() is called once
                        // and polling stops. Without the user's network within TIME_CONNECT, the
                        // connect fails.
                        apWifiHelper.connectUserWifi();
                        mHandler.sendEmptyMessageDelayed(WHAT_CONNECT_FAIL, TIME_CONNECT);
                        break;
                    }
                    try {
                        // One-second pause between scans; an interrupt here ends the thread
                        // through the catch below.
                        sleep(1000);
                    } catch (InterruptedException e) {
                        // 线程被中断
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };
        mScanThread.start();
    }

    /**
     * 搜索第一个非wiwo ap的Wifi,没有返回null
     */
    private ScanResult scanWifi() {
        // A refused scan is logged and gives null, so the loop just tries again a second later.
        boolean isSuccess = mWifiManager.startScan();
        if (isSuccess) {
            List<ScanResult> scanResultList = mWifiManager.getScanResults();
            if (scanResultList == null) return null;
            Iterator<ScanResult> iterator = scanResultList.iterator();
            while (iterator.hasNext()) {
                ScanResult scanResult = iterator.next();
                // Quotes are stripped before the case-sensitive substring test, so for results
                // ["WiWo-1", "Home"] the first is skipped and Home is returned; which non-WiWo
                // network wins depends on the order getScanResults() gives.
                String ssid = ApUtil.removeDoubleQuotes(scanResult.SSID);
                if (ssid.indexOf("WiWo") < 0) {
                    return scanResult;
                }
            }
        } else {
            LibLog.e(TAG, "scanWifi()-scan fail");
        }
        return null;
    }

    /**
     * Only the cancel flag is set; mIsConnectedWifi keeps its value until the next connect(). A
     * pending connect failure is dropped.
     */
    public void cancelConnect() {
        mIsScanCanceled = true;
        mHandler.removeMessages(WHAT_CONNECT_FAIL);
        // Interrupting stops the thread at its next sleep(); the cancel flag alone only stops it
        // at the next loop check.
        if (mScanThread != null) {
            mScanThread.interrupt();
        }
        if (mNetChangeReceiver != null) {
            mNetChangeReceiver.unRegister();
        }
    }

    @Override
    public void onNetChanged() {
        int netConnectionType = NetUtil.checkNet(mContext);
        // Type 0 is treated as a Wi-Fi connection, as the comment below notes; other types only
        // log.
        if (netConnectionType == 0) {
            // WIFI连接。
            String curSSID = new NetUtil(mContext).getCurrentSSID();
            LibLog.d(TAG, "onNetChanged()-curSSID:" + curSSID);
            if (!StringUtil.isEmpty(curSSID)) {
                // The same "WiWo" substring test as in scanWifi(), so the network that ended the
                // scan also counts as success here.
                if (curSSID.contains("WiWo")) {
                    // 连接上设备发出的AP,等待 用户wifi 连接成功。
                    LibLog.w(TAG, "onNetChanged()-Connected ap,wait for user's wifi connected.");
                } else {
                    // 用户的Wi-Fi已经连接成功。
                    mIsConnectedWifi = true;
                    // Removing the pending failure before posting success keeps onConnectFailure()
                    // from following this success while the timeout has not yet fired.
                    mHandler.removeMessages(WHAT_CONNECT_FAIL);
                    sendMessage(WHAT_CONNECTED_WIFI, curSSID);
                }
            }
        } else {
            // 请连接Wifi,非WIFI状态
            LibLog.w(TAG, "onNetChanged()-Please connect wifi.");
        }
    }

    /**
     * wifi连接成功
     */
    public abstract void onWifiConnected();

    /**
     * 连接失败
     */
    public abstract void onConnectFailure();

    /**
     * Bound to the main looper, so both abstract callbacks run on the main thread whichever thread
     * posted the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_CONNECTED_WIFI:
                    onWifiConnected();
                    break;
                case WHAT_CONNECT_FAIL:
                    onConnectFailure();
                    break;
            }
        }
    };

    /**
     * obtainMessage() takes a pooled message already targeted at mHandler; obj is set only when
     * non-null.
     */
    private void sendMessage(int what, Object obj) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        if (obj != null) msg.obj = obj;
        mHandler.sendMessage(msg);
    }

}
