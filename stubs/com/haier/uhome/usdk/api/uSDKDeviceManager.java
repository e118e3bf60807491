/*
 * Stand-in for the Haier uSDK's uSDKDeviceManager (vendor-only, not served by Maven Central).
 * Written from this project's callers only. It holds the stand-in appliances: an air conditioner,
 * a washing machine, a fridge, a water heater and an air box on the network, and an oven that
 * waits for smart configuration; plus the remote devices handed over at remote login.
 */
package com.haier.uhome.usdk.api;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class uSDKDeviceManager {
    private static final long SMARTCONFIG_JOIN_MS = 2000;
    private static final uSDKDeviceManager manager = new uSDKDeviceManager();

    /** Every appliance known, listed or not (an appliance waiting for configuration is not). */
    private final List<uSDKDevice> devices = new ArrayList<>();

    private uSDKDeviceManager() {
        devices.add(airCondition());
        devices.add(washingMachine());
        devices.add(fridge());
        devices.add(waterHeater());
        devices.add(airBox());
        devices.add(oven());
    }

    public static uSDKDeviceManager getSingleInstance() {
        return manager;
    }

    public synchronized ArrayList<uSDKDevice> getDeviceList() {
        ArrayList<uSDKDevice> result = new ArrayList<>();
        for (uSDKDevice d : devices) {
            if (d.listed()) {
                result.add(d);
            }
        }
        return result;
    }

    /**
     * Adds the account's remote devices that are not on the local network, then reports 120. The
     * stand-in keeps no session with the given gateway address.
     */
    public uSDKErrorConst remoteUserLogin(String token, String ip, int port, List<uSDKDevice> remoteDevices) {
        // The token is only checked for being non-empty, and ip and port are not used, so no
        // account is authenticated. A device is added whenever its MAC, compared
        // case-insensitively, is not yet held.
        if (token == null || token.isEmpty() || remoteDevices == null) {
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }
        HashMap<String, uSDKDevice> added = new HashMap<>();
        synchronized (this) {
            for (uSDKDevice remote : remoteDevices) {
                if (find(remote.getDeviceMac()) == null) {
                    devices.add(remote);
                    added.put(remote.getDeviceMac(), remote);
                }
            }
        }
        uSDKNotificationCenter.defaultCenter().postList(uSDKNotificationCenter.REMOTE_LOGIN_DONE, added);
        return uSDKErrorConst.RET_USDK_OK;
    }

    /**
     * Blocks while the next appliance waiting for Wi-Fi details joins the network, then reports
     * 101; times out when none waits.
     */
    public uSDKErrorConst setDeviceConfigInfo(uSDKDeviceConfigModeConst mode, boolean waitForOnline, uSDKDeviceConfigInfo info) {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            return uSDKErrorConst.ERR_USDK_NOT_STARTED;
        }
        if (mode == null || info == null || info.apSid == null || info.apSid.isEmpty()) {
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }
        uSDKDevice joining = null;
        synchronized (this) {
            for (uSDKDevice d : devices) {
                if (!d.listed()) {
                    joining = d;
                    break;
                }
            }
        }
        // Past the null checks, the mode, the password and waitForOnline are ignored, and nothing
        // is sent over the air. After a fixed 2 s sleep, the first unlisted appliance (the oven,
        // until it has joined) joins whatever SSID was given.
        try {
            Thread.sleep(SMARTCONFIG_JOIN_MS);
        } catch (InterruptedException e) {
            return uSDKErrorConst.ERR_USDK_TIMEOUT;
        }
        if (joining == null) {
            return uSDKErrorConst.ERR_USDK_TIMEOUT;
        }
        joining.join(info.apSid);
        HashMap<String, uSDKDevice> changed = new HashMap<>();
        changed.put(joining.getDeviceMac(), joining);
        uSDKNotificationCenter.defaultCenter().postList(uSDKNotificationCenter.DEVICE_LIST_CHANGED, changed);
        return uSDKErrorConst.RET_USDK_OK;
    }

    synchronized uSDKDevice find(String mac) {
        for (uSDKDevice d : devices) {
            if (d.getDeviceMac().equalsIgnoreCase(mac)) {
                return d;
            }
        }
        return null;
    }

    /**
     * Writes each stand-in type's configuration file: one "^" line per attribute, a control with
     * a fixed set of values listing them as "&value:value,...@".
     */
    synchronized void start(File filesDir) {
        for (uSDKDevice d : devices) {
            if (d.configLines().isEmpty()) {
                continue;
            }
            File f = new File(filesDir, d.getTypeIdentifier() + "_config_v2");
            try (FileWriter w = new FileWriter(f)) {
                for (String line : d.configLines()) {
                    w.write(line + "\n");
                }
            } catch (IOException e) {
                android.util.Log.e("uSDK", "can't write " + f, e);
            }
        }
    }

    /** The appliance model a remote device of this type gets, or null for another type. */
    static uSDKDevice modelFor(String mac, String typeId, uSDKDeviceStatusConst status) {
        uSDKDevice[] models = {airCondition(), washingMachine(), fridge(), waterHeater(), airBox(), oven()};
        for (uSDKDevice m : models) {
            if (m.getTypeIdentifier().equals(typeId)) {
                return m.asRemote(mac, status);
            }
        }
        return null;
    }

    private static String[] range(int from, int to, int step) {
        List<String> r = new ArrayList<>();
        for (int i = from; i <= to; i += step) {
            r.add(String.valueOf(i));
        }
        return r.toArray(new String[0]);
    }

    private static uSDKDevice airCondition() {
        uSDKDevice d = new uSDKDevice("0007A8A10001", "00000000000000008080000000041410", uSDKDeviceTypeConst.AIRCONDITION, true);
        d.pair("202002", "202001", false);
        d.pair("202004", "202003", false);
        d.pair("202006", "202005", false);
        d.pair("202008", "202007", false);
        d.pair("20200k", "20200j", false);
        d.pair("20200a", "202009", false);
        d.pair("20200m", "20200l", false);
        d.control("20200D", "302001", "302000", "302001", "302002", "302004", "302006");
        d.control("20200E", "26", range(16, 30, 1));
        d.control("20200F", "302005", "302001", "302002", "302003", "302005");
        d.control("20200I", "302000", "302008", "302000");
        d.control("20200J", "302000", "302000", "302007");
        d.control("20200n", "302000", "302000", "302001");
        d.control("20200H", "302000", "302003", "302000");
        d.reading("602001", "27");
        d.reading("602002", "55");
        d.reading("602003", "31");
        d.reading("602004", "302001");
        d.reading("602007", "0");
        d.reading("602008", "35");
        d.effect("202002", "602007", "850");
        d.effect("202001", "602007", "0");
        // Its water tank is empty: humidifying raises the no-water alarm.
        d.alarm("20200a", "20200a", "50200z");
        return d;
    }

    private static uSDKDevice washingMachine() {
        uSDKDevice d = new uSDKDevice("0007A8A10002", "101c120024000810040100318000690000000000000000000000000000000000", uSDKDeviceTypeConst.WASHING_MACHINE, true);
        d.pair("20g101", "20g102", false);
        d.pair("20g103", "20g104", false);
        d.pair("20g105", "20g106", false);
        d.pair("20g107", "20g108", false);
        d.pair("20g109", "20g10a", false);
        d.control("20g10d", "30g105", "30g100", "30g101", "30g102", "30g103", "30g104", "30g105", "30g106", "30g107", "30g108");
        d.control("20g10e", "0", range(0, 24, 1));
        d.control("20g10f", "30g100", "30g100", "30g101", "30g102", "30g103");
        d.reading("60g101", "30g100");
        d.reading("60g102", "30g100");
        d.reading("60g103", "0");
        d.reading("60g104", "30g100");
        d.reading("60g105", "30g100");
        // No softener is loaded.
        d.reading("60g106", "30g101");
        d.reading("60g107", "0");
        d.reading("60g108", "0");
        d.reading("60g109", "1200");
        d.reading("60g10a", "0");
        d.reading("60g10b", "300");
        d.effect("20g103", "60g104", "30g104");
        d.effect("20g103", "60g102", "30g101");
        d.effect("20g103", "60g103", "45");
        d.effect("20g103", "60g108", "60");
        d.effect("20g104", "60g104", "30g100");
        d.effect("20g104", "60g102", "30g100");
        d.effect("20g102", "20g104", "20g104");
        d.effect("20g102", "60g104", "30g100");
        d.alarm("20g109", "20g109", "50g00d");
        return d;
    }

    private static uSDKDevice fridge() {
        uSDKDevice d = new uSDKDevice("0007A8A10003", "111c120024000810010100618002454400000000000000000000000000000000", uSDKDeviceTypeConst.FRIDGE, true);
        d.control("20d002", "30d0U5", "30d0U1", "30d0U2", "30d0U3", "30d0U4", "30d0U5", "30d0U6", "30d0U7", "30d0U8", "30d0U9");
        d.control("20d003", "30d0Di", "30d0Do", "30d0Dn", "30d0Dm", "30d0Dl", "30d0Dk", "30d0Dj", "30d0Di", "30d0Dh", "30d0Dg", "30d0Df", "30d0De");
        d.control("20d004", "30d0U5", "30d0U5", "30d0U3", "30d0D3", "30d0D5");
        d.pair("20d00Y", "20d00X", false);
        d.pair("20d005", "20d015", false);
        d.pair("20d006", "20d016", false);
        d.pair("20d007", "20d017", false);
        d.pair("20d00c", "20d00d", false);
        d.pair("20d00M", "20d00L", true);
        d.pair("20d00C", "20d00D", false);
        d.reading("60d008", "5");
        d.reading("60d009", "-18");
        // Its ice maker is faulty: switching it on raises the ice-maker alarm.
        d.alarm("20d00C", "20d00C", "50d00i");
        return d;
    }

    private static uSDKDevice waterHeater() {
        uSDKDevice d = new uSDKDevice("0007A8A10004", "111c120024000810060500418001840000000000000000000000000000000000", uSDKDeviceTypeConst.WATER_HEATER, true);
        d.control("206001", "306000", "306000", "306001");
        d.control("206002", "55", range(30, 90, 1));
        d.control("206003", "00:00");
        d.control("206004", "306002", "306000", "306001", "306002");
        d.control("20600k", "306000", "306000", "306001");
        d.control("20600h", "306001", "306000", "306001");
        d.reading("606001", "38");
        d.reading("606004", "60");
        d.reading("606009", "35");
        d.reading("60600t", "306000");
        d.effect("206001", "60600t", "=206001");
        // Set to the top temperature it overheats.
        d.alarm("206002", "90", "506002");
        return d;
    }

    private static uSDKDevice airBox() {
        uSDKDevice d = new uSDKDevice("0007A8A10005", "101c120024000810140d00118003940000000000000000000000000000000000", uSDKDeviceTypeConst.AIR_BOX, true);
        d.reading("60w001", "550");
        d.reading("60w002", "450");
        d.reading("60w004", "30w001");
        d.reading("60w007", "30w002");
        d.infrared("60w0ZT", "20w00i", "20w00j");
        return d;
    }

    private static uSDKDevice oven() {
        uSDKDevice d = new uSDKDevice("0007A8A10006", "101c1200240008101e0202918000170000000000000000000000000000000000", uSDKDeviceTypeConst.OVEN, false);
        d.pair("20v001", "20v002", false);
        d.pair("20v003", "20v006", false);
        d.pair("20v01S", "20v01T", false);
        d.pair("20v009", "20v00a", false);
        d.pair("20v00b", "20v00c", false);
        d.control("20v00d", "30v0O1", "30v0O1", "30v0O2", "30v0O3", "30v0O4", "30v0O5");
        d.control("20v00e", "30v0Mc", "30v0Mc", "30v0M9", "30v0Md", "30v0M6", "30v0M5", "30v0Me", "30v0Mf", "30v0M8", "30v0M1", "30v0Ma", "30v0Mb");
        d.control("20v00f", "00:30");
        d.control("20v00g", "180", range(0, 250, 5));
        d.reading("60v009", "25");
        d.reading("60v008", "0");
        d.reading("60v005", "30v0P1");
        d.reading("60v007", "30v001");
        d.reading("60v002", "30v001");
        d.reading("60v00c", "30v001");
        d.effect("20v003", "60v007", "30v002");
        d.effect("20v003", "60v002", "30v002");
        d.effect("20v003", "60v009", "=20v00g");
        d.effect("20v003", "60v008", "=20v00f");
        d.effect("20v006", "60v007", "30v001");
        d.effect("20v006", "60v002", "30v001");
        d.effect("20v006", "60v009", "25");
        d.effect("20v01S", "60v00c", "30v002");
        d.effect("20v01T", "60v00c", "30v001");
        d.effect("20v002", "20v006", "20v006");
        // The circuit board overheats at the top temperature.
        d.alarm("20v00g", "250", "50v004");
        return d;
    }
}
