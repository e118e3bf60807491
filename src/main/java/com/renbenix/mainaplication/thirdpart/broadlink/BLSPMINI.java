/*
 * Wraps an SP mini smart plug as a switch device: every call goes synchronously through a
 * BLRequestUtil and updates a cached on/off flag. init reads the switch state and the lock flag
 * from a refresh reply. open and shutdown send a control request, and changeStatus picks between
 * them from the cached flag. It also adds two on/off operations to the base operation list and
 * maps the generic switch keys onto them.
 */
package com.renbenix.mainaplication.thirdpart.broadlink;

import com.google.gson.JsonObject;
import com.renbenix.mainaplication.inf.IBLInit;
import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.util.RequestResult;
import com.renbenix.mainaplication.util.TwoStringParamClass;

import java.util.List;

/**
 * SP mini的控制类
 */

public class BLSPMINI extends BLDevice implements ISwitchDevice, IBLInit {

    /**
     * Request helper used for every refresh and control call; only the device-info constructor
     * assigns it.
     */
    private BLRequestUtil blNetwork;
    /**
     * Last known on/off state. A successful refresh or control reply sets it, and a failed request
     * leaves it unchanged.
     */
    private boolean status;

    public BLSPMINI(BLDeviceInfo deviceInfo, BLRequestUtil network) {
        super(deviceInfo, network, DeviceTypes.BROADLINKSPMINI);
        blNetwork = network;
    }

    public BLSPMINI(String id) {
        super(id);
    }

    @Override
    public int init() {
        RequestResult requestResult = blNetwork.sendRefresh(info, "spmini_refresh_req_t");
        JsonObject mobj = requestResult.out;
        // Fields are parsed only when the code is 0; otherwise status and lockStatus keep their
        // old values and the code is returned. Example: "status": 1 inside spmini_refresh_res_t
        // gives status true, and any other number gives false.
        if (requestResult.code == 0) {
            status = mobj.get("response").getAsJsonObject().get("spmini_refresh_res_t").getAsJsonObject().get("status").getAsInt() == 1;
            // The lock flag sits deeper, under timeconf, spmini_timeconf_t, info and
            // spmini_info_t; a value of 1 means locked.
            lockStatus = mobj.get("response").getAsJsonObject().get("spmini_refresh_res_t").getAsJsonObject().get("timeconf").getAsJsonObject()
                    .get("spmini_timeconf_t").getAsJsonObject().get("info").getAsJsonObject()
                    .get("spmini_info_t").getAsJsonObject().get("lock").getAsInt() == 1;
        }
        return requestResult.code;
    }

    @Override
    public void open() {
        // Runs on the caller's thread and blocks until the reply arrives; the value 1 requests on.
        RequestResult requestResult = blNetwork.controlSwitch(info, 1, "spmini_control_req_t");
        if (requestResult.code == 0) {
            status = true;
        }
        // The change event is posted even when the request failed, so listeners should re-read
        // isOpened instead of assuming the state flipped.
        CustomBusProvider.DeviceStatusChanged();
    }

    @Override
    public void shutdown() {
        RequestResult requestResult = blNetwork.controlSwitch(info, 0, "spmini_control_req_t");
        if (requestResult.code == 0) {
            status = false;
        }
        CustomBusProvider.DeviceStatusChanged();
    }

    @Override
    public boolean isOpened() {
        return status;
    }

    @Override
    public void changeStatus() {
        // Toggles from the cached status, not from a fresh refresh.
        if (status) {
            shutdown();
        } else {
            open();
        }
    }

    @Override
    public List<TwoStringParamClass> getSupportOperate() {
        // Appends the two switch operations to whatever list the base class returns.
        List<TwoStringParamClass> hashMap = super.getSupportOperate();
        hashMap.add(new TwoStringParamClass("BROADLINK_SPMINI_ON", "打开SPMINI"));
        hashMap.add(new TwoStringParamClass("BROADLINK_SPMINI_OFF", "关闭SPMINI"));
        return hashMap;
    }

    @Override
    public TwoStringParamClass getCommandTrans(String command) {
        // Generic switch keys become this device's on/off command paired with getTag2(); any other
        // key is handed to the base class.
        switch (command) {
            case "FKEY_SWITCH_OPEN":
                return new TwoStringParamClass("BROADLINK_SPMINI_ON", getTag2());
            case "FKEY_SWITCH_CLOSE":
                return new TwoStringParamClass("BROADLINK_SPMINI_OFF", getTag2());
            default:
                return super.getCommandTrans(command);

        }
    }
}
