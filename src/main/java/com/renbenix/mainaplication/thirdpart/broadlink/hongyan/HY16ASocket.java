/*
 * Drives a 16 A socket with the same sp_* messages as the 10 A model, differing only in the device
 * type passed to the base class. init refreshes the inherited status and lockStatus flags on the
 * caller's thread. open and shutdown each start a background thread that sends the control value,
 * updates status on success and then posts a change event. changeStatus toggles from the cached
 * flag.
 */
package com.renbenix.mainaplication.thirdpart.broadlink.hongyan;

import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDevice;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDeviceInfo;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.util.RequestResult;

/**
 * 鸿雁的16A插座的封装类
 */
public class HY16ASocket extends BLDevice implements ISwitchDevice {


    public HY16ASocket(String id) {
        super(id);
    }

    public HY16ASocket(BLDeviceInfo deviceInfo, BLRequestUtil blNetwork) {
        super(deviceInfo, blNetwork, DeviceTypes.HONGYAN16A_SOCKET);
    }

    @Override
    public int init() {
        // Blocks until the refresh returns. Only code 0 updates the flags, each set true when its
        // field equals 1, and the code goes back to the caller either way.
        RequestResult requestResult = requestUtil.sendRefresh(info, "sp_refresh_req_t");
        if (requestResult.code == 0) {
            status = requestResult.out.get("response").getAsJsonObject().get("sp_refresh_res_t")
                    .getAsJsonObject().get("status").getAsInt() == 1;
            // Lock is read from timeconf, sp_timeconf_t, info, sp_info_t and then lock.
            lockStatus = requestResult.out.get("response").getAsJsonObject().get("sp_refresh_res_t").getAsJsonObject()
                    .get("timeconf").getAsJsonObject().get("sp_timeconf_t").getAsJsonObject()
                    .get("info").getAsJsonObject().get("sp_info_t").getAsJsonObject().get("lock").getAsInt() == 1;
        }
        return requestResult.code;
    }


    @Override
    public void open() {
        // Fire-and-forget: the caller does not learn whether the request worked, and the status
        // event is posted from the worker thread after the reply, success or not.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestResult result = requestUtil.controlSwitch(info, 1, "sp_control_req_t");
                if (result.code == 0) {
                    status = true;
                }
                CustomBusProvider.DeviceStatusChanged();
            }
        }).start();
    }

    @Override
    public void shutdown() {
        // Mirrors open with control value 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestResult result = requestUtil.controlSwitch(info, 0, "sp_control_req_t");
                if (result.code == 0) {
                    status = false;
                }
                CustomBusProvider.DeviceStatusChanged();
            }
        }).start();

    }

    @Override
    public boolean isOpened() {
        return status;
    }

    @Override
    public void changeStatus() {
        // Based on the cached status, so calling it again before a background request finishes can
        // repeat the same direction.
        if (status) {
            shutdown();
        } else {
            open();
        }
    }
}
