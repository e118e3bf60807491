/*
 * Discovers devices of one account-linked family by polling a remote device list and keeping one
 * device object per reported id. Tick calls firstInit once every ten ticks. firstInit sends the
 * request only while the login preference is set. The reply callback parses the list and picks a
 * device subclass from the device_type field. It copies any stored room onto the new object and
 * keeps it in deviceHashMap keyed by the kid value, so later polls skip known ids. stop removes
 * each kept device from ThirdPartDeviceManager and empties the map, so the next poll builds them
 * again.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import android.content.Context;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoK1rd;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoK2rd;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoK3rdMini;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoK3rdPro;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoKDevice;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoKUtils;
import com.renbenix.mainaplication.util.IOnRequsetDone;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaoKFinder extends AbstractFinder {
    /**
     * Cycles through 0 to 9. firstInit runs whenever the counter is 0, so on Tick calls 1, 11, 21
     * and so on.
     */
    int tickCount = 0;
    /**
     * Entries are added only from a successful list reply and removed only by stop.
     */
    private HashMap<String, XiaoKDevice> deviceHashMap = new HashMap<>();
    private Context context;

    public XiaoKFinder(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public void Tick() {
        if (tickCount == 0) {
            firstInit();
        }
        tickCount++;
        // The modulo stops the counter from growing without bound and brings it back to 0 on every
        // tenth call.
        tickCount %= 10;
    }

    @Override
    public boolean firstInit() {
        if (MyApplication.mBaseContext.getPrefBoolean("PKEY_XIAOK_IS_LOGIN")) {
            // The result is handled in this callback, and firstInit returns true whatever the
            // request outcome is.
            XiaoKUtils.getDeviceList(new IOnRequsetDone<JSONObject>() {
                @Override
                public void OnRequsetDone(boolean mode, JSONObject data, JSONObject errormesg) {
                    try {
                        if (data != null) {
                            LogManager.e(data.toString());
                        }
                        if (errormesg != null) {
                            LogManager.e(errormesg.toString());
                        }
                        // A device is built only when mode is true and the reply's result field is
                        // 0. Otherwise only the error is logged.
                        if (mode) {
                            if (data.getInt("result") == 0) {
                                JSONArray devices = data.getJSONArray("datalist");
                                for (int i = 0; i < devices.length(); i++) {
                                    JSONObject device = devices.getJSONObject(i);
                                    String mac = device.getString("kid");
                                    String name = device.getString("device_name");
                                    // Ids already in the map are skipped, so a later change to a
                                    // device's name or type is not applied to the existing object.
                                    if (!deviceHashMap.containsKey(mac)) {
                                        XiaoKDevice xiaoKDevice = null;
                                        String type = device.getString("device_type");
                                        // The type strings "1" to "4" map to four subclasses. Any
                                        // other value leaves xiaoKDevice null and nothing is
                                        // stored, so that entry is parsed again on every poll.
                                        switch (type) {
                                            case "1":
                                                xiaoKDevice = new XiaoK1rd(mac);
                                                break;
                                            case "2":
                                                xiaoKDevice = new XiaoK2rd(mac);
                                                break;
                                            case "3":
                                                xiaoKDevice = new XiaoK3rdMini(mac);
                                                break;
                                            case "4":
                                                xiaoKDevice = new XiaoK3rdPro(mac);
                                                break;
                                            default:
                                                LogManager.e("unknow xiaok device");
                                                break;
                                        }
                                        // Copying the room from the stored device info keeps the
                                        // room already assigned to this id.
                                        DeviceObjs oldDevice = ThirdPartDeviceManager.getInstance().getDeviceInfo(mac);
                                        if (xiaoKDevice != null && oldDevice != null) {
                                            xiaoKDevice.setRoom(oldDevice.getRoom());
                                        }
                                        if (xiaoKDevice != null) {
                                            // The display name is the fixed prefix plus
                                            // device_name, so device_name "Lamp" gives "小KLamp".
                                            xiaoKDevice.setName("小K" + name);
                                            deviceHashMap.put(mac, xiaoKDevice);
                                            // checkStatus runs only after the device is in the
                                            // map.
                                            xiaoKDevice.checkStatus();
                                        }
                                    }
                                }
                            }
                        } else {
                            if (errormesg != null) {
                                // The failure path logs only when the error object carries a des
                                // field.
                                if (errormesg.has("des")) {
                                    LogManager.e(errormesg.toString() + " " + errormesg.get("des"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A missing or mistyped field aborts the rest of the loop. Devices stored
                        // before that entry stay in the map.
                        e.printStackTrace();
                    }
                }
            });
        }
        return true;
    }

    @Override
    public boolean TickCheck(String content, String remoteIp) {
        // Always false, so this finder never claims incoming content. Discovery comes only from
        // polling.
        return false;
    }

    @Override
    public void stop() {
        // Each kept device is removed from the manager by its mac before the map is cleared.
        for (XiaoKDevice xiaoKDevice : deviceHashMap.values()) {
            ThirdPartDeviceManager.getInstance().removeLocalDevice(xiaoKDevice.getMac());
        }
        deviceHashMap.clear();
    }
}
