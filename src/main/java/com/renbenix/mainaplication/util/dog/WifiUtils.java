/*
 * Wraps WifiHelp for the module workflow. It finds the module's access point by its fixed SSID in
 * the scan list, turns matches into device objects, and joins that network or any other. It also
 * maps scan capability strings to the security parameters that two device types expect. The static
 * mapping helpers test substrings in a fixed order, so the first matching branch wins.
 */
package com.renbenix.mainaplication.util.dog;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.net.WifiHelp;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.Dog;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.List;

public class WifiUtils {

    private final WifiHelp wifiHelp;

    private final Context context;

    public static String bsssid = "";

    /**
     * Maps a ScanResult capabilities string to a security prefix by the first substring that
     * matches. For example, "[WPA2-PSK-CCMP][ESS]" fails the first test, since "WPA2-PSK" does not
     * contain "WPA-PSK", and yields "wpa2psk,aes,". Anything unmatched yields "open,none,".
     */
    public static String getEnyp(String enyp) {
        String sec;
        if (enyp.contains("WPA-PSK-CCMP"))
            sec = "wpapsk,aes,";
        else if (enyp.contains("WPA2-PSK-CCMP"))
            sec = "wpa2psk,aes,";
        else if (enyp.contains("WPA-PSK-TKIP"))
            sec = "wpapsk,tkip,";
        else if (enyp.contains("WPA2-PSK-TKIP"))
            sec = "wpa2psk,tkip,";
        else if (enyp.contains("WEP"))
            sec = "wpapsk,wep,";
        else {
            sec = "open,none,";
        }
        LogManager.e("wifi screct type  can't recongnise");
        return sec;
    }

    /**
     * Same first-match scan, but to an integer code that stays 10 when nothing matches.
     * "[WPA2-PSK-CCMP]" gives 5, and only the exact string "[ESS]" gives 0.
     */
    public static int getRevogiEnyp(String enyp) {
        int sec = 10;
        if (enyp.contains("WPA-PSK-CCMP"))
            sec = 9;
        else if (enyp.contains("WPA2-PSK-CCMP"))
            sec = 5;
        else if (enyp.contains("WPA2-PSK-CCMP+TKIP")) {
            // keeps the default value
        }
        else if (enyp.contains("WPA-PSK-CCMP+TKIP"))
            sec = 7;
        else if (enyp.contains("WEP"))
            sec = 1;
        else if (enyp.equals("[ESS]"))
            sec = 0;

        return sec;
    }

    public WifiUtils(Context context) {
        wifiHelp = new WifiHelp(context);
        this.context = context;
    }

    /**
     * Returns the BSSID of the first scan entry whose SSID equals DOG_WIFI_NAME exactly. Returns
     * null when checkEnable fails or no entry matches.
     */
    public String searchDogWifi() {
        String bsssid = null;
        // 查询是否有高手A11的中转wifi
        boolean result = wifiHelp.checkEnable(DOG_WIFI_NAME);
        if (result) {
            List<ScanResult> mScanList = wifiHelp.getWifiAdmin().getWifiList();
            for (ScanResult scanResult : mScanList) {
                if (scanResult.SSID.equals(DOG_WIFI_NAME))
                    return scanResult.BSSID;
            }
        }
        return bsssid;
    }

    /**
     * Never returns null. Gives an empty list when nothing is found, otherwise one Dog per
     * matching entry, so several modules on the same SSID give several devices.
     */
    public ArrayList<DeviceObjs> searchDogDevice() {
        ArrayList<DeviceObjs> devs = new ArrayList<DeviceObjs>();
        // 查询是否有高手A11的中转wifi
        boolean result = wifiHelp.checkEnable(DOG_WIFI_NAME);
        if (result) {
            List<ScanResult> mScanList = wifiHelp.getWifiAdmin().getWifiList();
            for (ScanResult scanResult : mScanList) {
                if (scanResult.SSID.equals(DOG_WIFI_NAME)) {
                    DeviceObjs dev = new Dog(scanResult.BSSID, "", context);
                    dev.setName(context.getString(R.string.dog_name));

                    devs.add(dev);
                }
            }
        }
        return devs;
    }

    /**
     * Unlike the module searches, this skips checkEnable and matches by substring. It returns the
     * first full SSID containing REVOGI_WIFI_NAME, or null.
     */
    public String getRevogiSSID() {
        List<ScanResult> mScanList = wifiHelp.getWifiAdmin().getWifiList();
        for (ScanResult scanResult : mScanList) {
            if (scanResult.SSID
                    .contains(WifiUtils.REVOGI_WIFI_NAME)) {
                return scanResult.SSID;
            }
        }

        return null;
    }

    public boolean isConnectDogWifi() {

        String ssid = wifiHelp.getCurrentSSID();
        LogManager.e(ssid);
        if (ssid != null && ssid.contains(DOG_WIFI_NAME))
            return true;
        else
            return false;
    }

    /**
     * Always returns true; the real outcome arrives later through the callback.
     */
    public boolean connectDogWifi(WifiHelp.ConnectResut mConnectResut, String bssid) {

        wifiHelp.joinWifi(DOG_WIFI_NAME, null, mConnectResut, bssid);
        return true;
    }

    public void connectWifi(WifiHelp.ConnectResut mConnectResut, String ssid,
                            String passd) {
        wifiHelp.joinWifi(ssid, passd, mConnectResut);
    }

    public WifiHelp getWifiHelp() {
        return wifiHelp;
    }

    private static final String DOG_WIFI_NAME = "HF-A11x_AP";

    private static final String REVOGI_WIFI_NAME = "Revogi-Strip";
}
