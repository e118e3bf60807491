/*
 * Manages the phone's Wi-Fi around device setup through one shared instance. At creation it
 * remembers the network in use, unless that SSID contains Constant.DEFAULT_SSID. connectWiwoAp
 * leaves the current network and, on a background thread, scans for an SSID beginning with that
 * prefix and joins it as an open network. connectUserWifi returns the phone to the remembered
 * network, and getScanResults serves the SSID lookup in ApConfig.
 */
package com.jaltetor.ap;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.jaltetor.ap.util.ApUtil;

import java.util.List;

public class ApWifiHelper {

    private static final String TAG = ApWifiHelper.class.getSimpleName();
    private static ApWifiHelper sApWifiHelper;
    private WifiManager mWifiManager;
    /**
     * Kept so that a new connectWiwoAp call can interrupt the previous scan thread.
     */
    private Thread mScanThread;
    private String mOldSSID;
    /**
     * Integer.MIN_VALUE means no network was remembered; with mOldSSID also null, connectUserWifi
     * then only calls reconnect.
     */
    private int mNetworkId = Integer.MIN_VALUE;

    private ApWifiHelper(Context context) {
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        getOldWifi();
    }

    /**
     * Creation happens in the synchronized initHelper, which checks again so concurrent first
     * calls build one instance; only the first caller's context is used.
     */
    public static ApWifiHelper getInstance(Context context) {
        if (sApWifiHelper == null) {
            initHelper(context);
        }
        return sApWifiHelper;
    }

    private static synchronized void initHelper(Context context) {
        if (sApWifiHelper == null) {
            sApWifiHelper = new ApWifiHelper(context);
        }
    }

    /**
     * Disconnects first, then scans up to 10 times, 3 seconds apart, so the search gives up after
     * about 30 seconds. The loop ends early when scanWifi finds and joins a matching network or
     * when the thread is interrupted.
     */
    public void connectWiwoAp() {
            //==== 连接AP
            mWifiManager.disconnect();
            if (mScanThread != null) {
                mScanThread.interrupt();
            }
            mScanThread = new Thread() {
                public void run() {
                    int scanWifiCount = 0;
                    while (scanWifiCount < 10) {
                        Log.d(TAG, "connectWiwoAp()-scanWifiCount:" + scanWifiCount);
                        boolean isFind = scanWifi();
                        if (isFind) {
                            break;
                        } else {
                            try {
                                sleep(3000);
                                // The count rises only after a full sleep; an interrupt during the
                                // sleep ends the loop instead.
                                scanWifiCount++;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                }

                ;
            };
            mScanThread.start();
    }

    public void disConnectWifi() {
        mWifiManager.disconnect();
    }

    private void getOldWifi() {
        if (mWifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            Log.d(TAG, "getOldWifi()-wifiInfo:" + wifiInfo);
            // Here the prefix may appear anywhere in the SSID, unlike the index-0 test in
            // scanWifi. Wi-Fi being off at creation leaves nothing remembered.
            if (wifiInfo.getSSID().indexOf(Constant.DEFAULT_SSID) < 0) {
                mOldSSID = wifiInfo.getSSID();
                mNetworkId = wifiInfo.getNetworkId();
            }
        }
    }

    private boolean scanWifi() {
        boolean isFind = false;
        // Results are read only when startScan reports success; the first SSID starting with the
        // prefix is joined and the rest are ignored.
        if (mWifiManager.startScan()) {
            List<ScanResult> scanResults = mWifiManager.getScanResults();
            for (ScanResult scanResult : scanResults) {
                if (scanResult.SSID.indexOf(Constant.DEFAULT_SSID) == 0) {
                    isFind = true;
                    connectAp(scanResult.SSID);
                    break;
                }
            }
        } else {
            Log.e(TAG, "scanWifi()-scan fail");
        }
        return isFind;
    }

    private void connectAp(String ssid) {
        Log.i(TAG, "connectAp()-ssid:" + ssid);
        String networkSSID = ssid;

        WifiConfiguration conf = new WifiConfiguration();
        conf.SSID = "\"" + networkSSID + "\"";   // Please note the quotes. String should contain ssid in quotes
        // No key management makes this an open network entry, and the maximum priority ranks it
        // above other saved networks.
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        conf.priority = Integer.MAX_VALUE;

        int netID = mWifiManager.addNetwork(conf);
        Log.d(TAG, "connectAp()-add Network returned " + netID);
        // Passing false leaves other saved networks enabled; reconnect then asks the manager to
        // join.
        boolean bRet = mWifiManager.enableNetwork(netID, false);
        Log.d(TAG, "connectAp()-enableNetwork returned " + bRet);
        mWifiManager.reconnect();
    }

    public void connectUserWifi() {
        Log.d(TAG, "connectUserWifi()-oldSSID:" + mOldSSID + ",networkId:" + mNetworkId);
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        // Without a remembered SSID the manager reconnects to whatever network it chooses.
        if (mOldSSID == null || mOldSSID.length() == 0) {
            mWifiManager.reconnect();
        } else {
            WifiInfo current = mWifiManager.getConnectionInfo();
            // Both values come straight from getSSID, so their quoting matches and an exact match
            // means the phone is already back.
            if(current !=null && current.getSSID() != null && current.getSSID().equals(mOldSSID)){
                return;
            }
            mWifiManager.disconnect();
            List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();
            Log.d(TAG, "connectUserWifi()-current:" + current + ",ssid:" + mOldSSID);
            if (configurations != null) {
                WifiConfiguration bestConfiguration = null;
                WifiConfiguration betterConfiguration = null;
                WifiConfiguration goodConfiguration = null;
                // A saved network matching both id and SSID wins and stops the loop; otherwise the
                // last id-only match beats the last SSID-only match. If none matches, nothing is
                // enabled after the disconnect.
                for (WifiConfiguration wifiConfiguration : configurations) {
                    boolean networkIdFind = (wifiConfiguration.networkId == mNetworkId);
                    boolean ssidFind = ApUtil.removeDoubleQuotes(wifiConfiguration.SSID).equals(ApUtil.removeDoubleQuotes(mOldSSID));
                    if (networkIdFind && ssidFind) {
                        bestConfiguration = wifiConfiguration;
                        break;
                    } else {
                        if (networkIdFind) {
                            betterConfiguration = wifiConfiguration;
                        } else if (ssidFind) {
                            goodConfiguration = wifiConfiguration;
                        }
                    }
                }
                if (bestConfiguration != null) {
                    Log.d(TAG, "connectUserWifi()-bestConfiguration:" + bestConfiguration);
                    // Passing true disables every other saved network, so the phone joins this
                    // one.
                    mWifiManager.enableNetwork(bestConfiguration.networkId, true);
                } else if (betterConfiguration != null) {
                    Log.d(TAG, "connectUserWifi()-betterConfiguration:" + betterConfiguration);
                    mWifiManager.enableNetwork(betterConfiguration.networkId, true);
                } else if (goodConfiguration != null) {
                    Log.d(TAG, "connectUserWifi()-goodConfiguration:" + goodConfiguration);
                    mWifiManager.enableNetwork(goodConfiguration.networkId, true);
                }
            }
        }
    }

    /**
     * Returns null when startScan reports failure, so callers must handle null.
     */
    public List<ScanResult> getScanResults() {
        List<ScanResult> scanResults = null;
        if (mWifiManager.startScan()) {
            scanResults = mWifiManager.getScanResults();
        }

        return scanResults;
    }
}
