/*
 * Moves a device of this kind onto the user's router in two HTTP steps over the device's own
 * access point. config() looks up the device SSID via WifiUtils, joins it, and on success calls
 * ConfigRevogiNetWork with the host stored under PKEY_REVOGI_AP_HOST, or a default. That method
 * fetches the networks the device can see (cmd=002) into an SSID-to-security map, then posts a
 * Wi-Fi dialog listing them through MyApplication.mHandler. If the chosen SSID is in the map,
 * JoinWifi sends cmd=001 with the SSID, password and security on a new thread and reports 0, 2 or
 * 999 to a callback, which closes the dialog and shows a toast.
 */
package com.renbenix.mainaplication.thirdpart.config;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.net.WifiHelp;
import com.callator.sup.common.utl.net.httpConnectUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IOnSetedDone;
import com.renbenix.mainaplication.inf.IOnStatusChange;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.dog.WifiUtils;
import com.renbenix.mainapp.hong.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p/>
 * 碧云天配置接口
 *
 */
public class RevogiSetup extends AddDeviceAbs {

    private final WifiUtils wifiUtils;
    private final Activity activity;

    public RevogiSetup(Activity activity) {
        this.activity = activity;
        wifiUtils = new WifiUtils(activity);
    }

    @Override
    public String getName() {
        return activity.getString(R.string.revogi);
    }

    @Override
    public int getImageID() {
        return R.drawable.ic_device_ui_revogi;
    }

    /**
     * Unlike the other wizards, found() makes no Wi-Fi check before config(), then returns the
     * base class's null.
     */
    @Override
    public ArrayList<DeviceObjs> found() {
        config();
        return super.found();
    }

    @Override
    public void config() {

        // 找 Revogi 的wifi
        String revogiSSID = wifiUtils.getRevogiSSID();

        // A null or empty SSID means no device access point was found; only a toast is shown and
        // no dialog opens.
        if (!TextUtils.isEmpty(revogiSSID)) {
            DialogInfo.showLoadingDialog(activity, activity.getString(R.string.joining_revogi_network));
            // 加入该wifi
            wifiUtils.connectWifi(new WifiHelp.ConnectResut() {

                @Override
                public void onConnect(boolean isSuccess) {
                    // On success the access point list is fetched synchronously on whatever thread
                    // runs onConnect; only the dialog step is posted to the handler.
                    if (isSuccess) {
                        //加入成功
                        ConfigRevogiNetWork(MyApplication.mBaseContext.getPrefString("PKEY_REVOGI_AP_HOST", "192.168.0.1"));
                    } else {
                        //加入失败
                        DialogInfo.dismissDialog();
                        DialogInfo.ShowToast(activity.getString(R.string.revogi_config_error));
                    }

                }
            }, revogiSSID, null);
        } else {
            //提示没有找到Revogi的接入点
            DialogInfo.ShowToast(activity.getString(R.string.can_not_find_revogi_ap));
        }

    }

    /**
     * 配置RevogiSetup的网络，输入路由器密码
     *
     * @param ip
     */
    public void ConfigRevogiNetWork(String ip) {

        // Blocking call: an IO error or a reply without code 200 yields an empty map, so the
        // dialog lists nothing and any SSID entered gets the fail toast.
        final HashMap<String, String> hashMap = getAPInfos(ip);

        // HashMap key order is unspecified, so the listed networks may appear in a different order
        // on each run.
        List<String> aps = new ArrayList<>();
        aps.addAll(hashMap.keySet());

        MyApplication.mHandler.post(new Runnable() {
            public void run() {
                DialogInfo.showSetWifiDialog(activity, new IOnSetedDone() {
                    @Override
                    public void onSetDone(String ssid, String password) {

                        // Only SSIDs the device reported are accepted, since the security value
                        // sent to the device comes from this map.
                        if (hashMap.containsKey(ssid)) {

                            DialogInfo.showLoadingDialog(activity, activity.getString(R.string.revogi_configing_notice));

                            // The device-reported security string is inserted into the request
                            // as-is, without encoding.
                            String entyType = hashMap.get(ssid);
                            JoinWifi(ip, ssid, password, entyType, new IOnStatusChange() {
                                @Override
                                public void onStatusChange(int status) {
                                    DialogInfo.dismissDialog();
                                    if (status == 0) {
                                        DialogInfo.ShowToast(activity.getString(R.string.revogi_config_done));
                                    } else {
                                        DialogInfo.ShowToast(activity.getString(R.string.revogi_config_fail));
                                    }
                                }
                            });

                        } else {
                            DialogInfo.ShowToast(activity.getString(R.string.revogi_config_fail));
                        }


                    }
                }, aps);
            }

        });

    }


    /**
     * @param ip       网站ip地址
     * @param ssid     路由器名字
     * @param password 路由器密码
     * @param entyType 加密方式
     */
    private static void JoinWifi(final String ip, final String ssid, final String password, final String entyType, final IOnStatusChange onStatusChange) {
        // The HTTP request runs on a new thread, and onStatusChange is called from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // In this template the mode and security values go in unquoted, while SSID and
                // password sit inside JSON quotes.
                String requesturi = "http://#ip#?cmd=001&json={\"mode\": #mode#,\"ssid\":\"#ssid#\",\"password\":\"#password#\",\"security\":#secret#}";
                requesturi = requesturi.replace("#ip#", ip).replace("#mode#", "1");
                // encodeValue turns # into %23, so an encoded password cannot contain a
                // placeholder that the later replacements would match.
                requesturi = requesturi.replace("#password#", encodeValue(password));
                requesturi = requesturi.replace("#ssid#", encodeValue(ssid));
                requesturi = requesturi.replace("#secret#", entyType);
                // 0 成功, 2 网络异常, 999 设备返回错误
                int requestResult = 999;
                try {
                    String content = httpConnectUtil.readContentFromGet(requesturi, null);
                    // Success is a plain substring check for "code":200 in the reply, with no JSON
                    // parsing; any other reply leaves the result at 999.
                    if (!content.contains("\"code\":200")) {
                        LogManager.e("excute error ");
                    } else {
                        requestResult = 0;
                    }

                } catch (IOException e) {
                    LogManager.printStackTrace(e);
                    LogManager.e("excute error");
                    requestResult = 2;
                }
                if (onStatusChange != null) {
                    onStatusChange.onStatusChange(requestResult);
                }
            }
        }).start();

    }

    /**
     * Escapes backslashes and double quotes so the value stays a valid JSON string, then
     * URL-encodes it as UTF-8. Example: my "home" net becomes my \"home\" net, then
     * my+%5C%22home%5C%22+net, then my%20%5C%22home%5C%22%20net.
     */
    private static String encodeValue(String value) {
        String escaped = value.replace("\\", "\\\\").replace("\"", "\\\"");
        try {
            // A literal + in the input is already %2B after encoding, so this replace only affects
            // spaces.
            return URLEncoder.encode(escaped, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            LogManager.printStackTrace(e);
            return escaped;
        }
    }

    /**
     * 获得无线AP信息
     *
     * @param ip 路由器ip地址
     * @return 设备ssid--设备加密方式
     */
    private static HashMap<String, String> getAPInfos(String ip) {

        // Maps SSID to security string; if an SSID appears twice in the reply, the last entry's
        // security value wins.
        HashMap<String, String> hashMap = new HashMap<>();

        // cmd=002 with an empty JSON body requests the device's list of visible access points.
        String requesturi = "http://#ip#?cmd=002&json={}";
        requesturi = requesturi.replace("#ip#", ip);
        LogManager.e(requesturi);
        try {
            String s = httpConnectUtil.readContentFromGet(requesturi, null);
            LogManager.e(s);
            if (!s.contains("\"code\":200")) {
                LogManager.e("excute error ");
            } else {
                JsonParser parser = new JsonParser();
                JsonObject o = parser.parse(s).getAsJsonObject();
                JsonObject data = o.getAsJsonObject("data");
                // Expects data.signal to be an array whose entries hold ssid and security strings;
                // each entry adds or replaces one map key.
                JsonArray array = data.get("signal").getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    JsonElement element = array.get(i);
                    JsonObject apinfo = element.getAsJsonObject();
                    String ssid = apinfo.get("ssid").getAsString();
                    String securty = apinfo.get("security").getAsString();
                    String range = apinfo.get("range").getAsString();
                    hashMap.put(ssid, securty);
                }
            }
        } catch (IOException e) {
            LogManager.printStackTrace(e);
            LogManager.e("excute error");
        }

        return hashMap;
    }

}
