/*
 * A lazily created singleton around the system WifiManager that moves the phone between the user's
 * own Wi-Fi and an open access point whose SSID starts with "WiWo". saveUserWifi stores the
 * current non-WiWo network in WifiInfoCache before the switch. connectWiwoAp then scans and joins
 * the first WiWo result, and connectUserWifi later reads the cache back to re-enable the saved
 * network. getScanResults exposes one raw scan.
 */
package com.zenlavex.lib.wiwo.ap;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zenlavex.lib.wiwo.ap.data.WifiInfoCache;
import com.zenlavex.lib.wiwo.ap.util.ApUtil;
import com.zenlavex.lib.wiwo.util.LibLog;

import java.util.List;

/**
 * wifi 工具类
 * 
 * */
public class ApWifiHelper {
    /**
     * The tag of log.
     */
    private static final String TAG = ApWifiHelper.class.getSimpleName();
    private WifiManager mWifiManager;
    private static ApWifiHelper sApWifiHelper;
    private Context mContext;

    /**
     * Private so that getInstance is the only way to build the helper; the first caller's context
     * is kept for WifiInfoCache calls.
     */
    private ApWifiHelper(Context context) {
        mContext = context;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 获取ApWifiHelper实例
     * 
     * @param context context
     * @return com.zenlavex.lib.wiwo.ap.ApWifiHelper
     */
    public static ApWifiHelper getInstance(Context context) {
        // The null check is repeated inside the synchronized initHelper, so two threads that both
        // see null here do not each build an instance; once it exists, the context passed to later
        // calls is ignored.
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
     * 连接wifi热点
     * 
     * @return boolean
     */
    public boolean connectWiwoAp() {
        // True only means a WiWo SSID was found and a connection was requested through connectAp;
        // nothing here waits for the link to come up.
        boolean result = scanWifi();
        return result;
    }

    /**
     * 取消连接热点
     */
    public void disConnectWifi() {
        boolean isDisconnectWifi = mWifiManager.disconnect();
        LibLog.d(TAG, "disConnectWifi()-isDisconnectWifi:" + isDisconnectWifi);
    }

    /**
     * 允许开启wifi
     */
    public void enableWifi() {
        if (mWifiManager != null) {
            if (!mWifiManager.isWifiEnabled()) {
                mWifiManager.setWifiEnabled(true);
            }
        }
    }

    /**
     * 保存用户当前所连的wifi
     */
    public void saveUserWifi() {
        // Nothing is saved while Wi-Fi is off, so an earlier cache entry stays as it was.
        boolean isWifiEnabled = mWifiManager.isWifiEnabled();
        if (isWifiEnabled) {
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            String ssid = wifiInfo.getSSID();
            ssid = ApUtil.removeDoubleQuotes(ssid);
            if (ssid != null && ssid.length() > 0) {
                // Any SSID containing "WiWo" anywhere is skipped, so the access point itself is
                // never cached as the user's network; scanWifi, by contrast, requires the name to
                // start with it.
                if (ssid.indexOf("WiWo") < 0) {
                    int networkId = wifiInfo.getNetworkId();
                    WifiInfoCache.save(mContext, ssid, networkId);
                    LibLog.i(TAG, "saveUserWifi()-ssid:" + ssid + ",networkId:" + networkId);
                }
            }
        }
    }

    /**
     * 扫描WIFI
     */
    private boolean scanWifi() {
        // startScan only reports whether the scan request was accepted; getScanResults returns the
        // latest results the system holds, which may come from an earlier scan.
        boolean result = mWifiManager.startScan();
        if (result) {
            List<ScanResult> scanResults = mWifiManager.getScanResults();
            for (ScanResult scanResult : scanResults) {
                String ssid = scanResult.SSID;
                ssid = ApUtil.removeDoubleQuotes(ssid);
                LibLog.d(TAG, "scanWifi()-ssid:" + ssid);
                // Index 0 means the SSID starts with "WiWo"; the first such entry in result order
                // is joined and the rest are ignored.
                int indexOf = ssid.indexOf("WiWo");
                if (indexOf == 0) {
                    connectAp(ssid);
                    return true;
                }
            }
        } else {
            LibLog.e(TAG, "scanWifi()-scan fail");
        }
        return false;
    }

    /**
     * connect ap
     * 
     */
    private void connectAp(String ssid) {
        LibLog.i(TAG, "connectAp()-ssid:" + ssid);
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects a plain-text SSID wrapped in double quotes, so the quotes
        // removed earlier are added back here.
        String ssue = "\"" + ssid + "\"";
        config.SSID = ssue;
        // KeyMgmt.NONE configures an open network with no password.
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        // The largest int priority makes this network the most preferred among the saved ones.
        config.priority = 0x7fffffff;
        int netID = mWifiManager.addNetwork(config);
        // Passing false enables the new network without disabling the others; reconnect then
        // triggers the association.
        mWifiManager.enableNetwork(netID, false);
        mWifiManager.reconnect();
    }

    /**
     * 连接用户原wifi
     */
    public void connectUserWifi() {
        String userWifiSSID = WifiInfoCache.getSSID(mContext);
        int networkId = WifiInfoCache.getNetworkId(mContext);
        LibLog.d(TAG, "connectUserWifi()-userWifiSSID:" + userWifiSSID + ",networkId:" + networkId);
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }

        // With no cached SSID there is nothing to choose, so the system is simply asked to
        // reconnect to whatever it prefers.
        if (userWifiSSID == null || userWifiSSID.length() == 0) {
            mWifiManager.reconnect();
        } else {
            // 查看当前是不是连接的用户原所连wifi
            WifiInfo current = mWifiManager.getConnectionInfo();
            // Already on the saved network: return without disconnecting.
            if (current != null && current.getSSID() != null
                    && ApUtil.removeDoubleQuotes(current.getSSID()).equals(userWifiSSID)) {
                return;
            }
            // 从wifi设置选择连接
            mWifiManager.disconnect();
            List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();

            if (configurations != null) {
                // 按照ssid和networkId完全匹配方法连接
                WifiConfiguration perfect = null;
                // 按照networkId匹配方法连接
                WifiConfiguration maybe = null;
                // 按照ssid匹配方法连接
                WifiConfiguration guess = null;
                // Each saved network is ranked: an id and SSID match wins at once; otherwise an
                // id-only match beats an SSID-only match. Example: cached "Home" with id 5 and
                // configs {5, "Office"}, {7, "Home"} gives maybe = id 5, which is chosen over
                // guess = id 7. For maybe and guess, a later match overwrites an earlier one.
                for (WifiConfiguration configuration : configurations) {
                    boolean networkIdFind = configuration.networkId == networkId;
                    boolean ssidFind = ApUtil.removeDoubleQuotes(configuration.SSID).equals(userWifiSSID);
                    if (networkIdFind && ssidFind) {
                        perfect = configuration;
                        break;
                    } else if (networkIdFind) {
                        maybe = configuration;
                    } else if (ssidFind) {
                        guess = configuration;
                    }
                }

                if (perfect != null) {
                    // Passing true disables all other networks, forcing the connection onto the
                    // chosen one.
                    mWifiManager.enableNetwork(perfect.networkId, true);
                } else if (maybe != null) {
                    mWifiManager.enableNetwork(maybe.networkId, true);
                } else if (guess != null) {
                    mWifiManager.enableNetwork(guess.networkId, true);
                }
            }
        }
    }

    /**
     * 获取所扫描到的所有wifi
     */
    public List<ScanResult> getScanResults() {
        // Returns null when the scan request is refused, so callers must check for null, not only
        // for an empty list.
        List<ScanResult> scanResultList = null;
        boolean isScan = mWifiManager.startScan();
        if (isScan) {
            scanResultList = mWifiManager.getScanResults();
        }
        return scanResultList;
    }
}
